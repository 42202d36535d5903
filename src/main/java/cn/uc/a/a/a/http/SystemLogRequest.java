package cn.uc.a.a.a.http;

/**
 * 上传日志的请求参数: 日志内容, 日志类型, 缓冲类型.
 */
public class SystemLogRequest extends RequestParams {

    public void setContent(String content) {
        put("content", content);
    }

    public void setCode(int code) {
        put("code", code);
    }

    public void setRetry(int retry) {
        put("retry", retry);
    }
}
