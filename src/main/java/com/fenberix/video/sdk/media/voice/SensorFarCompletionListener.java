/*
 * Handles the end of a clip restarted on the music stream after the proximity sensor reads far: it
 * resets the player, clears the service's filePath, then calls and clears oldListener if one is
 * set.
 */
package com.fenberix.video.sdk.media.voice;

import android.media.MediaPlayer;

import com.github.snowdream.android.util.Log;

class SensorFarCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioAmrFilePlayService service;

	SensorFarCompletionListener(AudioAmrFilePlayService service) {
		this.service = service;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Log.d("AudioAmrFilePlayService", "播放完毕");
		mediaPlayer.stop();
		mediaPlayer.reset();
		service.filePath = null;
		if (service.oldListener != null) {
			service.oldListener.playCompletion();
		}
		service.oldListener = null;
	}
}
