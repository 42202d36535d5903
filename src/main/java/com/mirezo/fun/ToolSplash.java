/*
 * Runs the startup sequence for the AIR app. call may start a background version check and then
 * either launches SplashActivity or reports "SplashClose" straight away. The version check fills
 * static ToolConfig fields from a remote ver.json file. Both the listener and the callback reach
 * the AIR side through the stored context field.
 */
package com.mirezo.fun;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.mirezo.view.SplashActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ToolSplash implements FREFunction {

	private String TAG = "ToolSplash";
	private FREContext _context = null;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		// Nothing is returned to ActionScript; progress is reported through ToolConfig.callback
		// instead.
		FREObject result = null;		
		//是否需要检测app更新
		if(ToolConfig.isNeedCheckUpdate()){
			// The check runs on its own thread and returns at once, so its ToolConfig fields may
			// still be unset while the splash is showing.
			getServerVer();
		}
		//是否需要开屏动画
		if(ToolConfig.isNeedSplash()){
			splash(context);
		}else{
			ToolConfig.callback(_context, "SplashClose");
		}	
		return result;
	}

	public void splash(FREContext context) {
		// The activity is started through an Intent, so the context is handed over in a static
		// field set before the launch.
		SplashActivity.__context = context;
		SplashActivity.setOnCloseSplashListner(new GameCallbackListener() {
			@Override
			public void onCloseSplash() {
				Log.d(TAG, ">> SplashActivity close");
				// This reads the _context field, so it reports to the context of the latest call.
				ToolConfig.callback(_context, "SplashClose");
			}
		});
		Log.d(TAG, "ToolSplash show");
		Intent intent = new Intent(context.getActivity(), SplashActivity.class);
		// The request code 1 is passed with the Intent, so the activity's result is tied to this
		// code.
		context.getActivity().startActivityForResult(intent, 1);
	}

	public void getServerVer() {
		new Thread() {
			@Override
			public void run() {
				try {
					// resPlat is URL-encoded as a path segment, and the random query value gives
					// each request a different URL.
					URL url = new URL(ToolConfig.apkVerUrl + URLEncoder.encode(ToolConfig.resPlat, "utf-8") +"/ver.json?v="+Math.random());
					Log.d(TAG, ">> 请求版本文件URL:" + url.toString());
					HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
					httpConnection.setDoInput(true);
					httpConnection.setRequestMethod("GET");
					// The connect and read timeouts are each 5000 ms, so a slow server ends in the
					// catch block.
					httpConnection.setConnectTimeout(5000);
					httpConnection.setReadTimeout(5000);
					InputStream is = httpConnection.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = -1;
					while ((len = is.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
					String json = new String(bos.toByteArray(), "UTF-8");
					Log.d(TAG, ">> 获取版本信息：" + json);

					JSONObject jsonObj = new JSONObject(json);
					Log.d(TAG, ">> 获取版本信息：" + jsonObj.toString());
					// Version fields change only when switch is 1; otherwise earlier values stay
					// and are what the log below prints.
					ToolConfig.newVerSwitch = jsonObj.getInt("switch");					
					if (ToolConfig.newVerSwitch == 1) {
						ToolConfig.newVerCode = jsonObj.getInt("verCode");
						ToolConfig.newVerName = jsonObj.getString("verName");
						ToolConfig.newVerDownUrl = jsonObj.getString("url");
						ToolConfig.newVerGoto = jsonObj.getInt("isGoto");
						// getName drops any directory part, so "a/b/game.apk" becomes "game.apk".
						ToolConfig.UPDATE_SERVERAPK = new File(jsonObj.getString("apkName")).getName(); // 只取文件名，保存在存储根目录下
					}
					Log.d(TAG, ">> 获取版本NewVerCode: " + ToolConfig.newVerCode + " NewVerName:" + ToolConfig.newVerName);
					httpConnection.disconnect();
					bos.close();
				} catch (Exception e) {
					// Errors are only logged, and the ToolConfig fields stay as they were.
					Log.e(TAG, ">> 请求APK更新版本异常"+ e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Toast.makeText needs a thread with a Looper, so calling this from the update thread would
	 * throw.
	 */
	public void showToast(String msg) {
		Toast.makeText(_context.getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

}
