/*
 * Writes one message from ActionScript to logcat at info level under a fixed tag and prefix;
 * returns null.
 */
package com.mirezo.fun;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ToolLogcat implements FREFunction {

	private String TAG = "ToolLogcat";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {		
		FREObject result = null;
		try{			
			// A missing argument only prints a stack trace.
			String msg = args[0].getAsString();
			Log.i(TAG, "==HZtool Log: "+msg);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
}
