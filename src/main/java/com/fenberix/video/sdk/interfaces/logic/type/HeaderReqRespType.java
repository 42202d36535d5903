package com.fenberix.video.sdk.interfaces.logic.type;

public class HeaderReqRespType {
	
	/**
	 * 更新接口请求命令 
	 * */
	public static final int UPDATE_REQ_CMD = 100;
	
	/**
	 * 更新接口响应命令
	 * 
	 */
	public static final int UPDATE_RESP_CMD = 101;
}
