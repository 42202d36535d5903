/*
 * Plays an audio file from a path through one MediaPlayer and, when built with a Context, follows
 * the proximity sensor to restart the same file on the voice-call stream when something is near
 * and on the music stream when it is far. playAudio registers with EventBus for telephony events,
 * stops any clip already playing (notifying its listener), and keeps the new listener in
 * oldListener. filePath and oldListener are package-visible state shared with the three completion
 * listeners, which clear them when a clip ends. stopAudio, a telephony event other than RINGOFF,
 * or a failed sensor restart also end playback and notify oldListener.
 */
package com.fenberix.video.sdk.media.voice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.constant.CallState;
import com.fenberix.video.sdk.interfaces.logic.event.TelephonyStateEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 音频播放
 */
public class AudioAmrFilePlayService implements  SensorEventListener{

	private final String TAG = "AudioAmrFilePlayService";

	private MediaPlayer mMediaPlayer;

	private Context context;
 
	/** 上次的监听listener */
	VoicePlayCompletionListener oldListener ;

	private SensorManager mSenserManager;
	
	String filePath ;

	public AudioAmrFilePlayService(Context context) {
		this.context = context;
	}

	public AudioAmrFilePlayService() {
	}

	/**
	 * 播放文件 传入文件路径
	 */
	public void playAudio(String filePath, VoicePlayCompletionListener listener) {
		// Unregistering first means a repeated playAudio call does not register the same
		// subscriber twice.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		// EventBus matches methods by this name prefix, so onTelephonyStateEventMainThread below
		// receives the events on the main thread.
		EventBus.getDefault().register(this, "onTelephonyStateEvent");
		// Kept so the proximity handler can reopen the same file; it stays non-null only until the
		// clip completes or is stopped.
		this.filePath = filePath ;
		Log.d(TAG, "开始播放录音");
		try {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
			// A clip that is still playing is cut off, its caller gets playCompletion before the
			// new listener replaces it, and a fresh player is used for the new file.
			if (mMediaPlayer.isPlaying()) { // 如果正在播放则停止
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				// 回调当前处理结果
				if (oldListener != null) {
					oldListener.playCompletion();
					oldListener = null;
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
				mMediaPlayer = new MediaPlayer();
			}
			// 设置监听器
			this.oldListener = listener;
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			FileInputStream input = new FileInputStream(new File(filePath));
			mMediaPlayer.setDataSource(input.getFD());
			input.close();
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new PlayAudioCompletionListener(this,listener));
			
			 // The sensor listener is registered at most once; a non-null mSenserManager marks it
			 // as active until stopAudio or release clears it. Without a Context no stream
			 // switching happens.
			 if (context != null && mSenserManager == null) {
			            mSenserManager = (SensorManager) context .getSystemService(Context.SENSOR_SERVICE); 
			        	mSenserManager.registerListener(this, mSenserManager .getDefaultSensor(Sensor.TYPE_PROXIMITY),SensorManager.SENSOR_DELAY_NORMAL);
			        }
			
		} catch (IOException e) {
			e.printStackTrace();
			oldListener = null ;
			if (listener != null) {
				listener.playCompletion();
			}
		}

	}

	/**
	 * 停止播放
	 */
	public void stopAudio() {
		EventBus.getDefault().unregister(this);
		if (mSenserManager != null) {
            mSenserManager.unregisterListener(this);
            mSenserManager = null;
        }
		filePath = null ;
		Log.d(TAG, "停止播放录音");
		// The listener is called only if the clip was still running; the player is reset but kept,
		// unlike in release.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			// 回调当前处理结果
			if (oldListener != null) {
				oldListener.playCompletion();
				oldListener = null;
			}
		}
	}
 

	/**
	 * Frees the player and the sensor and event subscriptions without calling oldListener, so the
	 * next playAudio creates a new player.
	 */
	public void release() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (mSenserManager != null) {
            mSenserManager.unregisterListener(this);
            mSenserManager = null;
        }
		if (mMediaPlayer != null ){
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null ;
		}
	}

	/**
	 * 是否正在播放
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
	}

	/**
	 * 方法描述: 监听事件，收到电话中断音频
	 * 
	 * @param event
	 */
	public void onTelephonyStateEventMainThread(TelephonyStateEvent event) {
		// Every call state except RINGOFF, for example ringing, stops playback.
		if (!(event.getTelephonyStateEnum() == CallState.RINGOFF)) {
			stopAudio();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			float[] values = event.values;
			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				// A reading at the sensor's maximum range counts as far and anything below it as
				// near; both branches restart the file from its beginning.
				if (values[0] >= event.sensor.getMaximumRange()) { // 远离听筒
					// 停止听筒播放,在扬声器播放
					if (mMediaPlayer != null && filePath != null) {
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
							mMediaPlayer.reset();
							mMediaPlayer.release();
							mMediaPlayer = null;
							mMediaPlayer = new MediaPlayer();
						} else {
							mMediaPlayer.stop();
						}
						mMediaPlayer.reset();
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						FileInputStream input = new FileInputStream(new File(filePath));
						mMediaPlayer.setDataSource(input.getFD());
						input.close();
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						// Completion then goes through the sensor listener, which notifies
						// oldListener itself.
						mMediaPlayer.setOnCompletionListener(new SensorFarCompletionListener(this));
					} 
				} else {
					if (mMediaPlayer != null && filePath != null) {
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
							mMediaPlayer.reset();
							mMediaPlayer.release();
							mMediaPlayer = null;
							mMediaPlayer = new MediaPlayer();
						} else {
							mMediaPlayer.stop();
						}
						mMediaPlayer.reset();
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
						FileInputStream input = new FileInputStream(new File(filePath));
						mMediaPlayer.setDataSource(input.getFD());
						input.close();
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						mMediaPlayer.setOnCompletionListener(new SensorNearCompletionListener(this));
					} 
				}
			}
		} catch (Exception e) {
			filePath = null ; 
			if (oldListener != null) {
				oldListener.playCompletion();
			}
			oldListener = null ;
		}
	}
}
