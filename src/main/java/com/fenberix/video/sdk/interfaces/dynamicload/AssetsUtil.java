package com.fenberix.video.sdk.interfaces.dynamicload;

import android.content.Context;

import com.github.snowdream.android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class AssetsUtil {
	private static String TAG = "AssetsUtil";

	/**
	 * 将assets中的文件复制到指定的文件夹下用于加载
	 * @param context
	 * @param assetsFileName assets文件名
	 * @param toDir	要复制到的目标文件夹
	 * @param isOverWrite	是否覆盖已有文件
	 */
	public static boolean copyAssetToDir(Context context, String assetsFileName,
			String toDir, boolean isOverWrite) {

		InputStream is = null;
		OutputStream os = null;
		File destDir = new File(toDir);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}

		try {
			// 目标文件名
			File destFile = new File(destDir, assetsFileName);

			if (destFile.exists()) {
				if (isOverWrite) {
					destFile.delete(); // 删除原有的同名文件
				} else {
					// 目标文件已存在，且不覆盖
					return true;
				}
			}

			is = context.getAssets().open(assetsFileName);
			os = new FileOutputStream(destFile);

			if (is != null) {
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = is.read(buf)) > 0) {
					os.write(buf, 0, len);
				}
			}
			
			return true;
		} catch (Exception e) {
			Log.w(TAG, "e:" + e.toString());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e2) {
				Log.w(TAG, "e:" + e2.toString());
			}
		}

		return false;
	}
	
	/**
	 * 拷贝assets文件
	 * @param context
	 * @param assetsFileName
	 */
	public static boolean copyAssetToFiles(Context context, String assetsFileName) {
		InputStream is = null;
		OutputStream os = null;
		
		try {
			is = context.getAssets().open(assetsFileName);
			os = context.openFileOutput(
					assetsFileName,
					Context.MODE_PRIVATE);
			
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
			is.close();
			os.close();
			
			return true;
		} catch (Exception e) {
			Log.w(TAG, "e:" + e.toString());
		}
		
		return false;
	}
}
