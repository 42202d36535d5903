package cn.uc.gamesdk.core;

import java.io.File;
import java.io.IOException;

/**
 * assets中的SDK文件目录：ucgamesdk/<名称>
 */
public class AssetConfig {
	private static final String ROOT = "ucgamesdk";
	private static boolean hasSdkAssets = false;

	/**
	 * 检查assets中是否带有SDK的文件
	 */
	public static void init() {
		try {
			String[] files = SdkContext.context.getAssets().list(ROOT);
			hasSdkAssets = files != null && files.length > 0;
		} catch (IOException e) {
			hasSdkAssets = false;
		}
	}

	/**
	 * @return 该名称的SDK文件在assets中的目录，assets中没有SDK文件时为null
	 */
	public static String getDir(String name) {
		return hasSdkAssets ? ROOT + File.separator + name : null;
	}
}
