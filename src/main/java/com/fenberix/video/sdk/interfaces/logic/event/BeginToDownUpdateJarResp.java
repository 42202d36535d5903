package com.fenberix.video.sdk.interfaces.logic.event;

import com.fenberix.video.sdk.constant.DownloadResult;
import com.fenberix.video.sdk.interfaces.logic.model.UpdateDownReturnInfo;

public class BeginToDownUpdateJarResp {

	private DownloadResult msg;
	private UpdateDownReturnInfo updateDownReturnInfo;

	public UpdateDownReturnInfo getUpdateDownReturnInfo() {
		return updateDownReturnInfo;
	}

	public void setUpdateDownReturnInfo(UpdateDownReturnInfo updateDownReturnInfo) {
		this.updateDownReturnInfo = updateDownReturnInfo;
	}

	public DownloadResult getMsg() {
		return msg;
	}

	public void setMsg(DownloadResult msg) {
		this.msg = msg;
	}

}
