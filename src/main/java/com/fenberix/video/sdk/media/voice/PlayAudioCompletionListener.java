/*
 * Handles the end of a clip started by playAudio: it resets the player for reuse and clears the
 * service's filePath and oldListener so sensor changes no longer restart it, then notifies the
 * listener given to playAudio.
 */
package com.fenberix.video.sdk.media.voice;

import android.media.MediaPlayer;

import com.github.snowdream.android.util.Log;

/**
 * 播放完毕监听器
 *  
 */
class PlayAudioCompletionListener implements MediaPlayer.OnCompletionListener {
	private final VoicePlayCompletionListener listener;
	final AudioAmrFilePlayService service;

	PlayAudioCompletionListener(AudioAmrFilePlayService service, VoicePlayCompletionListener listener) {
		this.service = service ;
		this.listener = listener;
	}
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Log.d("AudioAmrFilePlayService", "播放完毕");
		mediaPlayer.stop();
		mediaPlayer.reset();
		service.filePath = null ;
		service.oldListener = null ;
		
		if (listener != null) {
			listener.playCompletion();
		}
	}
}
