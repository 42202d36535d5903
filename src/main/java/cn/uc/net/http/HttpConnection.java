/*
 * Performs HTTP GET, HEAD and POST requests on Android through either Apache HttpClient or
 * HttpURLConnection, applying the device proxy, timeouts, user agent, cookies and gzip decoding.
 * Each request method first asks DeviceInfo whether a network is available, builds a fresh
 * single-use client, records its outcome in statusCode (an HTTP status or a negative ERR_ code)
 * and lastHttpStatus, and shuts the client down afterwards. The GET helpers add query parameters
 * through appendParams and normalizeUrl, then follow redirects by calling themselves again on a
 * URL from ResponseParser or from a Location header, capped by the shared redirects counter. post
 * picks the transport from the SDK level and the proxy setting, and stores its live connection or
 * client in volatile fields so that abort() on another thread can close it. Instances hold
 * per-request state, so concurrent calls on one instance overwrite each other's statusCode and
 * redirect count.
 */
package cn.uc.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import cn.uc.sdk.log.AppConfig;
import cn.uc.sdk.log.SdkLog;
import cn.uc.sdk.core.common.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpConnection
{
    /**
     * Negative so they never collide with real HTTP statuses, which are positive; they are written
     * to statusCode when no network is reported, when no response object was obtained, or when
     * abort() interrupted a POST.
     */
    public static final int ERR_NO_NETWORK = -1;
    public static final int ERR_NO_RESPONSE = -2;
    public static final int ERR_OTHER = -3;
    public static final int ERR_ABORTED = -4;
    protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    /**
     * Lower case is fine because HTTP header names are case-insensitive; the URL-connection POST
     * path spells the same header as "Content-Type".
     */
    protected static final String HEADER_CONTENT_TYPE = "content-type";
    protected static final String ENCODING_GZIP = "gzip";
    protected static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * Milliseconds, used for both the connect and the read timeout; getTimeout picks the 40 s
     * value whenever DeviceInfo reports a proxy.
     */
    private static final int TIMEOUT_DEFAULT = 20000;
    private static final int TIMEOUT_PROXY = 40000;
    private static final String ENCODING_UTF8 = "UTF-8";
    private static final String HEADER_LOCATION = "location";
    private static final String LOG_TAG = "HttpConnection";
    /**
     * Caps recursive redirect following: the check is redirects++ < 10, so with the counter
     * starting at 0 a chain gets 10 follow-up requests (11 in total) before the current body is
     * returned.
     */
    private static final int MAX_REDIRECTS = 10;
    /**
     * Must stay non-null because several methods call length() on it; an empty string means no
     * User-Agent parameter is set on the client.
     */
    protected String userAgent = "";
    /**
     * Read once at construction; the GET and HEAD methods set it as the client's default proxy,
     * replacing whatever applyProxy chose.
     */
    protected HttpHost proxyHost = null;
    /**
     * Outcome of the most recent request on this instance: an HTTP status from the response, or
     * one of the ERR_ codes; every request method overwrites it.
     */
    protected int statusCode;
    protected Context context = null;

    private String redirectUrl = null;
    /**
     * Updated only when a real response arrives, so unlike statusCode it keeps the last genuine
     * HTTP status across later failures; -1 until the first response.
     */
    private int lastHttpStatus = -1;
    /**
     * Set only by the two POST paths and read by abort() from another thread, hence volatile; the
     * POST finally blocks null them again.
     */
    private volatile HttpURLConnection urlConnection = null;
    private volatile HttpClient httpClient = null;
    /**
     * Raised by abort() and checked by the POST paths before and after I/O; each POST resets it to
     * false when it finishes.
     */
    private volatile boolean aborted = false;
    /**
     * Shared across the recursive calls of one redirect chain and reset to 0 when a chain ends, so
     * it is per-instance state rather than per-call.
     */
    private int redirects = 0;

    /**
     * Takes the application context from AppConfig, so AppConfig must have a context before any
     * HttpConnection is created.
     */
    public HttpConnection()
    {
        super();
        context = AppConfig.getContext();
        this.proxyHost = DeviceInfo.getDefaultProxy(context);
    }

    public HttpConnection(String ua)
    {
        this();
        userAgent = ua;
    }

    /**
     * Derived from the proxy setting at call time, so a proxy switched on or off after
     * construction still changes the timeouts of later requests.
     */
    public static int getTimeout(Context context)
    {
        return DeviceInfo.isProxyEnabled(context) ? TIMEOUT_PROXY : TIMEOUT_DEFAULT;
    }

    /**
     * Builds a new client per request, with its own connection manager, so callers must shut its
     * connection manager down when done; ua must be non-null because its length is read.
     */
    protected static DefaultHttpClient createHttpClient(Context context, String ua)
    {
        SchemeRegistry registry = new SchemeRegistry();

        // HTTP Support
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // HTTPS Support
        try
        {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            registry.register(new Scheme("https", sf, 443));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        HttpParams params = new BasicHttpParams();
        // The same params object is handed to the client below, so the user agent and timeouts set
        // on it after this line still take effect.
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);

        if (ua.length() > 0)
        {
            HttpProtocolParams.setUserAgent(params, ua);
        }

        // Connect and socket (read) timeouts get the same value, e.g. 20000 ms without a proxy and
        // 40000 ms with one.
        HttpConnectionParams.setConnectionTimeout(params, getTimeout(context));
        HttpConnectionParams.setSoTimeout(params, getTimeout(context));

        // http set up
        DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);

        // 动态获取代理
        applyProxy(httpClient, context);

        // Adds "Accept-Encoding: gzip" only when the caller has not already set that header, so an
        // explicit choice by the caller is kept.
        httpClient.addRequestInterceptor(new HttpRequestInterceptor()
        {
            public void process(HttpRequest request, HttpContext context) throws HttpException, IOException
            {
                // Add header to accept gzip content
                if (!request.containsHeader(HEADER_ACCEPT_ENCODING))
                {
                    request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
                }
            }
        });

        // Pairs with the request interceptor: when the server answers with gzip, the entity is
        // replaced so every later getContent() yields inflated bytes.
        httpClient.addResponseInterceptor(new HttpResponseInterceptor()
        {
            public void process(HttpResponse response, HttpContext context) throws HttpException, IOException
            {
                // Inflate any responses compressed with gzip
                final HttpEntity entity = response.getEntity();

                // Responses without a body, such as HEAD replies, leave nothing to wrap.
                if (entity == null)
                {
                    return;
                }

                final Header encoding = entity.getContentEncoding();
                if (encoding != null)
                {
                    for (HeaderElement element : encoding.getElements())
                    {
                        // Returns after the first gzip element so the entity is wrapped once;
                        // wrapping twice would try to inflate already inflated data.
                        if (element.getName().equalsIgnoreCase(ENCODING_GZIP))
                        {
                            response.setEntity(new GzipEntity(response.getEntity()));
                            return;
                        }
                    }
                }
            }
        });

        return httpClient;
    }

    /**
     * Sets a default proxy only when a proxy is enabled and a host is known; otherwise the client
     * connects directly.
     */
    private static void applyProxy(DefaultHttpClient httpClient, Context context)
    {
        if (DeviceInfo.isProxyEnabled(context))
        {
            String proxyHost = DeviceInfo.getProxyHost(context);

            if (proxyHost != null)
            {
                HttpHost host = new HttpHost(proxyHost, DeviceInfo.getProxyPort(context));

                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            }
        }
    }

    /**
     * Copies the stream to memory in 1024-byte reads until read returns -1; e.g. a 2500-byte body
     * takes reads of 1024, 1024 and 452 bytes. It does not close the stream.
     */
    private static byte[] readStream(InputStream inStream) throws IOException
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer, 0, buffer.length)) != -1)
        {
            outStream.write(buffer, 0, len);
        }
        return outStream.toByteArray();
    }

    /**
     * POST through HttpClient: the client goes into the field so abort() can shut it down; the
     * whole body is read into memory, and exceptions propagate unless an abort caused them.
     */
    private byte[] postByHttpClient(final String urlAddr, byte[] data) throws ClientProtocolException, IOException
    {
        Context context = this.context;
        if (!DeviceInfo.isNetworkAvailable(context))
        {
            statusCode = ERR_NO_NETWORK;
            return null;
        }

        byte[] result = null;
        HttpResponse response = null;

        try
        {
            // Stored in the field rather than a local so that abort() on another thread can reach
            // this client and close its connections.
            httpClient = createHttpClient(context, userAgent);
            HttpPost request = new HttpPost(urlAddr);
            request.setHeader(HEADER_CONTENT_TYPE, FORM_CONTENT_TYPE);
            request.setEntity(new ByteArrayEntity(data));
            // Lets an abort() that arrived between client creation and this point skip the request
            // entirely.
            if (!aborted)
            {
                response = httpClient.execute(request);
                // Reads the whole body; a gzip response has already been wrapped by the
                // interceptor, so these are inflated bytes.
                result = EntityUtils.toByteArray(response.getEntity());
            }
        }
        catch (ClientProtocolException e)
        {
            // Shutting down the connection manager from abort() surfaces here as an exception;
            // when that was the cause it becomes ERR_ABORTED instead of reaching the caller.
            if (aborted)
            {
                SdkLog.debug(LOG_TAG, "getBodyStrByPostHttpClient", "主动断开HTTP连接");
                statusCode = ERR_ABORTED;
            }
            else
            {
                throw e;
            }
        }
        catch (IOException e)
        {
            if (aborted)
            {
                SdkLog.debug(LOG_TAG, "getBodyStrByPostHttpClient", "主动断开HTTP连接");
                statusCode = ERR_ABORTED;
            }
            else
            {
                throw e;
            }
        }
        finally
        {
            // Order matters: the HTTP status is recorded first, then an abort overrides it, e.g. a
            // 200 response with aborted set ends as ERR_ABORTED with a null result.
            if (response != null)
            {
                statusCode = response.getStatusLine().getStatusCode();
                lastHttpStatus = statusCode;
            }
            else
            {
                statusCode = ERR_NO_RESPONSE;
            }

            if (aborted)
            {
                statusCode = ERR_ABORTED;
                result = null;
            }

            // The client is single-use, so its manager is always shut down here, releasing the
            // pooled connection.
            if (httpClient != null)
            {
                httpClient.getConnectionManager().shutdown();
            }
            // Clearing the flag and both fields returns the instance to a state where the next
            // POST starts un-aborted and abort() has nothing stale to close.
            aborted = false;
            urlConnection = null;
            httpClient = null;
        }

        return result;
    }

    /**
     * Reads the WebView cookie store for the URL; the result may be null, which the GET caller
     * checks.
     */
    @SuppressWarnings("deprecation")
    private String getCookie(String urlAddr)
    {
        return CookieManager.getInstance().getCookie(urlAddr);
    }

    /**
     * POST through HttpURLConnection, with the same network check and abort handling as the
     * HttpClient path, but the proxy is passed through system properties.
     */
    private byte[] postByUrlConnection(String urlAddr, byte[] data) throws ClientProtocolException, IOException
    {
        Context context = this.context;
        if (!DeviceInfo.isNetworkAvailable(context))
        {
            statusCode = ERR_NO_NETWORK;
            return null;
        }

        byte[] result = null;
        try
        {
            URL url = new URL(urlAddr);
            // Kept in the volatile field so abort() can disconnect it while connect, write or read
            // is blocked.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(getTimeout(context));
            urlConnection.setReadTimeout(getTimeout(context));

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestProperty("Content-Type", FORM_CONTENT_TYPE);
            // System properties are process-wide, so these settings also affect every other
            // HttpURLConnection in the process.
            System.setProperty("http.keepAlive", "false");
            // Proxy properties are set when DeviceInfo has a host and cleared otherwise, so a
            // proxy left over from an earlier call does not stay in effect.
            if (DeviceInfo.isProxyEnabled(context))
            {
                String proxyHost = DeviceInfo.getProxyHost(context);
                if (proxyHost != null)
                {
                    System.setProperty("http.proxyHost", proxyHost);
                    System.setProperty("http.proxyPort", String.valueOf(DeviceInfo.getProxyPort(context)));
                }
                else
                {
                    System.clearProperty("http.proxyHost");
                    System.clearProperty("http.proxyPort");
                }
            }
            else
            {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            }

            urlConnection.connect();

            // After connect an abort may already have happened; then nothing is written and the
            // finally block reports ERR_ABORTED.
            if (!aborted)
            {
                DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                dos.write(data);
                dos.flush();

                // Asking for the response code completes the request, so it comes after the body
                // is flushed; statusCode is therefore already set before reading the body.
                statusCode = urlConnection.getResponseCode();
                lastHttpStatus = statusCode;
                dos.close();

                // HttpURLConnection.getInputStream throws for error statuses such as 404, so in
                // that case the caller gets an IOException while statusCode already holds the HTTP
                // status.
                result = readStream(urlConnection.getInputStream());

                urlConnection.disconnect();
            }
        }
        catch (ClientProtocolException e)
        {
            // Errors caused by abort() disconnecting the connection are turned into ERR_ABORTED;
            // any other failure is rethrown to the caller.
            if (aborted)
            {
                SdkLog.debug(LOG_TAG, "getBodyStrByPostHttpUrlConnection", "主动断开HTTP连接");
                statusCode = ERR_ABORTED;
            }
            else
            {
                throw e;
            }
        }
        catch (IOException e)
        {
            if (aborted)
            {
                SdkLog.debug(LOG_TAG, "getBodyStrByPostHttpUrlConnection", "主动断开HTTP连接");
                statusCode = ERR_ABORTED;
            }
            else
            {
                throw e;
            }
        }
        finally
        {
            // Unlike the HttpClient path this does not write ERR_NO_RESPONSE here; only an abort
            // overrides statusCode, and it nulls the result.
            if (aborted)
            {
                statusCode = ERR_ABORTED;
                result = null;
            }

            // Disconnecting again is harmless after the success path already did; on failure it
            // releases the socket.
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
            aborted = false;
            urlConnection = null;
            httpClient = null;
        }

        return result;
    }

    /**
     * Meaningful only after a request; it returns the HTTP status or a negative ERR_ code of the
     * latest call on this instance.
     */
    public int getStatusCode()
    {
        return statusCode;
    }

    /**
     * GET method
     */
    public String getStringByGet(String url, HashMap<String, String> headers)
    {
        // GET returning the body as text, following a URL that ResponseParser extracts from the
        // response; it returns "" when no network is reported, and on failure the empty or partial
        // body with statusCode set to ERR_NO_RESPONSE.
        Context context = this.context;
        if (!DeviceInfo.isNetworkAvailable(context))
        {
            statusCode = ERR_NO_NETWORK;
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // The map becomes query parameters, not request headers; the URL is also normalized, so an
        // https URL with no port gets :443 added.
        url = appendParams(url, headers);
        SdkLog.debug(LOG_TAG, "getBodyStrByGet", url);
        String errMsg = "Http Request Get UrlAddr:" + url + "\n";

        BufferedReader reader = null;
        HttpResponse response = null;
        // A local variable that hides the field, so abort() cannot reach the client used by this
        // GET.
        HttpClient httpClient = null;
        String urlAdd = "";

        try
        {
            // 初始化httpclient
            httpClient = createHttpClient(context, userAgent);
            HttpParams params = httpClient.getParams();
            // Replaces the proxy that createHttpClient may have set from the current device state
            // with the one captured at construction.
            if (this.proxyHost != null)
            {
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, this.proxyHost);
                SdkLog.debug(LOG_TAG, "getBodyStrByGet", proxyHost.getHostName() + "," + proxyHost.getPort());
            }
            else
            {
                SdkLog.debug(LOG_TAG, "getBodyStrByGet", "proxy is null");
            }

            if (this.userAgent.length() > 0)
            {
                HttpProtocolParams.setUserAgent(params, userAgent);
                SdkLog.debug(LOG_TAG, "getBodyStrByGet", "User-agent :" + userAgent);
            }
            else
            {
                SdkLog.debug(LOG_TAG, "getBodyStrByGet", "User-agent null");
            }

            // 执行请求
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("Accept", "*/*");
            httpget.setHeader(HEADER_CONTENT_TYPE, FORM_CONTENT_TYPE);
            // 提交cookie
            String cookie = getCookie(url);
            if (cookie != null && cookie.length() > 0)
            {
                httpget.setHeader("Cookie", cookie);
            }

            response = httpClient.execute(httpget);
            HttpEntity entity = response.getEntity();
            // Decoded with the platform default charset; every line gets "\r\n", so a body "a\nb"
            // becomes "a\r\nb\r\n".
            reader = new BufferedReader(new InputStreamReader(entity.getContent()), 1024);
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                builder.append(line);
                builder.append("\r\n");
            }

            // Runs only after a successful read, copying cookies the server set into the WebView
            // store for this URL.
            syncCookies(url, (DefaultHttpClient) httpClient);
            // A non-empty result is used below as the next URL to fetch, chaining requests through
            // the response.
            urlAdd = ResponseParser.parse(builder.toString(), response, url);

        }
        catch (ClientProtocolException e)
        {
            // Only the first line of the exception text is logged, splitting on either newline
            // character.
            SdkLog.error(LOG_TAG, "getBodyStrByGet", "network", errMsg + e.toString().split("\n|\r")[0], null,
                    2, AppConfig.getString("key_mve"));
        }
        catch (IOException e)
        {
            // 读取应答时断开：丢弃不完整的内容
            response = null;
            builder.setLength(0);
            SdkLog.error(LOG_TAG, "getBodyStrByGet", "network", errMsg + e.toString().split("\n|\r")[0], null,
                    2, AppConfig.getString("key_mve"));
        }
        catch (IllegalStateException e)
        {
            SdkLog.error(LOG_TAG, "getBodyStrByGet", "network", errMsg + e.toString().split("\n|\r")[0], null,
                    2, AppConfig.getString("key_mve"));
        }
        catch (Exception e)
        {
            SdkLog.error(LOG_TAG, "getBodyStrByGet", "network", errMsg + e.toString().split("\n|\r")[0], null,
                    2, AppConfig.getString("key_mve"));
        }
        finally
        {
            // Every exit path sets statusCode here; lastHttpStatus changes only when a response
            // object exists.
            if (response != null)
            {
                statusCode = response.getStatusLine().getStatusCode();
                lastHttpStatus = statusCode;
            }
            else
            {
                statusCode = ERR_NO_RESPONSE;
            }

            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            // Shuts the manager down whether or not the request succeeded, since the client is
            // never reused.
            if (httpClient != null)
            {
                httpClient.getConnectionManager().shutdown();
            }
        }

        SdkLog.debug(LOG_TAG, "getBodyStrByGet", builder.toString());

        // With ten follow-ups already made, the post-increment check fails; e.g. at redirects ==
        // 10 the test 10 < 10 is false and the current body is returned.
        if (null != urlAdd && urlAdd.length() > 0 && redirects++ < MAX_REDIRECTS)
        {
            // Parameters were already appended to the original URL, so the follow-up gets an empty
            // map; only the final body in the chain is returned.
            return getStringByGet(urlAdd, new HashMap<String, String>());
        }

        // Reached only at the end of a chain, so the next top-level call starts counting from
        // zero.
        redirects = 0;
        return builder.toString();
    }

    /**
     * HEAD 请求
     */
    public HttpResponse getHeadResponse(String url)
    {
        // HEAD request returning the raw response, or null when there is no network or the request
        // failed; its client is shut down before return, and HEAD replies carry no body, so
        // callers read the status line and headers.
        Context context = this.context;
        if (!DeviceInfo.isNetworkAvailable(context))
        {
            this.statusCode = ERR_NO_NETWORK;
            return null;
        }
        // Only https URLs without a port are changed by normalizeUrl; other URLs pass through as
        // given.
        if (url != null)
        {
            url = normalizeUrl(url);
        }

        StringBuilder builder = new StringBuilder();
        SdkLog.debug(LOG_TAG, "getResponseByHead", url);
        HttpResponse response = null;
        HttpClient httpClient = null;
        try
        {
            // 初始化httpclient
            httpClient = createHttpClient(context, userAgent);

            HttpParams params = httpClient.getParams();
            if (this.proxyHost != null)
            {
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, this.proxyHost);
                SdkLog.debug(LOG_TAG, "getResponseByHead", proxyHost.getHostName() + "," + proxyHost.getPort());
            }
            else
            {
                SdkLog.debug(LOG_TAG, "getResponseByHead", "proxy is null");
            }

            if (this.userAgent.length() > 0)
            {
                HttpProtocolParams.setUserAgent(params, this.userAgent);
                SdkLog.debug(LOG_TAG, "getResponseByHead", "User-agent :" + userAgent);
            }
            else
            {
                SdkLog.debug(LOG_TAG, "getResponseByHead", "User-agent null");
            }

            // 使用HEAD请求
            HttpHead httphead = new HttpHead(url);
            // No query parameters are appended here, unlike the GET methods.
            httphead.setHeader(HEADER_CONTENT_TYPE, FORM_CONTENT_TYPE);
            response = httpClient.execute(httphead);
        }
        catch (ClientProtocolException e)
        {
            SdkLog.error(LOG_TAG, "getResponseByHead", "network", e.toString().split("\n|\r")[0], null,
                    2, AppConfig.getString("key_mve"));
        }
        catch (IOException e)
        {
            SdkLog.error(LOG_TAG, "getResponseByHead", "network", e.toString().split("\n|\r")[0], null,
                    2, AppConfig.getString("key_mve"));
        }
        catch (IllegalStateException e)
        {
            SdkLog.error(LOG_TAG, "getResponseByHead", "network", e.toString().split("\n|\r")[0], null,
                    2, AppConfig.getString("key_mve"));
        }
        catch (Exception e)
        {
            SdkLog.error(LOG_TAG, "getResponseByHead", "network", e.toString().split("\n|\r")[0], null,
                    2, AppConfig.getString("key_mve"));
        }
        finally
        {
            // Same status bookkeeping as the GET path: a response yields its HTTP status,
            // otherwise ERR_NO_RESPONSE.
            if (response != null)
            {
                this.statusCode = response.getStatusLine().getStatusCode();
                lastHttpStatus = this.statusCode;
            }
            else
            {
                this.statusCode = ERR_NO_RESPONSE;
            }

            if (httpClient != null)
            {
                httpClient.getConnectionManager().shutdown();
            }
        }
        SdkLog.debug(LOG_TAG, "getResponseByHead", builder.toString());
        return response;
    }

    /**
     * 同步所有cookie
     *
     * @param url        cookie对应的URL
     * @param httpclient DefaultHttpClient对象
     */
    public void syncCookies(String url, DefaultHttpClient httpclient)
    {
        // Uses AppConfig's context, not this.context; CookieSyncManager.createInstance must run
        // before getInstance().sync() below.
        Context context = AppConfig.getContext();
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        // 允许使用cookies
        cookieManager.setAcceptCookie(true);

        // Reads every cookie the HttpClient collected during the request, including cookies
        // received on earlier redirected requests of the same client.
        List<Cookie> cookies = httpclient.getCookieStore().getCookies();

        // 将Cookie同步到WebView
        String cookieStr = "";
        // Each cookie is rebuilt as a Set-Cookie style string, e.g. name sid, value abc, path "/",
        // no domain or expiry gives "sid=abc; Path=/;" and then "sid=abc; Path=/".
        for (Cookie cookie : cookies)
        {
            cookieStr = cookie.getName() + "=" + cookie.getValue();
            if (cookie.getDomain() != null)
            {
                cookieStr += "; Domain=" + cookie.getDomain();
            }
            if (cookie.getPath() != null)
            {
                cookieStr += "; Path=" + cookie.getPath();
            }
            if (cookie.getExpiryDate() != null)
            {
                cookieStr += "; Expires=" + cookie.getExpiryDate().toGMTString();
            }
            cookieStr += ";";
            // The string always ends with ";" at this point, so this always removes exactly that
            // trailing semicolon.
            if (cookieStr.length() > 0)
            {
                cookieStr = cookieStr.substring(0, cookieStr.length() - 1);
            }
            // Stored under the request URL; a Domain attribute in the string lets the WebView
            // apply the cookie to that domain.
            cookieManager.setCookie(url, cookieStr);

            // 清除本系统下所有已失效的cookie
            cookieManager.removeExpiredCookie();

            // 立即同步刚合并好的cookie
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * for post method and statusCode
     */
    public byte[] post(String urlAddr, byte[] data) throws ClientProtocolException, IOException
    {

        /* 接口版本 or 是否使用了代理 -> 使用一种连接方式 */

        if (Integer.parseInt(Build.VERSION.SDK) >= 9)
            return postByUrlConnection(urlAddr, data);
        else if (DeviceInfo.isProxyEnabled(this.context))// 自定义线程安全的HTTPCONN
            return postByHttpClient(urlAddr, data);
        else if (Integer.parseInt(Build.VERSION.SDK) <= 7)// 使用自定义线程安全的HTTPCONN
            return postByHttpClient(urlAddr, data);
        else
            return postByUrlConnection(urlAddr, data);
    }

    /**
     * Unlike getStatusCode it never holds an ERR_ code once a real response has been seen, since
     * only responses update it.
     */
    public int getLastHttpStatus()
    {
        return lastHttpStatus;
    }

    public String normalizeUrl(String url)
    {
        if (URLUtil.isHttpsUrl(url))
        {
            URL httpsUrl;
            try
            {
                httpsUrl = new URL(url);
                int port = httpsUrl.getPort();
                if (port == -1)
                {
                    String protocol = httpsUrl.getProtocol();
                    String host = httpsUrl.getHost();
                    String file = httpsUrl.getPath();
                    String query = httpsUrl.getQuery();

                    String normalizedUrl = protocol + "://" + host + ":" + 443 + file;
                    if (query != null)
                    {
                        normalizedUrl += "?" + query;
                    }

                    return normalizedUrl;
                }
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
        }

        return url;
    }

    /**
     * 禁止HttpClient自动从响应头里取出跳转的目标路径，由我们自己来实现跳转：
     * 在状态码为30x时查找location响应头，如果有则用它来实现跳转。
     */
    public String getStringFollowRedirect(String url, HashMap<String, String> headers)
    {
        // Entry point for GETs that handle 30x responses themselves, then follow either the
        // Location header or a ResponseParser URL, returning "" when no network is reported.
        Context context = this.context;
        if (!DeviceInfo.isNetworkAvailable(context))
        {
            statusCode = ERR_NO_NETWORK;
            return "";
        }

        StringBuilder builder = new StringBuilder();
        url = appendParams(url, headers);
        SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", url);
        String errMsg = "Http Request Get UrlAddr:" + url + "\n";
        BufferedReader reader = null;
        HttpResponse response = null;
        HttpClient httpClient = null;

        String resultUrl = "";
        try
        {
            // 初始化httpclient
            httpClient = createHttpClient(context, userAgent);
            HttpParams params = httpClient.getParams();

            // With automatic redirects off, 30x responses come back to this method so their
            // Location headers can be read in the switch below.
            HttpClientParams.setRedirecting(params, false);
            if (this.proxyHost != null)
            {
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, this.proxyHost);
                SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", proxyHost.getHostName() + "," + proxyHost.getPort());
            }
            else
            {
                SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", "proxy is null");
            }

            if (this.userAgent.length() > 0)
            {
                HttpProtocolParams.setUserAgent(params, this.userAgent);
                SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", "User-agent :" + userAgent);
            }
            else
            {
                SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", "User-agent null");
            }

            // 执行请求
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("Accept", "*/*");
            httpget.setHeader(HEADER_CONTENT_TYPE, FORM_CONTENT_TYPE);
            response = httpClient.execute(httpget);

            // Always safe here because execute returned a response, or an exception jumped to a
            // catch.
            SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", "getStatusLine = " + response.getStatusLine().toString());
            HttpEntity entity = response.getEntity();
            reader = new BufferedReader(new InputStreamReader(entity.getContent()), 1024);
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                builder.append(line);
                builder.append("\r\n");
            }

            // Evaluated for every response, but the switch below ignores it when the status is one
            // of the handled 30x codes.
            resultUrl = ResponseParser.parse(builder.toString(), response, url);
        }
        catch (ClientProtocolException e)
        {
            SdkLog.error(LOG_TAG, "getBodyStrWithRedirect", "network", errMsg + e.toString().split("\n|\r")[0], null,
                    2, AppConfig.getString("key_mve"));
        }
        catch (IOException e)
        {
            // 读取应答时断开：丢弃不完整的内容
            response = null;
            builder.setLength(0);
            SdkLog.error(LOG_TAG, "getBodyStrWithRedirect", "io", errMsg + e.toString().split("\n|\r")[0], null,
                    63, AppConfig.getString("key_mve"));
        }
        catch (IllegalStateException e)
        {
            SdkLog.error(LOG_TAG, "getBodyStrWithRedirect", "network", errMsg + e.toString().split("\n|\r")[0], null,
                    2, AppConfig.getString("key_mve"));
        }
        catch (Exception e)
        {
            SdkLog.error(LOG_TAG, "getBodyStrWithRedirect", "network", errMsg + e.toString().split("\n|\r")[0], null,
                    2, AppConfig.getString("key_mve"));
        }
        finally
        {
            // Unlike getStringByGet, the client is not shut down here; each switch branch shuts it
            // down before returning or recursing.
            if (response != null)
            {
                this.statusCode = response.getStatusLine().getStatusCode();
                lastHttpStatus = this.statusCode;
            }
            else
            {
                this.statusCode = ERR_NO_RESPONSE;
            }
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", builder.toString());
        // Only 301, 302, 303 and 307 take the Location path; other statuses, including 300 and the
        // negative ERR_ codes, fall to default.
        switch (statusCode)
        {
            case HttpStatus.SC_MOVED_PERMANENTLY:
            case HttpStatus.SC_MOVED_TEMPORARILY:
            case HttpStatus.SC_SEE_OTHER:
            case HttpStatus.SC_TEMPORARY_REDIRECT:
                // 获得所有location的头
                Header[] locationHeaders = response.getHeaders(HEADER_LOCATION);
                int headersLength = locationHeaders.length;
                int index = 0;
                // Each iteration overwrites redirectUrl, so when several Location headers exist
                // the last one is followed.
                while (index < headersLength)
                {
                    // 最后一个为实际的redirect，相对地址按当前url解析
                    try
                    {
                        redirectUrl = new URL(new URL(url), locationHeaders[index].getValue()).toString();
                    }
                    catch (MalformedURLException e)
                    {
                        redirectUrl = locationHeaders[index].getValue();
                    }
                    SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", "redirectUrl = " + redirectUrl);
                    index++;
                }

                // Shut down before recursing so each level of the chain releases its connections
                // before opening new ones.
                httpClient.getConnectionManager().shutdown();
                // 存在重定向，则进行重定向；跳转次数超过上限（如循环跳转）时停止
                if (redirects++ < MAX_REDIRECTS)
                {
                    return getStringFollowRedirect(redirectUrl, new HashMap<String, String>());
                }
                redirects = 0;
                return builder.toString();
            default:
                // The null check matters when createHttpClient itself failed, because then no
                // client exists to shut down.
                if (httpClient != null)
                {
                    httpClient.getConnectionManager().shutdown();
                }

                // 如果resultUrl不为空，则请求该url
                if ((resultUrl != null) && (resultUrl.length() > 0) && (redirects++ < MAX_REDIRECTS))
                {
                    return getStringFollowRedirect(resultUrl, new HashMap<String, String>());
                }

                redirects = 0;
                return builder.toString();
        }
    }

    @SuppressWarnings("deprecation")
    public String appendParams(String url, HashMap<String, String> headers)
    {
        url = normalizeUrl(url);
        StringBuilder urlBuilder = new StringBuilder("");
        // A null or empty map returns the normalized URL with no "?" added.
        if (headers != null && headers.size() > 0)
        {
            Set<Map.Entry<String, String>> headersSet = headers.entrySet();
            Iterator<Map.Entry<String, String>> headersIterator = headersSet.iterator();
            // HashMap iteration order is unspecified, so the order of parameters in the URL can
            // vary.
            while (headersIterator.hasNext())
            {
                Map.Entry<String, String> keyValue = headersIterator.next();
                try
                {
                    urlBuilder.append(keyValue.getKey());
                    urlBuilder.append("=");
                    String value = keyValue.getValue();
                    if (null == value)
                    {
                        value = "";
                    }
                    urlBuilder.append(URLEncoder.encode(value, ENCODING_UTF8));
                    urlBuilder.append("&");

                }
                catch (UnsupportedEncodingException e)
                {
                    SdkLog.warnWithError(LOG_TAG, "encodeUrlWithParams", "", e);
                }
                catch (Exception e)
                {
                    SdkLog.warnWithError(LOG_TAG, "encodeUrlWithParams", "", e);
                }
            }
            String headers_str = urlBuilder.toString();
            // Drops the trailing "&"; urlBuilder.length() equals headers_str.length() here, so the
            // substring removes exactly one character.
            headers_str = (headers_str.length() > 0) ? headers_str.substring(0, urlBuilder.length() - 1) : headers_str;
            url = url + (url.contains("?") ? "&" : "?") + headers_str;
        }

        return url;
    }

    /**
     * True once any 30x reply in getStringFollowRedirect has been handled; nothing in this class
     * resets redirectUrl.
     */
    public boolean hasRedirectUrl()
    {
        return (this.redirectUrl != null);
    }

    public String getRedirectUrl()
    {
        return redirectUrl;
    }

    /**
     * Checks the active network through ConnectivityManager directly rather than through
     * DeviceInfo; it reports false when no network is active.
     */
    public boolean isNetworkConnected()
    {
        ConnectivityManager manager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Gives subclasses a client configured like the internal ones, with proxy, timeouts, user
     * agent and gzip interceptors; the caller owns it and must shut it down.
     */
    protected DefaultHttpClient newHttpClient()
    {
        return createHttpClient(this.context, this.userAgent);
    }

    /**
     * Sets the flag before closing anything, so the exception the POST thread gets from the close
     * is already recognised as an abort.
     */
    public void abort()
    {
        aborted = true;

        // Copies the volatile fields into locals first, since the POST finally block may null them
        // concurrently between the check and the call.
        HttpURLConnection urlConnection = this.urlConnection;
        if (urlConnection != null)
        {
            urlConnection.disconnect();
        }

        HttpClient httpClient = this.httpClient;
        if (httpClient != null)
        {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Decorates an entity so its content is read through GZIPInputStream; the response interceptor
     * installs it when the Content-Encoding lists gzip.
     */
    public static class GzipEntity extends HttpEntityWrapper
    {
        public GzipEntity(final HttpEntity entity)
        {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException
        {
            // Each call wraps a fresh GZIPInputStream around the underlying content, so it should
            // be read once, as with any streamed entity.
            InputStream wrappedIn = wrappedEntity.getContent();
            return new GZIPInputStream(wrappedIn);
        }

        @Override
        public long getContentLength()
        {
            // -1 means unknown length, since the inflated size cannot be known from the compressed
            // Content-Length.
            return -1;
        }
    }
}
