package cn.uc.sdk.log;

/**
 * 日志类型
 */
public enum LogLevel
{
    DEBUG, INFO, WARN, ERROR, ACTION, UPDATE, STAT
}
