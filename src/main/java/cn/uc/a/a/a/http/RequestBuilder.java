package cn.uc.a.a.a.http;

import android.os.Build;

import cn.uc.a.a.a.http.codec.SecurityUtil;
import cn.uc.sdk.core.common.util.DeviceInfo;
import cn.uc.sdk.log.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 组装请求: {"id","service","game","data","extra","device","sign"}, sign 为 service, 平台, 版本,
 * 业务参数与 key 的摘要.
 */
public class RequestBuilder {

    private static final String OS = "android";

    private final String service;

    private final boolean withDevice;

    private final String key;

    private final Map<String, Object> params = new HashMap<String, Object>();

    private String extra = "";

    public RequestBuilder(String service, String key) {
        this(service, false, key);
    }

    /**
     * @param withDevice 是否附带机型信息
     */
    public RequestBuilder(String service, boolean withDevice, String key) {
        this.service = service;
        this.withDevice = withDevice;
        this.key = key;
    }

    public void addParams(RequestParams request) {
        if (request != null) {
            params.putAll(request.getParams());
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        try {
            HashMap<String, String> fields = new HashMap<String, String>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                fields.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            fields.put("key", String.valueOf(key));
            JSONObject request = new JSONObject();
            request.put("id", System.currentTimeMillis());
            request.put("service", service);
            request.put("game", new JSONObject().put("gameId", AppConfig.getInt("key_gameId")));
            request.put("data", new JSONObject(params));
            request.put("extra", extra);
            if (withDevice) {
                request.put("device", DeviceInfo.getDeviceInfo());
            }
            request.put("sign", SecurityUtil.signParams(service, OS, Build.VERSION.RELEASE, fields));
            return request.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
