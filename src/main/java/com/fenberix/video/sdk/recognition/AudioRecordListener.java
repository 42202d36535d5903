package com.fenberix.video.sdk.recognition;

/**
 * PCM录音监听
 */
public interface AudioRecordListener {

	/**
	 * 录音超过最长时间
	 */
	public void onRecordTimeOut();
}
