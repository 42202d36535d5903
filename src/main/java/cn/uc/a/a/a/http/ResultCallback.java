package cn.uc.a.a.a.http;

/**
 * 异步请求的结果回调.
 */
public interface ResultCallback {

    void onResult(HttpResult result);
}
