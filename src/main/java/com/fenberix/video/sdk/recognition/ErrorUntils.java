package com.fenberix.video.sdk.recognition;

/**
 * 语音识别错误码说明
 */
public class ErrorUntils {

	/**
	 * 按错误码的类别（高16位）给出说明
	 */
	public static String getErrorMsgs(int error) {
		switch (error >> 16) {
		case 1:
			return "网络错误";
		case 2:
			return "录音错误";
		case 3:
			return "服务端错误";
		case 4:
			return "客户端错误";
		default:
			return "未知错误";
		}
	}
}
