package com.fenberix.video.sdk.interfaces.config;

import android.os.Environment;

import com.fenberix.video.sdk.constant.VideoTroopsConstants;

/**
 * 测试环境配置文件
 */
public class TestConfig extends UpdateConfig {

    @Override
    public String getUpdateUrl() {
        return "http://127.0.0.1:18765/service?m=UPDATE";
    }

    @Override
    public String getUploadUrl() {
        return "http://127.0.0.1:18765/voice/upload";
    }

    @Override
    public String getRootDir() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().toString()
                        + "/video_troops_sdk_test"
                        : (VideoTroopsConstants.context.getFilesDir().getAbsolutePath() + "/video_troops_sdk_test");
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
        return "fenberix_dynamic_video_troops_sdk_test_version_info.txt";
    }

    @Override
    public String getVoiceDir() {
        return this.getRootDir() + "/voice";
    }

}
