package com.fenberix.video.sdk.interfaces.logic.type;

/**
 * @说明：声音播放流类型
 */
public class AudioPlayStreamType {

	/** 系统流 */
	public static final int STREAM_SYSTEM = 1;

	/** 媒体流 */
	public static final int STREAM_MUSIC = 3;
}
