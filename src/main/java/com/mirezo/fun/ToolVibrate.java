/*
 * Vibrates the device for the number of milliseconds given as the first argument, or stops
 * vibration when it is 0. Errors are printed and null is always returned.
 */
package com.mirezo.fun;

import android.app.Service;
import android.os.Vibrator;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * 震动
 */
public class ToolVibrate implements FREFunction {

	private FREContext _context;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		FREObject result = null;
		try{
			int mSec = args[0].getAsInt();
			Vibrator vibrator = (Vibrator)_context.getActivity().getSystemService(Service.VIBRATOR_SERVICE);
			// A value of 0 cancels any vibration in progress instead of starting one.
			if(mSec == 0)
			{
				vibrator.cancel();
			}
			else
			{
				vibrator.vibrate(mSec);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

}
