/*
 * A thread that reads PCM chunks from the given AudioRecord and appends each non-empty chunk to
 * the recording file in the configured record folder. Each chunk also goes to the recording
 * session manager when one exists. The loop ends when stopThread clears the flag or after 30
 * seconds; only the timeout notifies the listener.
 */
package com.fenberix.video.sdk.recognition.record;

import android.media.AudioRecord;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.interfaces.config.ConfigManager;
import com.fenberix.video.sdk.interfaces.logic.RecordingSessionManager;
import com.fenberix.video.sdk.recognition.AudioRecordListener;

public class RecordThread extends Thread {
	private final String TAG = "RecordThread";

	private AudioRecord mRecorder; // 录音对象
	private int mBufferSizeInBytes;
	private byte[] mAudioDataBuffer;
	// 录音的最长时间
	private final long maxRecordTime = 30 * 1000;

	// 请求停止录制
	private volatile boolean isRecording = true;
	private AudioRecordListener audioRecordListener;

	public RecordThread(AudioRecord mRecorder, int mBufferSizeInBytes, AudioRecordListener audioRecordListener) {
		super();
		this.mBufferSizeInBytes = mBufferSizeInBytes;
		this.mRecorder = mRecorder;
		mAudioDataBuffer = new byte[mBufferSizeInBytes];
		this.audioRecordListener = audioRecordListener;
	}

	@Override
	public void run() {
		Log.d(TAG, "start record audio...");
		long startRecoredTime = System.currentTimeMillis();
		while (isRecording) {
			// 读取 audioRecord
			int readSize = mRecorder.read(mAudioDataBuffer, 0, mBufferSizeInBytes);
			if (readSize > 0) {
				// 裁剪无效字节
				byte[] buffer = ByteUtils.readBytesArray(mAudioDataBuffer, 0, readSize);
				if (buffer != null && buffer.length > 0) {
					// 写入本地文件
					RecordFileUtil.writeFile(ConfigManager.getInstance().getRecordDir(), RecordFileUtil.BD_RECORD_FILENAME, buffer);
					if (RecordingSessionManager.getInstance() != null) {
						RecordingSessionManager.getInstance().sendVoiceData(buffer);
					}
				}
			}
			
			//录音超过最长时间
			if ((System.currentTimeMillis() - startRecoredTime) >= maxRecordTime) {
				isRecording = false;
				audioRecordListener.onRecordTimeOut();
			}
		}
		// 释放资源
		mAudioDataBuffer = null;
	}

	public void stopThread() {
		isRecording = false;
	}
}
