/*
 * Helpers: one renders an exception's stack trace as text, the other sends one message to both
 * logcat and ActionScript.
 */
package com.midefen.yaya.utils;

import android.text.TextUtils;
import android.util.Log;

import com.adobe.fre.FREContext;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Utils {
	public static final String TRACE = "trace";
	public static final String DEBUG = "debug";
	public static final String ERROR = "error";
	
	static public String getErrorInfoFromException(Exception e)
	{
		String errorInfo = "bad getErrorInfoFromException";
		try
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			// CRLF on both sides sets the trace apart from nearby text; if printing throws, the
			// fallback text set above is returned instead.
			errorInfo = "\r\n" + sw.toString() + "\r\n";
		}
		catch (Exception e2)
		{
		}
		return errorInfo;
	}
		
	public static void PrintToAsAndJava(FREContext mainContext , String level, String str)
	{
		if(TextUtils.isEmpty(level))
		{
			level = "empty";
		}
		if(TextUtils.isEmpty(str))
		{
			str = "empty";
		}
		Log.d(level, str);
		// The level goes in as the event code and the message as the event level; mainContext must
		// not be null, though the logcat line is already written by then.
		mainContext.dispatchStatusEventAsync(level, str);
	}
}
