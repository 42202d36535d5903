/*
 * Reports whether external storage is mounted and, through StatFs, its available and total size in
 * bytes.
 */
package com.fenberix.video.sdk.interfaces.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryUtil {

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/** 外部存储的可用字节数 */
	public static long getAvailableMemory() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast to long comes before the multiply so the int block count cannot overflow, for
		// example 2,000,000 blocks × 4096 bytes = 8,192,000,000.
		return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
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
		// Both operands are already long here, so the product is computed in long arithmetic.
		totalSize = Long.valueOf(blockSize * blockCount);
		return totalSize;
	}
}
