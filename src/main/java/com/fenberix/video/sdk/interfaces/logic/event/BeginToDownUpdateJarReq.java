package com.fenberix.video.sdk.interfaces.logic.event;

import com.fenberix.video.sdk.interfaces.logic.model.UpdateDownReturnInfo;

public class BeginToDownUpdateJarReq {

    UpdateDownReturnInfo updateDownReturnInfo;

    public UpdateDownReturnInfo getUpdateDownReturnInfo() {
        return updateDownReturnInfo;
    }

    public void setUpdateDownReturnInfo(UpdateDownReturnInfo updateDownReturnInfo) {
        this.updateDownReturnInfo = updateDownReturnInfo;
    }
}
