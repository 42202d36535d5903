package com.fenberix.video.sdk.interfaces.logic.type;

/**
 * @说明：百度录音类型
 */
public class BdRecordVoiceType {

	/** 开始录音 */
	public static final Integer BD_START_STATE = 0;

	/** 结束录音 */
	public static final Integer BD_END_STATE = 1;

	/** 录音编码 */
	public static final Integer BD_NEED_ENCODE_STATE = 2;

}
