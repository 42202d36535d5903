package com.fenberix.video.sdk.recognition;

import android.content.Context;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.FenberixVideoTroops;
import com.fenberix.video.sdk.recognition.record.BdAudioRecordService;

/**
 * 语音识别服务：录制PCM并接收识别器的状态
 */
public class RecognitionVoiceService implements AudioRecordListener, BdAudioRecordService.BdRecordResultCallBack {

	static final String TAG = "RecognitionVoiceService";

	final FenberixVideoTroops fenberixVideoTroops;

	long startTime;

	long endTime;

	private final BdAudioRecordService bdAudioRecordService;

	private final ClientVoiceStatusChangeListener statusListener = new RecognitionStatusListener(this);

	private String voicePath;

	public RecognitionVoiceService(Context context, FenberixVideoTroops fenberixVideoTroops) {
		this.fenberixVideoTroops = fenberixVideoTroops;
		this.bdAudioRecordService = new BdAudioRecordService(context, this);
	}

	/** 识别器回调的监听 */
	public ClientVoiceStatusChangeListener getStatusListener() {
		return statusListener;
	}

	public void startRecordThread() {
		bdAudioRecordService.startRecord(this);
	}

	void stopRecordThread() {
		bdAudioRecordService.stopRecord();
	}

	/** 识别结果交给SDK的监听 */
	void onRecognizedText(String text) {
		fenberixVideoTroops.onBdMineTxtMsg(text);
	}

	public String getVoicePath() {
		return voicePath;
	}

	@Override
	public void onRecordTimeOut() {
		Log.d(TAG, "录音超时");
		stopRecordThread();
	}

	@Override
	public void onBdVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}
}
