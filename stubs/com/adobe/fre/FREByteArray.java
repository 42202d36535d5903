/*
 * Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre), which no registry serves:
 * only the members this project calls. An ActionScript ByteArray.
 */
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREByteArray extends FREObject {
	private ByteBuffer acquired;

	FREByteArray(byte[] bytes) {
		super(bytes);
	}

	public void acquire() {
		acquired = ByteBuffer.wrap((byte[]) value);
	}

	public ByteBuffer getBytes() {
		return acquired;
	}

	public long getLength() {
		return ((byte[]) value).length;
	}

	public void release() {
		acquired = null;
	}
}
