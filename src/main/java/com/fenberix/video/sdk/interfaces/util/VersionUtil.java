package com.fenberix.video.sdk.interfaces.util;

import android.os.Build;

public class VersionUtil {
	/**
	 * 获取系统SDK的版本号
	 * @return
	 */
	public static int getSdkVersion(){
		return Build.VERSION.SDK_INT;
	}
}
