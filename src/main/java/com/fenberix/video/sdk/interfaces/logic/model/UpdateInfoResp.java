package com.fenberix.video.sdk.interfaces.logic.model;

public class UpdateInfoResp {

	private UpdateDownReturnInfo xUpdateDown;

	public UpdateDownReturnInfo getxUpdateDown() {
		return xUpdateDown;
	}

	public void setxUpdateDown(UpdateDownReturnInfo xUpdateDown) {
		this.xUpdateDown = xUpdateDown;
	}
}
