package com.fenberix.video.sdk.constant;

/**
 * 用于jar包下载结果
 */
public enum DownloadResult {
    
    /** 下载成功 */
    DOWNLOAD_SUCCESS,
    
    /** 下载失败 */
    DOWNLOAD_FAIL,
    
    /** 网络错误 */
    DOWNLOAD_NETWORK_ERROR,
    
    /** 超过最大连接数 */
    OUT_RECONNECT_TIMES,
    
    /**文件是否存在*/
    FILE_IS_EXITS,
    
    /**已经没有可用内存了*/
    NO_HAS_AVAILABLE_MEMORY
}
