/*
 * Turns a throwable's full stack trace, including its causes, into a String by printing it through
 * a PrintWriter into an in-memory StringWriter.
 */
package com.fenberix.video.sdk.interfaces.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {
	/**
	 * 获取异常的堆栈
	 */
	public static String getStackTrace(Throwable t) {  
	    StringWriter writer = new StringWriter();  
	    PrintWriter out = new PrintWriter(writer, true);  
	    t.printStackTrace(out);  
	    return writer.getBuffer().toString();  
	} 
}
