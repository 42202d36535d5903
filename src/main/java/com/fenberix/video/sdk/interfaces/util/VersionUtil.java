/*
 * Reads the platform API level and compares dotted numeric version strings part by part.
 */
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

	/**
	 * 比较点分版本号，如 3.4.1
	 * @return 负数、0、正数：a 低于、等于、高于 b
	 */
	public static int compare(String a, String b){
		String[] as = a.split("\\."), bs = b.split("\\.");
		// A missing part counts as 0, so "1.2" equals "1.2.0", while "3.4" against "3.4.1"
		// compares 0 with 1 and returns -1.
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			// A non-numeric part throws NumberFormatException.
			int x = i < as.length ? Integer.parseInt(as[i]) : 0;
			int y = i < bs.length ? Integer.parseInt(bs[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
