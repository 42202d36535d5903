/*
 * Process-wide settings and helpers for the extension, held in static fields. initConfig reads the
 * app's manifest meta-data and version info into those fields, then reports an InitOver callback
 * to ActionScript carrying the platform settings. Every callback overload serializes a JSON object
 * with callbackType and code and sends that text as the event code with an empty level, so the
 * ActionScript side must parse the code string. The isNeed checks read fields that initConfig
 * sets, so both return false until it has run.
 */
package com.mirezo.fun;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.adobe.fre.FREContext;

import org.json.JSONObject;

public class ToolConfig {
	static public String TAG = "ToolConfig";
	
	static public String platform = "";
	static public String platformMedia = "";
	static public String resPlat = "";
	static public String hotswapUrl = null;
	static public String apkVerUrl = null;
	static public String isSplash = null;
	static public String splashRes = null;

	static public String verName = "";
	/**
	 * Stays -1 until initConfig runs, and also when the package lookup fails.
	 */
	static public int verCode = -1;
	static public boolean isNeedUpdate = false;

	static public String newVerName = "";
	static public int newVerCode = -1;
	static public String newVerDownUrl = "";
	static public int newVerSwitch = 0;
	static public int newVerGoto = 1;
	static public String UPDATE_SERVERAPK = "nzsgz.apk";
	
	static public String CALLBACK_CODE_SUCCESS = "0";

	public long apkSize = 0L;
	ProgressDialog pd = null;
	
	/**
	 * Any failure, including a missing meta-data bundle, is only logged; no InitOver callback is
	 * sent then, and fields assigned before the failure keep their new values.
	 */
	static public void initConfig(FREContext __context) {
		
		try {
			ApplicationInfo appInfo = __context.getActivity().getPackageManager()
					.getApplicationInfo(__context.getActivity().getPackageName(), PackageManager.GET_META_DATA);
			splashRes = appInfo.metaData.getString("HZ_SPLASH");
			apkVerUrl = appInfo.metaData.getString("HZ_APK_URL");
			hotswapUrl = appInfo.metaData.getString("HZ_HOTSWAP_URL");
			resPlat = appInfo.metaData.getString("HZ_RES_PLAT");
			// These overwrite whatever ToolInit stored in platform and platformMedia; a key absent
			// from the manifest yields null.
			platform = appInfo.metaData.getString("HZ_PLAT");
			platformMedia = appInfo.metaData.getString("HZ_PLAT_MEDIA");
			verCode = getVerCode(__context);
			verName = getVerName(__context);
			Log.d(TAG, ">> init config apkVerUrl: "+apkVerUrl);
			Log.d(TAG, ">> init config hotswapUrl: "+hotswapUrl);
			JSONObject jdata = new JSONObject();
			jdata.put("hotswapUrl", hotswapUrl);
			jdata.put("resPlat", resPlat);
			jdata.put("platform", platform);
			jdata.put("platformMedia", platformMedia);
			// Code 0 marks success; the four settings travel under the data key.
			callback(__context, "InitOver", 0, jdata);
		} catch (Exception e) {
			Log.e(TAG, "getMetaData Error:" + e.toString());
		}
	}
	
	public static Boolean isNeedSplash() {
		// True only for a non-null, non-empty splashRes; for example an empty HZ_SPLASH value
		// gives false.
		return (splashRes == null || splashRes.isEmpty()) ? false:true;
	}
	public static Boolean isNeedCheckUpdate() {
		Log.d(TAG, ">> urlVer can update: "+(apkVerUrl == null ? false:true));
		Log.d(TAG, ">> urlVer can update: "+(apkVerUrl == null ? -1 : apkVerUrl.indexOf("http://")));
		return (apkVerUrl == null) ? false:true;
	}	

	/**
	 * Same as the overload that takes a code, with the code fixed at 0.
	 */
	public static void callback(FREContext _context, String callbackType) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("callbackType", callbackType);
			jsonObj.put("code", 0);
			Log.d(TAG, "回调消息返回:" + jsonObj.toString());
			// A null context is tolerated: the event is dropped and only a log line is written.
			if(_context!=null){
				_context.dispatchStatusEventAsync(jsonObj.toString(), "");
			}else{
				Log.d(TAG, "dispatchStatusEventAsync canceled: context is null");
			}
		}catch(Throwable e) {
			// Throwable is caught, so nothing thrown while building or dispatching reaches the
			// caller.
			Log.e(TAG,"", e);
		}
	}
	/**
	 * 向AS发送状态.项目中的事件由状态区分，如果只发送code则无法进行区分。因此需要发送回调类型。
	 * @param _context
	 * @param callbackType
	 * @param code
	 */
	public static void callback(FREContext _context, String callbackType,int code){
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("callbackType", callbackType);
			jsonObj.put("code", code);
			Log.d(TAG, "回调消息返回:" + jsonObj.toString());
			if(_context!=null){
				_context.dispatchStatusEventAsync(jsonObj.toString(), "");
			}else{
				Log.d(TAG, "dispatchStatusEventAsync canceled: context is null");
			}
		}catch(Throwable e) {
			Log.e(TAG,"", e);
		}
	}
	
	/**
	 * 向AS发送状态.项目中的事件由状态区分，为了方便复用，添加 data参数。
	 * @param _context
	 * @param callbackType
	 * @param code
	 * @param data
	 */
	public static void callback(FREContext _context, String callbackType,int code, JSONObject data){
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("callbackType", callbackType);
			jsonObj.put("code", code);
			jsonObj.put("data", data);
			Log.d(TAG, "回调消息返回:" + jsonObj.toString());
			if(_context!=null){
				_context.dispatchStatusEventAsync(jsonObj.toString(), "");
			}else{
				Log.d(TAG, "dispatchStatusEventAsync canceled: context is null");
			}
		}catch(Throwable e) {
			Log.e(TAG,"", e);
		}
	}
	/**
	 * 获取包名 
	 */
	public static String getPackageName(FREContext context){
		return context.getActivity().getPackageName();
	}
	/***
	 * 获取版本号
	 */
	public static int getVerCode(FREContext context) {
		// -1 is returned when the package lookup fails.
		int verCode = -1;
		try {
			verCode = context.getActivity().getPackageManager().getPackageInfo(context.getActivity().getPackageName(), 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "版本号获取异常: " + e.getMessage());
		}
		return verCode;

	}
	/***
	 * 获取版本名名称
	 */
	public static String getVerName(FREContext context) {
		// An empty string is returned when the lookup fails.
		String verName = "";
		try {
			verName = context.getActivity().getPackageManager().getPackageInfo(context.getActivity().getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "版本名称获取异常: " + e.getMessage());
		}
		return verName;

	}
}
