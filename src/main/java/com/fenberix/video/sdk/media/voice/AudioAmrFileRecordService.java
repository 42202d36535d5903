/*
 * Records microphone audio as AMR-NB into a temporary file in a given directory, bounded by a
 * minimum and maximum length in milliseconds. startRecord claims the isRecording flag, takes
 * transient audio focus, mutes the music stream and configures a new MediaRecorder. stopRecord
 * gives focus back, unmutes, stops the recorder, measures the duration and passes the file bytes,
 * or null when too short or unreadable, with the file path to the listener. Reaching the maximum
 * duration calls onMaxDuration and then stopRecord. RecordingSessionManager is told of each start
 * attempt and each stop.
 */
package com.fenberix.video.sdk.media.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.interfaces.util.FileUtil;
import com.fenberix.video.sdk.interfaces.logic.RecordingSessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * amr文件录音 服务
 * 
 * 
 */
public class AudioAmrFileRecordService implements AudioManager.OnAudioFocusChangeListener,
		MediaRecorder.OnInfoListener {

	private final  String TAG ="AudioAmrFileRecordService" ;
	
	/** AudioManager */
	private AudioManager audioManager;
	/** 录音状态 */
	private AtomicBoolean isRecording = new AtomicBoolean(false);

	/** MediaRecorder */
	private MediaRecorder mMediaRecorder;

	/** 录音开始时间 */
	private long recordStartTime;
	/** 录音结束时间 */
	private long recordEndTime;
	/** 录音文件最大时长 单位：毫秒 */
	private int maxMillseconds;
	/** 录音文件最短时长 单位：毫秒 */
	private int minMillseconds;

	/** 临时的文件文件 */
	private File mRecAudioTmpFile;
	/** 录音监听器 */
	private RecordOnCompleteListener listener;

	/**
	 * Without a Context there is no AudioManager, so audio focus and muting are skipped.
	 */
	public AudioAmrFileRecordService(Context context) {
		if(context != null)
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 开始录音
	 * 
	 * @param filePath
	 *            文件存储路径
	 * @param listener
	 *            录音监听器 RecordOnCompleteListener
	 * @param minMillseconds
	 *            最小时长
	 * @param maxMillseconds
	 *            最大时长
	 * @return true 开始成功 ， false 开始失败
	 */
	public boolean startRecord(String filePath,
			RecordOnCompleteListener listener, int minMillseconds,
			int maxMillseconds) {
		Log.d(TAG, "开始录音");
		// This runs before the isRecording check, so it is also called for a start that is then
		// rejected.
		if (RecordingSessionManager.getInstance() != null) {
			RecordingSessionManager.getInstance().onRecordStart();
		}
		boolean result = false;
		try {
			// A second start while recording returns false at once; the flag stays true for the
			// recording already running.
			if (!isRecording.compareAndSet(false, true)) return false;
			// filePath is treated as a directory: it is created if missing and holds the temporary
			// file.
			File filedir = new File(filePath);
			if (!filedir.exists()) {
				filedir.mkdirs();
			}
			if(audioManager != null){
				// 请求音频焦点
				audioManager.requestAudioFocus(this,
						AudioManager.STREAM_NOTIFICATION,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				// The music stream stays muted until stopRecord or the failure path below unmutes
				// it.
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}

			// Any earlier recorder is released and replaced, so each recording starts from a new
			// instance.
			if (mMediaRecorder == null) {
				mMediaRecorder = new MediaRecorder();
			}else{
				mMediaRecorder.reset();
				mMediaRecorder.release();
				mMediaRecorder=null;
				mMediaRecorder = new MediaRecorder();
			}
			// MediaRecorder needs the source, then the output format, then the encoder set in this
			// order before prepare.
			mMediaRecorder.reset();
			// 设置录音设备来源
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置文件输出格式
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 设置音频编码
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// When this limit is reached onInfo receives MEDIA_RECORDER_INFO_MAX_DURATION_REACHED;
			// zero or less disables the limit.
			mMediaRecorder.setMaxDuration(maxMillseconds);
			// 设置最大时长回调
			mMediaRecorder.setOnInfoListener(this);
			// A random UUID in upper case without dashes, 32 hex characters, gives each temporary
			// .amr file a distinct name.
			String randFileName = UUID.randomUUID().toString().toUpperCase()  .replaceAll("-", "").trim();
			// 设置文件输出路径
			mRecAudioTmpFile = FileUtil.createTempFile(randFileName, ".amr",filedir);
			mMediaRecorder.setOutputFile(mRecAudioTmpFile.getAbsolutePath());

			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// 记录开始时间
			recordStartTime = System.currentTimeMillis();

			// The limits and listener are stored only once recording has started.
			this.maxMillseconds = maxMillseconds;
			this.minMillseconds = minMillseconds;
			this.listener = listener;
			result = true;
		} catch (Exception e) {
			if(audioManager != null){
				audioManager.abandonAudioFocus(this);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			isRecording.set(false);
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		Log.d(TAG, "停止录音");
		try {
			if(audioManager != null){
				audioManager.abandonAudioFocus(this);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
			// Only a running recording is stopped; a failing stop() is swallowed so the recorder
			// is still reset and released.
			if (isRecording.get()) {
				if (mMediaRecorder != null) {
					try {
						mMediaRecorder.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 记录停止结束时间
					recordEndTime = System.currentTimeMillis();
					mMediaRecorder.reset();
					mMediaRecorder.release();
					mMediaRecorder = null;
					isRecording.set(false);
				}
			}
			byte[] mRecAudio = null;
			// For example start 1000 and end 1800 with a minimum of 1000 gives 800, so the file is
			// deleted and null bytes are passed.
			long millseconds = recordEndTime - recordStartTime;
			if (millseconds < minMillseconds) { // 不符合规定时长
				deleteAudioTmpFile(mRecAudioTmpFile);
				mRecAudio = null;
			} else {
				// 读取为byte[]
				mRecAudio = getAudioData();
				if (mRecAudio == null) {
					deleteAudioTmpFile(mRecAudioTmpFile);
				}
			}
			// The path is passed even when the file was deleted for being too short or unreadable.
			if (listener != null) {
				// 回调当前录音结果
				listener.onComplete(mRecAudio, millseconds,
						mRecAudioTmpFile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clearing the listener means a result is delivered at most once per start.
			listener = null;
		}
		// Called on every stop, even when nothing was recording.
		if (RecordingSessionManager.getInstance() != null) {
			RecordingSessionManager.getInstance().onRecordStop();
		}
	}

	/**
	 * 删除临时录音文件
	 */
	private void deleteAudioTmpFile(File mRecAudioTmpFile) {
		if (mRecAudioTmpFile != null && mRecAudioTmpFile.exists()) {
			mRecAudioTmpFile.delete();
		}
	}

	/**
	 * 获取录音audio byte[]
	 * 
	 * @return
	 */
	private byte[] getAudioData() {
		// Reads the whole file into memory in 512-byte chunks; it returns null on any I/O failure
		// so stopRecord deletes the file.
		try {
			if (mRecAudioTmpFile == null)
				return null;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			InputStream fis = new FileInputStream(mRecAudioTmpFile);
			byte[] buffer = new byte[1024 / 2];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			fis.close();

			return bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		Log.d(TAG, "what:"+ what+" extra:"+extra);
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			recordingTimeEnd(listener);
		}
	}

	/**
	 * 方法描述: 录像或者录音计时结束
	 */
	private void recordingTimeEnd(RecordOnCompleteListener listener) {
		Log.d(TAG, "录音完成");
		try {
			// 回调当前录音结果
			if (listener != null) {
				// onMaxDuration reaches the listener before stopRecord delivers onComplete to it.
				listener.onMaxDuration();
			}
			stopRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
