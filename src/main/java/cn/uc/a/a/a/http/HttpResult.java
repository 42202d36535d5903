package cn.uc.a.a.a.http;

import org.json.JSONObject;

/**
 * 服务端的应答: {"state":{"code":1,"msg":""},"data":{...}}, code 为 1 时成功.
 */
public class HttpResult {

    private static final int CODE_OK = 1;

    private static final int CODE_FAILURE = -1;

    private final String service;

    private int code = CODE_FAILURE;

    private String msg = "";

    private JSONObject data;

    public HttpResult(String service, String text) {
        this.service = service;
        try {
            JSONObject answer = new JSONObject(text);
            JSONObject state = answer.getJSONObject("state");
            code = state.getInt("code");
            msg = state.optString("msg");
            data = answer.optJSONObject("data");
        } catch (Exception e) {
            msg = "bad answer: " + text;
        }
    }

    private HttpResult(String service, int code, String msg) {
        this.service = service;
        this.code = code;
        this.msg = msg;
    }

    public static HttpResult failure(String service) {
        return new HttpResult(service, CODE_FAILURE, "");
    }

    public static HttpResult failure(int code, String msg) {
        return new HttpResult(null, code, msg);
    }

    public boolean isSuccess() {
        return code == CODE_OK;
    }

    @Override
    public String toString() {
        return "HttpResult[service=" + service + ",code=" + code + ",msg=" + msg + ",data=" + data + "]";
    }
}
