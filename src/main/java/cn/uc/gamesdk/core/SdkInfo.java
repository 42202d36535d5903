package cn.uc.gamesdk.core;

/**
 * SDK信息：错误级别与渠道
 */
public class SdkInfo {
	/** 高级别错误 */
	public static final String LEVEL_HIGH = "high";
	/** 渠道号 */
	public static String channel = "";
}
