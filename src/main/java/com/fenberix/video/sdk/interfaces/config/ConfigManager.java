package com.fenberix.video.sdk.interfaces.config;

import android.content.Context;

/**
 * 配置管理：当前环境（测试/正式）的配置
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private static UpdateConfig config;

    private Context context;

    public static ConfigManager getInstance() {
        return instance;
    }

    public static UpdateConfig getConfig() {
        return config;
    }

    public void init(Context context, UpdateConfig updateConfig) {
        this.context = context;
        config = updateConfig;
    }

    public Context getContext() {
        return context;
    }

    public String getUpdateUrl() {
        return config.getUpdateUrl();
    }

    /** 录音文件目录 */
    public String getRecordDir() {
        return config.getVoiceDir();
    }

    /** 更新jar的下载目录，即加载目录 */
    public String getDownloadDir() {
        return config.getSigDir();
    }

    public String getDexDir() {
        return config.getSigDir();
    }

    /** 更新信息的存储目录与文件名 */
    public String getStorePath() {
        return config.getVoiceDir();
    }

    public String getStoreKey() {
        return config.getVersionInfoFileName();
    }

    public String getRootPath() {
        return config.getRootDir();
    }
}
