package com.fenberix.video.sdk.interfaces.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryUtil {

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isExternalStorageAvailable() {
		return isExternalStorageMounted();
	}

	/** 外部存储的可用字节数 */
	public static long getAvailableMemory() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
	}

	public static Long getTotalStorageSize() {
		File storage;
		StatFs statFs;
		long blockSize;
		long blockCount;
		Long totalSize;

		storage = Environment.getExternalStorageDirectory();
		statFs = new StatFs(storage.getPath());
		blockSize = statFs.getBlockSize();
		blockCount = statFs.getBlockCount();
		totalSize = Long.valueOf(blockSize * blockCount);
		return totalSize;
	}
}
