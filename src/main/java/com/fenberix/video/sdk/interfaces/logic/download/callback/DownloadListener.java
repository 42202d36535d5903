package com.fenberix.video.sdk.interfaces.logic.download.callback;

/**
 * 文件下载回调接口
 * 
 */
public interface DownloadListener {
	
	/**
	 * 下载进度回调接口
	 * 
	 * @param downloadUrl 下载地址
	 * @param progress 下载进度
	 * @param totalSize 文件总大小
	 * @param msg 消息码
	 */
	public void onDownloadProgress(String downloadUrl, int progress, int totalSize,int msg);
	
	/**
	 * 下载结果回调接口
	 * 
	 * @param downloadResult 下载结果
	 * @param downloadUrl 下载地址
	 * @param localFile 本地保存路径
	 * @param msg 消息码
	 */
	public void onDownloadResult(int downloadResult, String downloadUrl, String localFile,int msg);
}
