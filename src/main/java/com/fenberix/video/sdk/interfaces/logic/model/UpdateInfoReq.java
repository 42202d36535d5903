package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * "{\"CMD\":\"100\",\"OBJ\":{\"xUpdateInfo\":{\"sdkType\":\"1\",
 * \"sdkVer\":\"1\",\"appProt\":\"1\",\"appVer\":\"1\",\"coreVer\":\"1\",\"SUuid\":\"1\"}}}"
 * 
 */
public class UpdateInfoReq {

    /** 终端信息 */
    private UpdateDownInfo xUpdateInfo;

    public UpdateDownInfo getxUpdateInfo() {
        return xUpdateInfo;
    }

    public void setxUpdateInfo(UpdateDownInfo xUpdateInfo) {
        this.xUpdateInfo = xUpdateInfo;
    }

}
