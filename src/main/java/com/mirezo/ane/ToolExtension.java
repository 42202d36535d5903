/*
 * Entry point for the AIR native extension: each createContext call ignores contextType and
 * returns a new ToolContext.
 */
package com.mirezo.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ToolExtension implements FREExtension {
	// 被system调用
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		
		return new ToolContext();
	}

	@Override
	public void dispose() {
	}
}
