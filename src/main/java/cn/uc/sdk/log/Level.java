package cn.uc.sdk.log;

/**
 * 日志输出级别：设定的级别放行自身及更严重的级别（序号不大于它的级别）
 */
public enum Level
{
    ERROR, WARN, DEBUG
}
