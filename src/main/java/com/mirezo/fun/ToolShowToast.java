/*
 * Shows the string passed from ActionScript as a short toast over the activity; returns null.
 */
package com.mirezo.fun;

import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ToolShowToast implements FREFunction {

	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		FREObject result = null;
		try{
			String msg = args[0].getAsString();
			showToast(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses the _context saved by call, so it must not run before call has.
	 */
	public void showToast(String msg){
		Toast.makeText(_context.getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
