/*
 * Builds an ActionScript object describing the device for the AIR side. call stores the context in
 * a field, then getUniqueId reads that field to reach the system services. The id comes from
 * hashing the Wi-Fi MAC address, the device id and the SIM serial number. Network type, operator
 * name and a brand|model|release string are added alongside it.
 */
package com.mirezo.fun;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.UUID;

public class ToolDeviceInfo implements FREFunction {

    private FREContext _context;
    private String TAG = "ToolDeviceInfo";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // getUniqueId reads this field, so it must be set before the first property is built.
        _context = context;
        FREObject result = null;
        try {
            result = FREObject.newObject("Object", null);
            TelephonyManager _tm = (TelephonyManager) _context.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            result.setProperty("deviceId", FREObject.newObject(getUniqueId()));
            result.setProperty("simType", FREObject.newObject(_tm.getNetworkType()));
            result.setProperty("simOperatorName", FREObject.newObject(_tm.getNetworkOperatorName()));
            // Fields are joined with '|', so a release of 9 on brand X model Y gives "X|Y|9".
            result.setProperty("deviceName", FREObject.newObject(Build.BRAND+"|"+Build.MODEL+"|"+Build.VERSION.RELEASE));
            Log.i(TAG, Build.BRAND+"|"+Build.MODEL+"|"+Build.VERSION.RELEASE);
            
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfo Error:" + e.toString());
            e.printStackTrace();
            // Any failure discards the partly filled object, so the caller gets null rather than
            // missing keys.
            result = null;
        }
        return result;
    }

    private String getUniqueId() {
        WifiManager _wm = (WifiManager) _context.getActivity().getSystemService(Context.WIFI_SERVICE);
        TelephonyManager _tm = (TelephonyManager) _context.getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        // Concatenating with "" turns a null return into the text "null", so hashCode below never
        // meets a null.
        String mac = "" + _wm.getConnectionInfo().getMacAddress();
        String imei = "" + _tm.getDeviceId();
        String serialnumber = "" + _tm.getSimSerialNumber();
        // The mask keeps the serial hash to the low 32 bits; without it a negative hash would
        // sign-extend and overwrite the IMEI half, e.g. -1 would fill all 64 bits.
        UUID uuid = new UUID(mac.hashCode(), (((long) imei.hashCode()) << 32) | (serialnumber.hashCode() & 0xffffffffL));
        Log.d(TAG, "Mac: " + mac);
        Log.d(TAG, "Imei: " + imei);
        Log.d(TAG, "sn: " + serialnumber);
        Log.d(TAG, "uuid: " + uuid.toString());
        return uuid.toString();
    }
}
