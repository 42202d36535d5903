package cn.uc.gamesdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.core.SdkContext;

/**
 * 本地配置：UI资源等级与SDK ID，保存在应用的偏好设置中
 */
public class LocalConfig {
	private static final String PREFS_NAME = "ucgamesdk_local_config";
	private static final String KEY_UI_LEVEL = "ui_level";
	private static final String KEY_SDK_ID = "sdk_id";

	private static SharedPreferences prefs() {
		return SdkContext.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getUiLevel() {
		return prefs().getInt(KEY_UI_LEVEL, 0);
	}

	public static void setUiLevel(int level) {
		prefs().edit().putInt(KEY_UI_LEVEL, level).commit();
	}

	public static String getSdkId() {
		return prefs().getString(KEY_SDK_ID, "");
	}

	public static void setSdkId(String sdkId) {
		prefs().edit().putString(KEY_SDK_ID, sdkId).commit();
	}
}
