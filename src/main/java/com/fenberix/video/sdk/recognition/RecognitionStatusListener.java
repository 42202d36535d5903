/*
 * Turns a voice client's status codes into actions on the RecognitionVoiceService. It records when
 * speaking starts and when recognition begins, stops the recording thread once speech ends, and
 * passes the first recognized string to onRecognizedText. Errors stop recording and call
 * onBdErrorReset on fenberixVideoTroops when one is set.
 */
package com.fenberix.video.sdk.recognition;

import com.github.snowdream.android.util.Log;

import java.util.List;

class RecognitionStatusListener implements ClientVoiceStatusChangeListener {
	final RecognitionVoiceService voiceService;

	RecognitionStatusListener(RecognitionVoiceService voiceService) {
		this.voiceService = voiceService;
	}

	@Override
	public void onClientStatusChange(int status, Object obj) {
		
		switch (status) {
		case 0:
			Log.e(RecognitionVoiceService.TAG, " 当前状态:请说话");
			// Stamped when the client is ready for speech; the cancel case resets it to 0.
			voiceService.startTime=System.currentTimeMillis();

			break;
		case 2:// 说话结束
			Log.e(RecognitionVoiceService.TAG, "当前状态:说话中");
			break;
		case 4:// 语音识别中
			Log.e(RecognitionVoiceService.TAG, "当前状态:正在识别....");
			// Marks the end of speaking, since recognition starts once the user stops talking.
			voiceService.endTime = System.currentTimeMillis();
			voiceService.stopRecordThread();
			break;

		case 5:// 语音识别完成，显示obj中的结果
			Log.e(RecognitionVoiceService.TAG, "语音识别完成，显示obj中的结果");
			voiceService.stopRecordThread();
			// Results arrive as a list of candidates in obj; any other type or null is ignored.
			if (obj != null && (obj instanceof List<?>)) {
				@SuppressWarnings("unchecked")
				List<String> list = (List<String>) obj;
				if (list.size() > 0) {
					// Only the first candidate is used, so an empty list produces no callback.
					String text = list.get(0).toString();
					voiceService.onRecognizedText(text);
				}
			}
			break;

		case 61440:// 用户取消
			Log.e(RecognitionVoiceService.TAG, "用户取消");
			voiceService.stopRecordThread();
			voiceService.startTime =0L;
			break;
		}

	}

	@Override
	public void onError(int error, int subError) {
		voiceService.stopRecordThread();
		ErrorUntils.getErrorMsgs(subError);
		Log.e(RecognitionVoiceService.TAG, "onError-出错:0x%1$s" + Integer.toHexString(subError));
		if (voiceService.fenberixVideoTroops != null) {
			voiceService.fenberixVideoTroops.onBdErrorReset();
		}
	}

	@Override
	public void onNetworkStatusChange(int status, Object obj) {
		ErrorUntils.getErrorMsgs(status);
		Log.e(RecognitionVoiceService.TAG, "onNetworkStatusChange-出错:0x%1$s"
				+ Integer.toHexString(status) + "OBJ:" + obj);
	}
}
