/*
 * Gathers absolute storage paths for the running activity and the system into one ActionScript
 * object. Internal app directories and the Environment paths are always set. The two app-specific
 * external directories are added only when the platform returns them. Any exception turns the
 * whole result into null.
 */
package com.mirezo.fun;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ToolGetAppDir implements FREFunction {

    private FREContext _context;
    private String TAG = "ToolGetAppDir";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        _context = context;
        FREObject result = null;
        // This call sits outside the try, so a failure here is not turned into a null result.
        Activity _activity = _context.getActivity();
        try {
            result = FREObject.newObject("Object", null);
            // 应用软件文件目录
            result.setProperty("CacheDir", FREObject.newObject(_activity.getCacheDir().getAbsolutePath()));
            // Internal cache and files directories are set without a check; if either call threw,
            // the catch would drop the whole object.
            result.setProperty("FilesDir", FREObject.newObject(_activity.getFilesDir().getAbsolutePath()));

            // 应用带SD卡文件目录
            // 没有SD卡时为null，不设置
            if (_activity.getExternalCacheDir() != null) {
                result.setProperty("ExternalCacheDir", FREObject.newObject(_activity.getExternalCacheDir().getAbsolutePath()));
            }
            // getExternalFilesDir is called twice, once to test and once to read; the null
            // argument asks for the top-level app folder rather than a typed subfolder.
            if (_activity.getExternalFilesDir(null) != null) {
                result.setProperty("ExternalFilesDir", FREObject.newObject(_activity.getExternalFilesDir(null).getAbsolutePath()));
            }

            // 系统存储目录 Environment，取系统一些目录

            // 获取getDataDirectory目录,即/data路径
            result.setProperty("SysDataDirectory", FREObject.newObject(Environment.getDataDirectory().getAbsolutePath()));
            // 获取getDownloadCacheDirectory目录,即/cache路径
            result.setProperty("SysDownloadCacheDirectory", FREObject.newObject(Environment.getDownloadCacheDirectory().getAbsolutePath()));
            // 获取getRootDirectory目录,即/system路径
            result.setProperty("SysRootDirectory", FREObject.newObject(Environment.getRootDirectory().getAbsolutePath()));

            // These Environment paths are set without null checks, unlike the app-specific
            // external ones.
            result.setProperty("SysExternalStorageDirectory", FREObject.newObject(Environment.getExternalStorageDirectory().getAbsolutePath()));
            // The raw state string, such as "mounted", lets the caller judge whether the external
            // path above is usable.
            result.setProperty("SysExternalStorageState", FREObject.newObject(Environment.getExternalStorageState()));

        } catch (Exception e) {
            Log.e(TAG, "GetAppDir Error");
            e.printStackTrace();
            // A null result means no keys at all, even those already set before the failure.
            result = null;
        }
        return result;
    }
}
