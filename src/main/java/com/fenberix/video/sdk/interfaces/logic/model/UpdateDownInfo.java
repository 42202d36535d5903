package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * 更新请求的终端信息
 */
public class UpdateDownInfo {

	private String sdkType;

	private String sdkVer;

	private String appProt;

	private String appVer;

	private String coreVer;

	private String SUuid;

	public UpdateDownInfo(String sdkType, String sdkVer, String appProt, String appVer, String coreVer, String SUuid) {
		this.sdkType = sdkType;
		this.sdkVer = sdkVer;
		this.appProt = appProt;
		this.appVer = appVer;
		this.coreVer = coreVer;
		this.SUuid = SUuid;
	}
}
