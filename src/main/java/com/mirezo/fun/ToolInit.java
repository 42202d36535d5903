/*
 * Stores the platform names passed from ActionScript, then runs ToolConfig.initConfig; always
 * returns null.
 */
package com.mirezo.fun;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ToolInit implements FREFunction {

	private String TAG = "ToolInit";
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try{
			// Needs two string arguments; with fewer, the index fails, the error is logged and
			// initConfig is skipped.
			String plat = args[0].getAsString();
			String platName = args[1].getAsString();
			ToolConfig.platform = plat;
			ToolConfig.platformMedia = platName;
			ToolConfig.initConfig(context);
			Log.d(TAG, "Tool Init over:"+ToolConfig.platform);
		}catch(Exception e){
			Log.d(TAG, "Tool Init Error:"+e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
	
}
