package cn.uc.sdk.log;

/**
 * 日志存储位置
 */
public enum StorageLocation
{
    SDCARD, INTERNAL
}
