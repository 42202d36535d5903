/*
 * Sends service requests over HTTP and turns the replies into HttpResult values. Each static entry
 * point builds a request body with RequestBuilder, creates a fresh worker and calls
 * syncPostInternal. syncPostInternal resolves the URL from the service name when none is given,
 * then hands off to parsePost. parsePost encrypts the body with SecurityUtil, posts it through the
 * worker's HttpConnection, and decrypts replies that carry the m9 marker; for any other reply it
 * either gives up or retries once. The connection field is cleared at the end of every parsePost,
 * so reusing a worker for a second post needs postDirect, which recreates the connection first.
 */
package cn.uc.a.a.a.http;

import cn.uc.sdk.log.AppConfig;
import cn.uc.sdk.log.SdkLog;
import cn.uc.net.http.HttpConnection;
import cn.uc.a.a.a.http.codec.M9Codec;
import cn.uc.a.a.a.http.codec.SecurityUtil;
import com.fenberix.video.sdk.interfaces.util.StringUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpWorker {

    private final static String TAG = "SdkHttpWorker";

    /**
     * Shared by parsePost, including its retry, and by close; set to null once a post finishes.
     */
    private HttpConnection client = null;

    public HttpWorker() {
        client = new HttpConnection();
    }

    /**
     * Posts to the host URL looked up for the service, because the url handed down is null.
     */
    public static HttpResult post(String service, RequestParams request,
            String key) {
        RequestBuilder builder = new RequestBuilder(service, key);
        builder.addParams(request);
        HttpWorker worker = new HttpWorker();
        return worker.syncPostInternal(null, builder.toString(), service);
    }

    /**
     * POST to a specified URL.
     */
    public static HttpResult postToUrl(String url, String service,
            RequestParams request, String key) {
        RequestBuilder builder = new RequestBuilder(service, key);
        builder.addParams(request);
        HttpWorker worker = new HttpWorker();
        return worker.syncPostInternal(url, builder.toString(), service);
    }

    /**
     * Differs from postToUrl only in passing flag to the RequestBuilder constructor.
     */
    public static HttpResult postWithFlag(String url, String service,
            RequestParams request, boolean flag, String key) {
        RequestBuilder builder = new RequestBuilder(service, flag, key);
        builder.addParams(request);
        HttpWorker worker = new HttpWorker();
        return worker.syncPostInternal(url, builder.toString(), service);
    }

    /**
     * A null or empty url is replaced by the address for the service. If that is still empty, for
     * example for a null service, a failure result is returned without any network call. A null
     * result from parsePost is also replaced by HttpResult.failure(service).
     */
    private synchronized HttpResult syncPostInternal(String url,
            String content, String service) {
        SdkLog.costEvent(TAG, "syncPostInternal", "enter", "");
        HttpResult res = null;
        if (StringUtil.isEmpty(url)) {
            url = ServerUrls.getHostUrlForService(service);
        }
        String baseMsg = " url=" + url + ",service=" + service;
        String errorMsg = baseMsg + ",errorMsg=";
        if (StringUtil.isEmpty(url)) {
            /**
             * url为空
             */
            SdkLog.costEvent(TAG, "syncPostInternal", "cost", "Service:"
                    + service + "");
            res = HttpResult.failure(service);
        }
        else {
            res = parsePost(url, content, service, true);

            if (res == null) {
                res = HttpResult.failure(service);
            }

            SdkLog.costEvent(TAG, "syncPostInternal", "cost", "Service:" + service);
        }

        return res;
    }

    /**
     * Unlike the other helpers, no RequestParams are added; the score string is handed to the
     * builder as its extra payload.
     */
    public static HttpResult postWithService(String url, String service,
            String score, String key) {
        RequestBuilder builder = new RequestBuilder(service, key);
        builder.setExtra(score);
        HttpWorker worker = new HttpWorker();
        return worker.syncPostInternal(url, builder.toString(), service);
    }

    /**
     * @param retry
     *            可重试标志
     */
    private HttpResult parsePost(String url, String content, String service,
            boolean retry) {
        // retry is true on the first attempt and false on the single retry. The false value stops
        // further recursion and turns on the retry statistics at the end.
        int responseCode;
        HttpResult res = null;
        byte[] data = null;

        String baseMsg = " url=" + url + ",service=" + service;
        String errorMsg = baseMsg + ",errorMsg=";
        // 日志中隐藏密码
        SdkLog.debug(TAG, "parsePost", "request:" + baseMsg + ",content="
                + (content.contains("\"password\":\"") ? content.replaceAll(
                        "\"password\":\".*?\"", "\"password\":\"*\"") : content));
        // Only the logged copy has its password masked, e.g. "password":"abc" is logged as
        // "password":"*". The unmasked content is what gets encrypted here, with the KEY_TABLE_2
        // keys and version byte 5.
        byte[] sendContent = SecurityUtil.encryptBytes(content);
        try {
            data = client.post(url, sendContent);

            responseCode = client.getStatusCode();
            // A reply counts as encrypted when its first two bytes are 'm' and '9', whatever the
            // status code. Such replies are decoded with the KEY_TABLE_1 keys, a different key set
            // from the one used for sending.
            if (M9Codec.isEncoded(data)) {
                String decodeString = SecurityUtil.decryptWithTable1(data);
                SdkLog.debug(TAG, "parsePost", "response:"
                        + baseMsg
                        + ",content="
                        + (decodeString.contains("\"password\":\"") ? decodeString
                                .replaceAll("\"password\":\".*?\"",
                                        "\"password\":\"*\"") : decodeString));
                res = new HttpResult(service, decodeString);
            }
            else {
                // An abort comes from close() being called during the post; it yields code -11
                // with an empty message and no retry.
                if (responseCode == HttpConnection.ERR_ABORTED) {
                    SdkLog.debug(TAG, "parsePost", "用户主动断开HTTP连接");
                    res = HttpResult.failure(-11, "");
                }
                else {
                    errorMsg = baseMsg + ",responseCode=" + responseCode
                            + ",errorMsg=";
                    // With no network nothing is retried; res stays null and becomes
                    // failure(service) below.
                    if (responseCode == HttpConnection.ERR_NO_NETWORK) {
                        SdkLog.debug(TAG, "parsePost", errorMsg
                                + "client not network" + ",content="
                                + (data == null ? null : new String(data)));
                    }
                    else {
                        // Lowercasing lets the markers below match regardless of case.
                        String dataStr = new String(data).toLowerCase();

                        if (dataStr != null) {
                            // HTML or XML bodies that mention "wlan" or "authentication is
                            // required" are only logged; any other such page is retried once.
                            if (dataStr.indexOf("<html") != -1
                                    || dataStr.indexOf("<?xml") != -1) {
                                if (dataStr.indexOf("wlan") != -1) {
                                    SdkLog.debug(TAG, "parsePost", errorMsg
                                            + "response m9decode failed"
                                            + "，category = wlan"
                                            + "， content="
                                            + (data == null ? null
                                                    : new String(data)));
                                }
                                else if (dataStr
                                        .indexOf("authentication is required") != -1) {
                                    SdkLog.debug(TAG, "parsePost", errorMsg
                                            + "response m9decode failed"
                                            + "，category = Authentication is required"
                                            + "， content="
                                            + (data == null ? null
                                                    : new String(data)));
                                }
                                else {
                                    if (retry == true) {
                                        SdkLog
                                                .debug(TAG, "parsePost",
                                                        errorMsg
                                                                + "response m9decode failed"
                                                                + ",content="
                                                                + (data == null ? null
                                                                        : new String(
                                                                                data)));
                                        // The retry runs before client is cleared at the end of
                                        // this call, so it still has a connection to use; its
                                        // result replaces res.
                                        res = parsePost(url, content, service,
                                                false);
                                    }
                                }
                            }
                            else {
                                // Plain bodies containing "auth" anywhere are only logged, so a
                                // body of "unauthorized" is not retried. Every other body is
                                // retried once while retry is still true.
                                if (dataStr.indexOf("auth") != -1) {
                                    SdkLog.debug(TAG, "parsePost", errorMsg
                                            + "response m9decode failed"
                                            + "，category = auth" + "， content="
                                            + (data == null ? null
                                                    : new String(data)));
                                }
                                else if (retry == true) {
                                    SdkLog.debug(TAG, "parsePost", errorMsg
                                            + "response m9decode failed"
                                            + ",content="
                                            + (data == null ? null : new String(
                                                    data)));
                                    res = parsePost(url, content, service, false);
                                }
                            }
                        }
                    }
                }
            }
        } catch (ConnectTimeoutException e) {
            // Each caught exception is only logged, leaving res null, so the call still ends with
            // a failure result.
            SdkLog.warn(TAG, "parsePost", errorMsg + e.getMessage());
        } catch (ClientProtocolException e) {
            SdkLog.warn(TAG, "parsePost", errorMsg + e.getMessage());
        } catch (IOException e) {
            SdkLog.warn(TAG, "parsePost", errorMsg + e.getMessage());
        } catch (IllegalStateException e) {
            String msg = errorMsg + e.getMessage();
            SdkLog.error(TAG, "parsePost", "network", msg, e, 2, AppConfig
                    .getExtra(""));
        } catch (Exception e) {
            String msg = errorMsg + e.getMessage();
            SdkLog.error(TAG, "parsePost", "network", msg, e, 2, AppConfig
                    .getExtra(""));
        }

        if (res == null) {
            res = HttpResult.failure(service);
        }
        // 仅在重试时统计
        if (retry == false) {
            if (res.isSuccess()) {
                SdkLog.statSimple("netRetrySucc", "", "");
            }
            else {
                SdkLog.statSimple("netRetryFail", "", "");
            }
        }

        // Drops the connection after every post; a later post on the same worker needs postDirect
        // to create a new one.
        client = null;
        return res;
    }

    /**
     * 异步Post操作.
     */
    public static void postAsync(final String service,
            final RequestParams request, final ResultCallback callback,
            final String key) {
        // Runs each post on its own new thread, and callback.onResult is invoked on that thread
        // rather than the caller's.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpResult res = HttpWorker.postToUrl(null, service, request,
                        key);
                callback.onResult(res);
            }

        }).start();
    }

    /**
     * Aborting a post in progress makes parsePost report code -11. Once a post has finished,
     * client is null and this does nothing.
     */
    public void close() {
        if (client != null) {
            client.abort();
        }
    }

    /**
     * Unlike the static helpers, this reuses this worker and recreates the connection when an
     * earlier post has cleared it. syncPostInternal is synchronized, so posts on one worker run
     * one at a time.
     */
    public HttpResult postDirect(String service, RequestParams request,
            String key) {
        RequestBuilder builder = new RequestBuilder(service, key);
        builder.addParams(request);
        if (client == null) {
            client = new HttpConnection();
        }
        return syncPostInternal(null, builder.toString(), service);
    }

}
