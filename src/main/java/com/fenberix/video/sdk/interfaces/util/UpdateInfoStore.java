/*
 * Reads and writes a LocalStroeUpdateInfo as a Gson JSON file at path/fileKey through FileUtil.
 * The two methods take path and fileKey in opposite orders, so callers must match each signature.
 */
package com.fenberix.video.sdk.interfaces.util;

import com.github.snowdream.android.util.Log;
import com.google.gson.Gson;
import com.fenberix.video.sdk.interfaces.logic.model.LocalStroeUpdateInfo;

import java.io.File;

public class UpdateInfoStore {
	private static final String TAG = UpdateInfoStore.class.getSimpleName();

	public static LocalStroeUpdateInfo loadUpdateInfo(String path, String fileKey) {
		
		byte[] jsonData = FileUtil.readFileBytes(path, fileKey);
		LocalStroeUpdateInfo localStroeUpdateInfo = null;
		String json = null;
		// A missing or empty file yields a fresh object with a fixed default version name and
		// number.
		if (jsonData != null && jsonData.length > 0) {
			// Decodes with the platform default charset, matching json.getBytes() in
			// saveUpdateInfo.
			json = new String(jsonData);
			localStroeUpdateInfo = new Gson().fromJson(json,
					LocalStroeUpdateInfo.class);

		} else {
			localStroeUpdateInfo = new LocalStroeUpdateInfo();
			localStroeUpdateInfo.setVerSionName("fenberix_dynamic_video_troops_sdk_1.2.8-201412172136.jar");
			localStroeUpdateInfo.setVerSionNumber(128);
			
		}

		return localStroeUpdateInfo;
	}

	public static boolean saveUpdateInfo(String fileKey, String path,
			LocalStroeUpdateInfo localStroeUpdateInfo) {
		boolean result = false;
		Log.w(TAG, "需要存储的数据localStroeUpdateInfo为："+localStroeUpdateInfo);
		if (localStroeUpdateInfo != null) {
			Gson gson = new Gson();
			String json = gson.toJson(localStroeUpdateInfo);
			Log.w(TAG, "需要存储的数据json格式为："+json);
			byte[] jsonData = json.getBytes();
			// The old file is deleted before writing. The result is whatever FileUtil.writeFile
			// returns, and a null argument returns false without touching the file.
			FileUtil.deleteFile(path + File.separator + fileKey);
			result = FileUtil.writeFile(path, fileKey, jsonData);
		}
		return result;
	}

}
