package com.fenberix.video.sdk.recognition.record;

public class ByteUtils {

	/**
	 * 截取字节数组
	 */
	public static byte[] readBytesArray(byte[] data, int offset, int length) {
		byte[] result = new byte[length];
		System.arraycopy(data, offset, result, 0, length);
		return result;
	}
}
