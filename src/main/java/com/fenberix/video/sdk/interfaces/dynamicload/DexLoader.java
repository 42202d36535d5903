package com.fenberix.video.sdk.interfaces.dynamicload;

import android.content.Context;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.interfaces.util.VersionUtil;

import dalvik.system.DexClassLoader;

import java.io.File;

public class DexLoader {
    private static DexClassLoader dexClassLoader = null;

    private static final String TAG = DexLoader.class.getSimpleName();
    /**
     * 动态加载dex文件操作
     * 
     * @param context
     * @param dexFileName
     * @param storeDir
     * @return 返回DexClassLoader用于反射调用
     */
    public static DexClassLoader loadDex(Context context, String dexFileName, String storeDir) {       
        if (dexClassLoader == null) {
            // 从apk的assets拷贝dex文件到指定目录下面
            extractAssets(context, dexFileName, storeDir);
            
            if (VersionUtil.getSdkVersion() >= 14) {
                // 加载dex文件
                File outPath = context.getDir("dex", Context.MODE_PRIVATE);
                dexClassLoader = createClassLoader(storeDir + File.separator + dexFileName, outPath.getAbsolutePath());
            } else {
                dexClassLoader = createClassLoader(storeDir + File.separator + dexFileName, storeDir);
            }
        }

        return dexClassLoader;
    }

    /**
     * 从apk文件中拷贝相应的dex文件到指定目录
     * 
     * @param context
     * @param dexFileName
     * @param storeDir
     */
    public static void extractAssets(Context context, String dexFileName, String storeDir) {
        AssetsUtil.copyAssetToDir(context, dexFileName, storeDir, false);
    }
    
    /**
     * 创建类加载器
     * @param dexFilePath
     * @param outPath
     */
    public static synchronized DexClassLoader createClassLoader(String dexFilePath, String outPath) {
        File outputFile = new File(dexFilePath);
        if (outputFile.exists()) {
            return new DexClassLoader(outputFile.toString(), outPath, null, ClassLoader.getSystemClassLoader().getParent());
        } else {
            return null;
        }
    }
    /**
     * 是否有jar文件
     * @param fileName 文件名称
     * @param storeDir 存放文件路径
     */
    public static Boolean hasJarFile(String fileName, String storeDir) {
        File destDir = new File(storeDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        try {
            // 目标文件名
            File destFile = new File(destDir, fileName);

            return destFile.exists();
        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }

        return false;
    }
}
