/*
 * Null, empty and blank checks for character sequences, plus a helper that formats the current
 * time.
 */
package com.fenberix.video.sdk.interfaces.util;

import java.text.SimpleDateFormat;
import java.util.Date;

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
	public static boolean isBlank(CharSequence $char){
		// trim removes leading and trailing characters at or below a space, so "  \t" counts as
		// blank.
		return $char == null || $char.toString().trim().length() == 0;
	}
	/** 按格式输出当前时间 */
	public static String formatTime(String pattern){
		// Uses the default locale and time zone; an invalid pattern throws
		// IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
