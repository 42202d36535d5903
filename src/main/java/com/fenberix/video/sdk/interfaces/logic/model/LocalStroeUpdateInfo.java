package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * 本地存储的更新信息：jar文件名与版本号
 */
public class LocalStroeUpdateInfo {

	private String verSionName;

	private Integer verSionNumber;

	public String getVerSionName() {
		return verSionName;
	}

	public void setVerSionName(String verSionName) {
		this.verSionName = verSionName;
	}

	public Integer getVerSionNumber() {
		return verSionNumber;
	}

	public void setVerSionNumber(Integer verSionNumber) {
		this.verSionNumber = verSionNumber;
	}
}
