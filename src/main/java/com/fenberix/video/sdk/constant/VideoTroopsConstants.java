package com.fenberix.video.sdk.constant;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量
 */
public class VideoTroopsConstants {
    /** HTTP 连接超时毫秒数 */
    public static final int HTTP_CONNECTIOIN_TIMEOUT = 10000;

    /** HTTP 读取超时毫秒数 */
    public static final int HTTP_SO_TIMEOUT = 10000;

    /** 请求超时毫秒数 */
    public static final long reqTimeoutMillSeconds = 10000;

    /** 协议请求连接超时毫秒数 */
    public static final int tcpTimeoutMillseconds = 5 * 60 * 1000;
    public static final String CHARSET = "UTF-8";

    public static String jarFileName = "fenberix_dynamic_video_troops_sdk_1.2.8-201412172136.jar";
    
    public static String LOCAL_SIGNATRUE_VALUE = "";

    public static int FENBERIX_VOICE_SDK_VERSION = 128;

    /** 当前是否是调试模式 */
    public static final boolean isDebug = false;

    /** 请求最大重连数 */
    public static final int MAX_RECONNECT_TIMES = 3;

    /** 请求成功 */
    public static final int REQUEST_OK = 0;

    /** 强制更新版本 */
    public static final int FORCE_UPDATE = 1;

    /** 非强制更新版本 */
    public static final int NO_FORCE_UPDATE = 0;

    /** 上下文环境句柄 */
    public static Context context;

    // 视频宽
    public static final int iStrWidth = 192;
    // 视频高
    public static final int iStrHeigth = 144;
    public static final Long RESULT_REQ_OK = 0l;

    // 以下是自己定义的异常情况
    public static final Long RESULT_FAIL = -1l; // 服务器错误
    public static final Long RESULT_OUT_RECONNECT_TIMES = -2l; // 超时
    public static final Long RESULT_NEWWORK_ERROR = -3l; // 版本更新请求网络错误

    private static Map<Long, String> versionUpdateMsgCache = new HashMap<Long, String>();
    private static Map<String, String> downLoadMsgCache = new HashMap<String, String>();
    static {
        versionUpdateMsgCache.put(RESULT_FAIL, "服务器响应失败！");
        versionUpdateMsgCache.put(RESULT_OUT_RECONNECT_TIMES, "版本更新请求超时！");
        versionUpdateMsgCache.put(RESULT_NEWWORK_ERROR, "版本更新请求网络错误！");

        downLoadMsgCache.put(DownloadResult.DOWNLOAD_FAIL.name(), "服务器响应失败！");
        downLoadMsgCache.put(DownloadResult.OUT_RECONNECT_TIMES.name(), "版本更新请求超时！");
        downLoadMsgCache.put(DownloadResult.DOWNLOAD_NETWORK_ERROR.name(), "版本更新请求网络错误！");
    }

    public static String getVersionUpdateMsgCache(String key) {
        return downLoadMsgCache.get(key);
    }

    public static String getMsg(Long code) {
        return versionUpdateMsgCache.get(code);
    }

}
