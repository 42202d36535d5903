/*
 * Records mono 16-bit PCM at 8000 Hz from the microphone on a background RecordThread. While
 * recording it holds transient audio focus and mutes the music stream. startRecord clears the
 * previous file in ConfigManager's record directory, stops any running recording, then builds an
 * AudioRecord with the minimum buffer size and hands it to the thread. stopRecord restores focus
 * and sound, stops the thread, reports the fixed file path through the callback, and releases the
 * recorder. Both methods share mRecorder and recordThread, and stopRecord is a no-op for any part
 * already cleared.
 */
package com.fenberix.video.sdk.recognition.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.interfaces.config.ConfigManager;
import com.fenberix.video.sdk.recognition.AudioRecordListener;

import java.io.File;

public class BdAudioRecordService implements AudioManager.OnAudioFocusChangeListener {
	private final String TAG = "AudioRecordService";
	private AudioManager audioManager;
	public AudioRecord mRecorder;
	private RecordThread recordThread;

	// 音频源
	private int mAudioSource = MediaRecorder.AudioSource.MIC;
	// 音频采样率
	private int mSampleRateInHz = 8000;
	// 音频通道
	private int mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
	// 音频格式
	private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Set by startRecord from the platform minimum for the chosen rate, channel and format; the
	 * thread reads in chunks of this size.
	 */
	private int mBufferSizeInBytes;
	private int streamMaxVolume = 10;
	private int streamCurrentVolume = 5;
	private final int streamDefaultVolume = 1;

	private BdRecordResultCallBack callBack;

	public interface BdRecordResultCallBack {
		void onBdVoicePath(String voicePath);
	}

	/**
	 * With a null context audioManager stays null, so focus and mute handling is skipped
	 * throughout.
	 */
	public BdAudioRecordService(Context context,BdRecordResultCallBack callBack) {
		this.callBack = callBack;
		if (context != null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
	}

	public void startRecord(AudioRecordListener audioRecordListener) {
		String mRecordPath = ConfigManager.getInstance().getRecordDir();
		// Removes any file from an earlier session at the same path that stopRecord later reports.
		RecordFileUtil.deleteDownloadFile(mRecordPath + File.separator + RecordFileUtil.BD_RECORD_FILENAME);
		// A leftover recorder is shut down first; if its thread was still running, this also fires
		// the callback with the old path.
		if (mRecorder != null) {
			this.stopRecord();
		}

		if (audioManager != null) {
			audioManager.requestAudioFocus(this, AudioManager.STREAM_NOTIFICATION, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
		
		mBufferSizeInBytes = AudioRecord.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat);
		// 创建AudioRecord对象
		mRecorder = new AudioRecord(mAudioSource, mSampleRateInHz, mChannelConfig, mAudioFormat, mBufferSizeInBytes);
		try{
			if (mRecorder != null) {
				mRecorder.startRecording();
				recordThread = new RecordThread(mRecorder, mBufferSizeInBytes, audioRecordListener);
				recordThread.setName("record-thread");
				recordThread.start();
			}			
		}catch(Exception e){
			if(e!=null){
				Log.e(TAG, e.getMessage());
			}
			if (audioManager != null) {
				audioManager.abandonAudioFocus(this);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
		}

	}

	public void stopRecord() {
		Log.d(TAG, "停止录制");
		if (audioManager != null) {
			audioManager.abandonAudioFocus(this);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		try {
			if (recordThread != null) {
				recordThread.stopThread();
				recordThread = null;
				// The callback fires only when a thread was running, and always with the same
				// fixed file name.
				if(callBack != null){
					// 录音文件全路径
					String mRecordPath = ConfigManager.getInstance().getRecordDir();
					String recordFilePath = mRecordPath + File.separator + RecordFileUtil.BD_RECORD_FILENAME;
					callBack.onBdVoicePath(recordFilePath);
				}
			}
		} catch (Exception e) {
		}
		try {
			if (mRecorder != null) {
				// stop() can throw when recording never started; the inner catch lets release()
				// still run.
				try {
					mRecorder.stop();
				} catch (Exception e) {
				}
				mRecorder.release();
				// Cleared so a repeated stopRecord skips this block.
				mRecorder = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Focus changes are ignored, so recording continues even if another app takes focus.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
	}
}
