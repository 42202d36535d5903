/*
 * Reports the active network to ActionScript as an Object whose networkType is the platform's type
 * name, or "none" when nothing is connected.
 */
package com.mirezo.fun;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ToolNetInfo implements FREFunction {

	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		FREObject result = null;
		try {
			result = FREObject.newObject("Object", null);
			ConnectivityManager _cm = (ConnectivityManager) _context.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

			// getActiveNetworkInfo returns null when there is no active network, which is the
			// "none" case below.
			NetworkInfo net = _cm.getActiveNetworkInfo();
			// 无网络链接
			if (net == null) {
				result.setProperty("networkType", FREObject.newObject("none"));
				return result;
			}
			result.setProperty("networkType", FREObject.newObject(net.getTypeName()));
		} catch (Exception e) {
			e.printStackTrace();
			// On failure ActionScript gets null, not an Object.
			result = null;
		}
		return result;
	}
}
