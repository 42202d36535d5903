/*
 * Chooses the base URLs for requests. Outside test mode the fixed production addresses are used;
 * in test mode, a host set through setHost overrides the test defaults. getHostUrlFor first
 * consults AppConfig.urlCache, which putCache fills and clearCache empties, so a cached
 * per-service URL wins over both modes.
 */
package cn.uc.a.a.a.http;

import cn.uc.sdk.log.AppConfig;
import com.fenberix.video.sdk.interfaces.util.StringUtil;

import java.net.URL;

/**
 * 统一管理服务地址.
 * 
 */
public class ServerUrls {

    public static final String PROXY_SERVICE = "proxy";
    
    public static final String UPDATE_SERVICE = "update";

    private final static String DOT = ".";

    private static final String SI_URL_PREFIX = "http://api.example/cs/data/si/";

    private static final String HOST_URL = "http://api.example/cs/data/host";

    private static final String HTTP_PREFIX = "http://";

    private static final String SI_PATH = "/cs/data/si/";

    private static final String HOST_PATH = "/cs/data/host/";

    private static final String EMPTY = "";

    /**
     * 测试地址
     */
    private static final String TEST_SI_URL = "http://test.api.example/cs/data/si/";

    /**
     * 测试host-地址
     */
    private static final String TEST_HOST_URL = "http://test.api.example/cs/data/host/";

    /**
     * Built by setHost and read only when test mode is on.
     */
    private static String siUrl = null;

    /**
     * 自定义的host地址
     */
    private static String hostUrl = null;

    private static String clientId = EMPTY;

    /**
     * 获取si域名.
     * 
     * @return
     */
    public static String getSiUrl() {
        String url = "";
        // setHost changes the result only when AppConfig.testMode is set; production always gets
        // the fixed prefix.
        if (AppConfig.testMode) { // 测试机地址
            if (StringUtil.isEmpty(siUrl)) {
                url = TEST_SI_URL;
            }
            else {
                url = siUrl;
            }
        }
        else { // 正式机地址
            url = SI_URL_PREFIX;
        }
        return url;
    }

    /**
     * 设置业务域名.
     * 
     * @param host
     */
    public static void setHost(String host) {

        if (StringUtil.isEmpty(host)) {
            return;
        } else {
            siUrl = HTTP_PREFIX + host + SI_PATH;
            hostUrl = HTTP_PREFIX + host + HOST_PATH;
        }

    }

    public synchronized static void putCache(String key, String value) {
        AppConfig.urlCache.put(key, value);
    }
    
    /**
     * 获取host域名.
     * 
     * @return
     */
    public static String getHostUrl() {
        String host = EMPTY;
        if (AppConfig.testMode) { // 测试机地址
            if (StringUtil.isEmpty(hostUrl)) {
                host = TEST_HOST_URL;
            }
            else {
                host = hostUrl;
            }
        }
        else { // 正式机地址
            host = HOST_URL;
        }
        return host;
    }

    public static String getHostUrlFor(String service) {
        // 首先从cache中获取
        String url = "";
        // The key is the service prefix produced by getHostUrlForService. A null or empty cached
        // value falls through to the mode defaults.
        String cacheValue = AppConfig.urlCache.get(service);
        if (StringUtil.isNotEmpty(cacheValue)) {
            url = cacheValue;
            return url;
        }

        if (AppConfig.testMode) { // 测试机地址
            url = StringUtil.isNotEmpty(hostUrl) ? hostUrl : TEST_HOST_URL;
        }
        else { // 正式机地址
            url = HOST_URL;
        }
        return url;
    }

    public static String getHostRoot() {
        String url = getHostUrl();
        String rs = "";
        try {
            URL u = new URL(url);
            rs = "http://" + u.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rs;
    }

    /**
     * 根据服务名第一个点之前的部分获取host的服务地址
     * 
     * @return
     */
    public static String getHostUrlForService(String service) {
        if ( service == null || service.length() <= 0 ) {
            return null;
        }

        // Only the part before the first dot becomes the cache key, so "user.login" is looked up
        // as "user".
        int firstDot = service.indexOf(DOT);
        service = service.substring(0, firstDot);
        return getHostUrlFor(service);
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        ServerUrls.clientId = clientId;
    }

    public static void clearCache() {
        AppConfig.urlCache.clear();
    }

}
