package cn.uc.a.a.a.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求的业务参数.
 */
public class RequestParams {

    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
