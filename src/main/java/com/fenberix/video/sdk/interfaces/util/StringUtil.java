package com.fenberix.video.sdk.interfaces.util;

/**
 * 字符串判空工具
 */
public class StringUtil {
	public static boolean isEmpty(CharSequence $char){
		return $char == null || $char.length() == 0;
	}
	public static boolean isNotEmpty(CharSequence $char){
		return !isEmpty($char);
	}
}
