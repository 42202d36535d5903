/*
 * Writes an ActionScript byte array to the file path given as the first argument and returns true
 * on success. Errors are not thrown back; they are sent as status events with TAG as the level,
 * and null is returned.
 */
package com.mirezo.fun;

import android.util.Log;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * 接口：保存文件
 */
public class ToolWriteFile  implements FREFunction {

	public static final String TAG = "ToolWriteFile";
	private FREContext _context;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		
		FREObject object = null;
		
		// 参数：路径、字节数组，至少需要三个参数
		if (args == null || args.length < 3) {
			String err = "\ufffd\ufffd\ufffd\ufffd\ufffd\u1e69\ufffd\ufffd\ufffd\ufffd";
			Log.e(TAG, err);
			_context.dispatchStatusEventAsync(err, TAG);
			return object;
		}
		
		try {
			String path = args[0].getAsString();
			// The second argument must be a ByteArray; otherwise the cast fails and is reported
			// like any other error.
			FREByteArray bytes = ( FREByteArray ) args[1];
			// Creates the file, or truncates it if it already exists.
			FileOutputStream outfile = new FileOutputStream( path );
			try {
				outfile.write(getByteArray(bytes));
			} finally {
				outfile.close();
			}
			object = FREObject.newObject(true);
		} catch (Exception e) {
			String err = e.getMessage();
			_context.dispatchStatusEventAsync(err, TAG);
			return object;
		}
		
		return object;
    }
    
    /**
     * 通过ByteArray获取本地的byte[]数组
     * @param byteArray AS3传入的字节数组
     * @return 字节数组的副本
     */
	public byte[] getByteArray(FREByteArray byteArray)
			throws IllegalStateException, FREInvalidObjectException,
			FREWrongThreadException {
		// The buffer is valid only between acquire and release, so its contents are copied into a
		// new array before release.
		byteArray.acquire();
		ByteBuffer byteBuffer = byteArray.getBytes();
		byte[] bytes = new byte[(int) byteArray.getLength()];
		byteBuffer.get(bytes);
		byteArray.release();
		return bytes;
	}

}
