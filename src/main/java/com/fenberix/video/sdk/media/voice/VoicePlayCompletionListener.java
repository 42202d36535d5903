package com.fenberix.video.sdk.media.voice;

/**
 * 语音播放监听
 *  
 */
public interface VoicePlayCompletionListener {
	
	/*
	 * 回调播放完毕的执行结果
	 */
	public void playCompletion() ;
}
