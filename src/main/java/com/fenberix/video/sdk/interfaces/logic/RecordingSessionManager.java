package com.fenberix.video.sdk.interfaces.logic;

/**
 * 实时语音会话管理：录音时通知进行中的会话并发送语音数据。
 * 没有打开的会话时 getInstance() 为 null（本应用不打开实时语音会话）。
 */
public class RecordingSessionManager {

	private static RecordingSessionManager instance;

	public static RecordingSessionManager getInstance() {
		return instance;
	}

	public void onRecordStart() {
	}

	public void onRecordStop() {
	}

	public void sendVoiceData(byte[] data) {
	}
}
