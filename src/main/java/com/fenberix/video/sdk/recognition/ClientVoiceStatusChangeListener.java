package com.fenberix.video.sdk.recognition;

/**
 * 语音识别器的状态回调
 */
public interface ClientVoiceStatusChangeListener {

	public void onClientStatusChange(int status, Object obj);

	public void onError(int error, int subError);

	public void onNetworkStatusChange(int status, Object obj);
}
