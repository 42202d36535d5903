package com.fenberix.video.sdk.interfaces.config;

import android.os.Environment;

import com.fenberix.video.sdk.constant.VideoTroopsConstants;

/**
 * 正式环境配置文件
 */
public class ReleaseConfig extends UpdateConfig {

    @Override
    public String getUpdateUrl() {
        return "http://version.vendor.example/service?m=UPDATE";
    }

    @Override
    public String getUploadUrl() {
        return "http://voice.vendor.example/upload";
    }

    @Override
    public String getRootDir() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().toString()
                        + "/video_troops_sdk"
                        : (VideoTroopsConstants.context.getFilesDir().getAbsolutePath() + "/video_troops_sdk");
    }

    @Override
    public String getJarDir() {
        return this.getRootDir() + "/jar";
    }

    @Override
    public String getSigDir() {
        return this.getRootDir() + "/sig";
    }

    @Override
    public String getUpdateInfoDir() {
        return this.getRootDir() + "/updateinfo";
    }

    @Override
    public String getVersionInfoFileName() {
        return "fenberix_dynamic_video_troops_sdk_version_info.txt";
    }

    @Override
    public String getVoiceDir() {
        return this.getRootDir() + "/voice";
    }

}
