/*
 * Static file helpers for the recording package. They turn a URL into a file name by hex-encoding
 * its MD5 digest, create folders, append byte arrays to files, read whole files into byte arrays,
 * and delete or test for files. Writes open files in append mode, so repeated calls keep growing
 * one file. Errors are caught and printed or logged, so callers get false or null instead of
 * exceptions.
 */
package com.fenberix.video.sdk.recognition.record;

import com.github.snowdream.android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RecordFileUtil {
	private static final String TAG = RecordFileUtil.class.getSimpleName();
	// 语音识别（如：百度）存储录音文件
	public static String BD_RECORD_FILENAME = "bd_pcm_data.pcm";

	/**
	 * 根据url生成文件名字
	 */
	public static String getNewFileNameByUrl(String url) {
		String name;
		// A null or empty URL gives an empty name instead of a digest.
		if (url == null || url.length() == 0) {
			name = "";
		} else {
			try {
				// getInstance() 方法中传入的参数为加密算法的名字
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(url.getBytes());
				name = bytesToHexString(digest.digest());
			} catch (NoSuchAlgorithmException e) {
				// If MD5 is unavailable, the decimal hashCode is used instead, which can be
				// negative, such as "-12345".
				name = String.valueOf(url.hashCode());
			}
		}
		return name;
	}

	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps a negative byte into 0..255, so byte -1 gives "ff" rather
			// than "ffffffff".
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				// Pads one-digit values so each byte takes two characters, so 10 gives "0a" and a
				// 16-byte MD5 gives 32 characters.
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	// 创建文件夹
	public static File createFolder(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// The mkdirs result is ignored, so a failure only shows up later as a failed write.
			dir.mkdirs();
		}
		return dir;
	}

	public static boolean writeFile(String dirPath, String path, byte[] data) {
		createFolder(dirPath);
		String filepath = dirPath + File.separator + path;
		return writeFile(filepath, data);
	}

	public static boolean writeFile(String path, byte[] data) {
		File file = new File(path);
		FileOutputStream os = null;
		boolean result = false;
		try {
			// 定义FileOutputStream对象os，并实例化为file
			os = new FileOutputStream(file, true);
			result = writeFileStream(os, data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally whether the write succeeded or threw.
			closeStream(os);
		}
		return result;
	}

	private static boolean writeFileStream(FileOutputStream os, byte[] data) {
		boolean result = false;
		try {
			os.write(data);
			os.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// FileOutputStream io流关闭
	public static void closeStream(FileOutputStream io) {
		try {
			if (io != null) {
				io.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @param pathfile
	 *            是文件的路径
	 * @return 删除临时文件夹下的下载文件
	 * 
	 */
	public static boolean deleteDownloadFile(String pathfile) {
		if (pathfile == null || pathfile.length() <= 0) {
			// A null or empty path counts as already deleted.
			return true;
		}
		File f = null;
		boolean deletFileSuccess = false;
		f = new File(pathfile);
		if (!f.exists()) {
			// A missing file counts as success, while a directory is left alone and gives false.
			deletFileSuccess = true;
		} else if (f.isFile()) {
			deletFileSuccess = f.delete();
		}
		return deletFileSuccess;
	}

	public static byte[] readFile(String dirPath, String path) {
		String url = dirPath + File.separator + path;
		return readFile(url);
	}

	public static byte[] readFile(String path) {
		File file = new File(path);
		FileInputStream is = null;
		byte[] data = null;
		try {
			// A missing file gives null without raising an exception.
			if (file.exists()) {
				is = new FileInputStream(file);
				data = readFileStream(is);
			}
		} catch (Exception ex) {
			Log.d(TAG, "readFilePathEx:" + ex.toString());
			data = null;
		} finally {
			closeStream(is);
		}
		return data;
	}

	public static byte[] readFileStream(FileInputStream is) {
		byte[] data = null;
		try {
			// The buffer is sized from available(), and a single read may fill only part of it,
			// leaving the trailing bytes zero.
			data = new byte[is.available()];
			is.read(data);
		} catch (Exception ex) {
			Log.d(TAG, "readFileStream:" + ex.toString());
		}
		return data;
	}

	// FileInputStream流关闭
	public static void closeStream(FileInputStream io) {
		try {
			if (io != null) {
				io.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 文件读取
	public static FileInputStream readFileInputStream(String path) {
		File file = new File(path);
		try {
			if (file.exists()) {
				// The caller owns the returned stream and must close it; null means the file is
				// missing or could not be opened.
				return new FileInputStream(file);
			}
		} catch (Exception ex) {
			Log.d(TAG, "readFilePathEx:" + ex.toString());
		}
		return null;
	}

	/**
	 * @param pathfile
	 *            是文件的路径
	 * @return 文件是否已存在
	 * 
	 */
	public static boolean isExistFile(String pathfile) {
		if (pathfile == null || pathfile.length() <= 0) {
			return false;
		}
		File f = null;
		boolean isExistFile = false;
		f = new File(pathfile);
		// Also true for directories, not only for files.
		if (f.exists()) {
			isExistFile = true;
		}
		return isExistFile;
	}
}
