/*
 * Posts a JSON update query to the configured update URL and turns the reply into a
 * GetDownInfoResp event on the default EventBus. The request object is serialized with Gson once,
 * and its bytes are reused as the POST body on every attempt. As in the jar download, connect and
 * read timeouts are retried until MAX_RECONNECT_TIMES is reached. Every other outcome posts one
 * event with a result code and returns. A reply is accepted only when its cmd equals
 * UPDATE_RESP_CMD; any other reply becomes RESULT_FAIL.
 */
package com.fenberix.video.sdk.interfaces.logic.http;

import com.github.snowdream.android.util.Log;
import com.google.gson.Gson;
import com.fenberix.video.sdk.constant.VideoTroopsConstants;
import com.fenberix.video.sdk.interfaces.config.ConfigManager;
import com.fenberix.video.sdk.interfaces.util.ExceptionUtil;
import com.fenberix.video.sdk.interfaces.logic.event.GetDownInfoResp;
import com.fenberix.video.sdk.interfaces.logic.model.JsonReqRespObj;
import com.fenberix.video.sdk.interfaces.logic.model.JsonUpdateInfoRespObj;
import com.fenberix.video.sdk.interfaces.logic.type.HeaderReqRespType;

import de.greenrobot.event.EventBus;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class UpdateRequestSender {

    private static final String TAG = UpdateRequestSender.class.getSimpleName();
    
	/**
	 * Runs synchronously on the caller's thread and reports the outcome only through the posted
	 * event.
	 */
	public static void sendUpdateRequest(JsonReqRespObj json) {
		GetDownInfoResp getDownInfoResp = null;
		// Stays an empty array if serialization throws, in which case the POST is still sent with
		// an empty body.
		byte[] bytes = new byte[0];
		try {
			Gson gson = new Gson();
			String jsonObj = gson.toJson(json);
			Log.d(TAG, "请求的json为：" + jsonObj);
			// getBytes() and the later new String(data) both use the platform default charset.
			bytes = jsonObj.getBytes();
		} catch (Exception e) {
			Log.e(TAG,	"encodeUpdateReqInfo:" + json + " failure.exception:" + ExceptionUtil.getStackTrace(e));
		}

		StringBuffer requestUpdateUrl = new StringBuffer();
		requestUpdateUrl.append(ConfigManager.getInstance().getUpdateUrl());
		Log.d(TAG, "requestUpdateUrl : " + requestUpdateUrl);
		Log.d(TAG, "UpdateReqInfo : " + json);

		Log.d(TAG, "bytes : " + bytes.toString());
		// Built once outside the loop, so every retry sends the same body.
		ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bytes);
		DefaultHttpClient httpClient = null;
        HttpPost httpPost = null;
		int reconnectTimes = 0;
		do {
			reconnectTimes++;
			// Cleared at the start of each pass so that a result can only come from the current
			// attempt.
			getDownInfoResp = null;
			try {
				httpPost = new HttpPost(requestUpdateUrl.toString());
				httpPost.setEntity(byteArrayEntity);
				httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, VideoTroopsConstants.HTTP_CONNECTIOIN_TIMEOUT);// 连接超时10000
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, VideoTroopsConstants.HTTP_SO_TIMEOUT);// 读取超时10000
				HttpResponse httpResponse = httpClient.execute(httpPost);

				// A non-200 status is treated as final: it posts RESULT_FAIL with no retry.
				if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					getDownInfoResp = new GetDownInfoResp();
					getDownInfoResp.setResult(VideoTroopsConstants.RESULT_FAIL);
					getDownInfoResp.setMsg(VideoTroopsConstants.getMsg(VideoTroopsConstants.RESULT_FAIL));
					EventBus.getDefault().post(getDownInfoResp);
					Log.e(TAG, "rc != HttpURLConnection.HTTP_OK");
					return;
				}

				byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());

				String respJson = new String(data);
				// Parse errors are caught here, not by the outer catch, so a malformed reply ends
				// as RESULT_FAIL rather than as a network error or a retry.
				try {
					Gson gson = new Gson();
					JsonReqRespObj jjson = gson.fromJson(respJson, JsonReqRespObj.class);
					int cmd = jjson.getCmd();
					// If getObj returns null, this call throws. The inner catch then leaves
					// getDownInfoResp null, and the attempt ends as RESULT_FAIL.
					Log.i(TAG, jjson.getObj().toString());
					switch (cmd) {
					case HeaderReqRespType.UPDATE_RESP_CMD:
						JsonUpdateInfoRespObj jsonUpdateInfoRespObj = gson.fromJson(respJson,JsonUpdateInfoRespObj.class);
						getDownInfoResp = new GetDownInfoResp();
						getDownInfoResp.setJsonUpdateInfoRespObj(jsonUpdateInfoRespObj);
						// On the success path only the result code and the parsed object are set;
						// no message is set.
						getDownInfoResp.setResult(VideoTroopsConstants.RESULT_REQ_OK);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					Log.e(TAG, "decodeUpdateReqInfo failure.exception:"	+ ExceptionUtil.getStackTrace(e));
				}
				Log.d(TAG, "checkUpdateResp:"+ respJson);
				// Posts the same result code and message as the non-200 case.
				if (getDownInfoResp == null) { // 应答不是101或无法解析
					getDownInfoResp = new GetDownInfoResp();
					getDownInfoResp.setResult(VideoTroopsConstants.RESULT_FAIL);
					getDownInfoResp.setMsg(VideoTroopsConstants.getMsg(VideoTroopsConstants.RESULT_FAIL));
				}
				if (getDownInfoResp != null) {
					EventBus.getDefault().post(getDownInfoResp);
					return;
				} 
			} catch (Exception e) {
				Log.i(TAG, "sendMessageData：000:" + e.toString());
				// With a limit of 3, timeouts on attempts 1 and 2 lead to a retry, and a timeout
				// on attempt 3 posts RESULT_OUT_RECONNECT_TIMES. No delay is added between
				// attempts.
				if (e instanceof ConnectTimeoutException	|| e instanceof HttpHostConnectException	|| e instanceof SocketTimeoutException) {
					if (reconnectTimes >= VideoTroopsConstants.MAX_RECONNECT_TIMES) {
						getDownInfoResp = new GetDownInfoResp();
						getDownInfoResp.setResult(VideoTroopsConstants.RESULT_OUT_RECONNECT_TIMES);
						getDownInfoResp.setMsg(VideoTroopsConstants.getMsg(VideoTroopsConstants.RESULT_OUT_RECONNECT_TIMES));
						EventBus.getDefault().post(getDownInfoResp);
						Log.d(TAG, "checkUpdateResp:reconnectTimes >= FenberixPluginImplConstant.MAX_RECONNECT_TIMES");
						return;
					} else {
						Log.i(TAG, "连接超时，第" + reconnectTimes + "次重新连接");
						if (null != httpClient) {
							httpClient.getConnectionManager().shutdown();
							// The references are cleared so the finally block does not repeat the
							// shutdown and abort for this attempt.
							httpClient = null;
						}
						if (null != httpPost) {
							if (!httpPost.isAborted()) {
								httpPost.abort();
							}
							httpPost = null;
						}
					}
				} else {
					getDownInfoResp = new GetDownInfoResp();
					getDownInfoResp.setResult(VideoTroopsConstants.RESULT_NEWWORK_ERROR);
					getDownInfoResp.setMsg(VideoTroopsConstants.getMsg(VideoTroopsConstants.RESULT_NEWWORK_ERROR));
					EventBus.getDefault().post(getDownInfoResp);
					Log.d(TAG, "checkUpdateResp:网络连接错误,请检查网络！");
					return;
				}
			} finally {
				// Also runs after every return, releasing the connection whether the attempt
				// succeeded or failed.
				if (null != httpClient) {
					httpClient.getConnectionManager().shutdown();
				}
				if (null != httpPost) {
					if (!httpPost.isAborted()) {
						httpPost.abort();
					}
				}
			}
		} while (true);

	}
}
