package com.fenberix.video.sdk.interfaces.config;

/**
 * 环境配置：更新地址、上传地址与存储目录
 */
public abstract class UpdateConfig {

    public abstract String getUpdateUrl();

    public abstract String getUploadUrl();

    public abstract String getRootDir();

    public abstract String getJarDir();

    public abstract String getSigDir();

    public abstract String getUpdateInfoDir();

    public abstract String getVersionInfoFileName();

    public abstract String getVoiceDir();

}
