package com.fenberix.video.sdk.media.voice;

/**
 * 录音完成监听
 * 
 * 
 */
public interface RecordOnCompleteListener {
	
	/**
	 * 执行
	 * @param amrBytes 录音的AMR所组成byte[]
	 * @param Millseconds 录音持续的时长  毫秒
	 * @param localPath 本地文件路径
	 */
	public void onComplete(byte[] amrBytes, long Millseconds,String localPath);
	
	/**
	 * 录音达到最大时长
	 */
	public void onMaxDuration();
}
