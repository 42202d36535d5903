package com.mirezo.fun;

import android.os.Process;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * 退出游戏
 */
public class ToolExit implements FREFunction {

	private FREContext _context;
	private String TAG = "ToolExit";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		FREObject result = null;
		try{
			Log.d(TAG, ">> exit game");
			_context.getActivity().finish();
			Process.killProcess(Process.myPid());
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

}
