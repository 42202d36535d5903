package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * 更新响应中的jar信息：文件名、下载地址、版本号
 */
public class UpdateDownReturnInfo {

	private String file_info;

	private String file_url;

	private Integer file_version;

	public String getFile_info() {
		return file_info;
	}

	public String getFile_url() {
		return file_url;
	}

	public Integer getFile_version() {
		return file_version;
	}
}
