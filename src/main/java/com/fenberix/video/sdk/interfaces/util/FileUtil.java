/*
 * Static file helpers that compute MD5 hex digests of strings, delete files, create numbered temp
 * files and directories, and read or write a whole file named by a directory plus key. Reads go
 * readFileBytes to readBytes to readStream, and writes go writeFile to createDirectory, writeBytes
 * and writeStream, each stream closed in a finally block. Failures are logged or printed and
 * reported as null or false rather than thrown, except in createTempFile.
 */
package com.fenberix.video.sdk.interfaces.util;

import com.github.snowdream.android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件辅助信息
 */
public class FileUtil {

	private static final String TAG = FileUtil.class.getSimpleName();

	/**
	 * 求字符串的MD5摘要值
	 * @param str
	 *            字符串值
	 * @return
	 */
	public static String md5(String str) {
		String result;
		// Null or empty input returns an empty string without hashing.
		if (StringUtil.isEmpty(str)) {
			result = "";
		} else {
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, so the digest of non-ASCII text
				// depends on it.
				messageDigest.update(str.getBytes());
				byte[] bd = messageDigest.digest();
				result = toHex(bd);
			} catch (NoSuchAlgorithmException e) {
				// The fallback is the decimal hashCode, not a 32-character hex digest.
				result = String.valueOf(str.hashCode());
			}
		}
		return result;
	}

	/**
	 * 二进制转十六进制串
	 * @param bytes
	 *            二进数组
	 * @return
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; ++i) {
			String hv = Integer.toHexString(0xFF & bytes[i]);
			// toHexString drops the leading zero, so byte 0x05 yields "5" and is padded to "05"; a
			// 16-byte digest thus always gives 32 characters.
			if (hv.length() == 1) {
				sb.append('0');
			}
			sb.append(hv);
		}
		return sb.toString();
	}

	/**
	 * 删除文件
	 * @param pathName
	 *            文件路径
	 * @return boolean 成功、失败
	 */
	public static boolean deleteFile(String pathName) {
		// A null, empty or nonexistent path counts as success; an existing directory returns false
		// because only regular files are deleted.
		boolean result = true;
		if (pathName != null && pathName.length() > 0) {
			File file = new File(pathName);
			if (file.exists()) {
				result = false;
				if (file.isFile()) {
					result = file.delete();
				}
			}
		}
		return result;
	}
	
	/**
	 * 在指定目录（为空时用系统临时目录）下创建文件
	 */
	public static File createTempFile(String pFilePrefix, String pExtensionName, File pDirectory) throws IOException  {
		if (pExtensionName==null){
			pExtensionName=".tmp";
		}
		if (pDirectory==null) {
			String directoryName = System.getProperty("java.io.tmpdir", ".");
			pDirectory = new File(directoryName);
		}
		// createNewFile returns false when the name is taken, so prefix "log" with a null
		// extension tries log.tmp, then log_1.tmp, log_2.tmp and so on.
		for (int i = 0; ; i++) { // 同名文件已存在时加序号再试
			File file = new File(pDirectory, pFilePrefix + (i > 0 ? "_" + i : "") + pExtensionName);
			if (file.createNewFile()) {
				return file;
			}
		}
	}
	

	public static byte[] readFileBytes(String path, String fileKey) {
		return readBytes(path+File.separator+fileKey);
	}

	private static byte[] readBytes(String filePathName) {
		byte[] result = null;
		File file = new File(filePathName);
		FileInputStream input = null;
		try {
			if (file.exists()) {
				input = new FileInputStream(file);
				result = readStream(input);
			}
		} catch (Exception ex) {
			Log.d(TAG, "readFilePathEx:"+ex.toString());
		} finally {
			closeStream(input);
		}
		
		return result;
	}

	private static byte[] readStream(FileInputStream input) {
		byte[] result = null;
		try {
			// The buffer is sized by available(), the bytes left in the file stream, and filled by
			// one read call.
			result = new byte[input.available()];
	        input.read(result);
		} catch (Exception ex) {
			Log.d(TAG, "readFileStream:"+ex.toString());
		}
		return result;
	}

	private static void closeStream(FileInputStream input) {
		if( input!= null ){
			try {
				input.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	public static boolean writeFile(String path, String fileKey, byte[] bytes) {
		// The directory is made first so the output stream can open the file inside it.
		FileUtil.createDirectory(path);
		return writeBytes(path+File.separator+fileKey, bytes);
	}

	private static boolean writeBytes(String filePathName, byte[] bytes) {
		boolean result = false;
		File file = new File(filePathName);
		FileOutputStream output = null;
		try {
			// Opening the stream truncates any existing file at that path.
			output = new FileOutputStream(file);
			result = writeStream(output, bytes);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeStream(output);
		}
		return result;
	}

	private static boolean writeStream(FileOutputStream output, byte[] bytes) {
		boolean result = false;
		try {
			output.write(bytes);
			output.flush();
			// Reached only when both write and flush finished without an exception.
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	private static void closeStream(FileOutputStream output) {
		if( output != null ){
			try {
				output.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}		
	}

	/**
	 * 创建文件目录
	 */
	public static File createDirectory(String pathName) {
		File file = new File(pathName);
		if (!file.exists()) {
			// The File is returned whether or not mkdirs succeeded.
			file.mkdirs();
		}
		return file;
	}
}
