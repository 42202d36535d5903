package com.fenberix.video.sdk.interfaces.logic.event;

import com.fenberix.video.sdk.constant.CallState;

/**
 * 电话通知消息事件
 *
 */
public class TelephonyStateEvent{

	private CallState telephonyStateEnum;
	
	public TelephonyStateEvent(CallState pTelephonyStateEnum) {
		this.telephonyStateEnum= pTelephonyStateEnum;
	}

	public CallState getTelephonyStateEnum() {
		return telephonyStateEnum;
	}

	
}
