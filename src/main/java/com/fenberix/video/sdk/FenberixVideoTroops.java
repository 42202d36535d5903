package com.fenberix.video.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.constant.DownloadResult;
import com.fenberix.video.sdk.constant.VideoTroopsConstants;
import com.fenberix.video.sdk.interfaces.config.ConfigManager;
import com.fenberix.video.sdk.interfaces.config.ReleaseConfig;
import com.fenberix.video.sdk.interfaces.config.TestConfig;
import com.fenberix.video.sdk.interfaces.logic.event.BeginToDownUpdateJarReq;
import com.fenberix.video.sdk.interfaces.logic.event.BeginToDownUpdateJarResp;
import com.fenberix.video.sdk.interfaces.logic.event.GetDownInfoReq;
import com.fenberix.video.sdk.interfaces.logic.event.GetDownInfoResp;
import com.fenberix.video.sdk.interfaces.logic.http.JarDownloader;
import com.fenberix.video.sdk.interfaces.logic.http.UpdateRequestSender;
import com.fenberix.video.sdk.interfaces.logic.model.JsonReqRespObj;
import com.fenberix.video.sdk.interfaces.logic.model.LocalStroeUpdateInfo;
import com.fenberix.video.sdk.interfaces.logic.model.UpdateDownInfo;
import com.fenberix.video.sdk.interfaces.logic.model.UpdateDownReturnInfo;
import com.fenberix.video.sdk.interfaces.logic.model.UpdateInfoReq;
import com.fenberix.video.sdk.interfaces.logic.type.HeaderReqRespType;
import com.fenberix.video.sdk.interfaces.logic.type.MessageType;
import com.fenberix.video.sdk.interfaces.util.StringUtil;
import com.fenberix.video.sdk.interfaces.util.UpdateInfoStore;
import com.fenberix.video.sdk.interfaces.util.UuidManager;
import com.fenberix.video.sdk.interfaces.util.VersionUtil;
import com.fenberix.video.sdk.recognition.RecognitionVoiceService;
import com.fenberix.video.sdk.recognition.record.RecordFileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * SDK入口：初始化（检查SDK更新）、上传语音、销毁
 */
public class FenberixVideoTroops {

    private static final String TAG = FenberixVideoTroops.class.getSimpleName();

    private static FenberixVideoTroops instance;

    private final Context context;

    private final VideoTroopsRespondListener listener;

    private RecognitionVoiceService recognitionVoiceService;

    /** 回调在主线程执行 */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MessageType.ONLY_UPLOAD_VOICE_MESSAGE_RESP:
                listener.onOnlyUploadVoiceMessageResp(msg.arg1, (String) msg.obj);
                break;
            default:
                break;
            }
        }
    };

    private FenberixVideoTroops(Context context, VideoTroopsRespondListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static FenberixVideoTroops getInstance(Context context, String appId, VideoTroopsRespondListener listener,
                    boolean isTest, boolean hasVideo) {
        if (instance != null) {
            instance.onDestroy();
        }
        VideoTroopsConstants.context = context;
        ConfigManager.getInstance().init(context, isTest ? new TestConfig() : new ReleaseConfig());
        instance = new FenberixVideoTroops(context, listener);
        instance.recognitionVoiceService = new RecognitionVoiceService(context, instance);
        EventBus.getDefault().register(instance);
        instance.checkUpdate();
        return instance;
    }

    public static FenberixVideoTroops getInstance() {
        return instance;
    }

    public RecognitionVoiceService getRecognitionVoiceService() {
        return recognitionVoiceService;
    }

    /** 检查SDK更新，完成后回调 initComplete */
    private void checkUpdate() {
        String appVer = "";
        try {
            appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "versionName:" + e.getMessage());
        }
        LocalStroeUpdateInfo localStroeUpdateInfo = UpdateInfoStore.loadUpdateInfo(ConfigManager.getInstance().getStorePath(),
                        ConfigManager.getInstance().getStoreKey());
        if (localStroeUpdateInfo != null && StringUtil.isNotEmpty(localStroeUpdateInfo.getVerSionName())
                        && null != localStroeUpdateInfo.getVerSionNumber() && 128 < localStroeUpdateInfo.getVerSionNumber().intValue()) {
            VideoTroopsConstants.FENBERIX_VOICE_SDK_VERSION = localStroeUpdateInfo.getVerSionNumber().intValue();
        }
        UpdateInfoReq updateInfoReq = new UpdateInfoReq();
        updateInfoReq.setxUpdateInfo(new UpdateDownInfo("1", String.valueOf(VideoTroopsConstants.FENBERIX_VOICE_SDK_VERSION),
                        "1", appVer, String.valueOf(VersionUtil.getSdkVersion()), UuidManager.getUuid()));
        JsonReqRespObj json = new JsonReqRespObj();
        json.setCmd(HeaderReqRespType.UPDATE_REQ_CMD);
        json.setObj(updateInfoReq);
        GetDownInfoReq getDownInfoReq = new GetDownInfoReq();
        getDownInfoReq.setJsonReqRespObj(json);
        EventBus.getDefault().post(getDownInfoReq);
    }

    public void onEventAsync(GetDownInfoReq req) {
        UpdateRequestSender.sendUpdateRequest(req.getJsonReqRespObj());
    }

    public void onEventAsync(GetDownInfoResp resp) {
        Log.d(TAG, "更新检查结果：" + resp.getResult() + " " + resp.getMsg());
        if (VideoTroopsConstants.RESULT_REQ_OK.equals(resp.getResult()) && resp.getJsonUpdateInfoRespObj().getOBJ() != null
                        && resp.getJsonUpdateInfoRespObj().getOBJ().getxUpdateDown() != null) {
            BeginToDownUpdateJarReq beginToDownUpdateJarReq = new BeginToDownUpdateJarReq();
            beginToDownUpdateJarReq.setUpdateDownReturnInfo(resp.getJsonUpdateInfoRespObj().getOBJ().getxUpdateDown());
            EventBus.getDefault().post(beginToDownUpdateJarReq);
        } else {
            listener.initComplete();
        }
    }

    public void onEventAsync(BeginToDownUpdateJarReq req) {
        JarDownloader.downloadJar(req.getUpdateDownReturnInfo());
    }

    public void onEventAsync(BeginToDownUpdateJarResp resp) {
        Log.d(TAG, "jar下载结果：" + resp.getMsg());
        if (resp.getMsg() == DownloadResult.DOWNLOAD_SUCCESS) {
            UpdateDownReturnInfo info = resp.getUpdateDownReturnInfo();
            LocalStroeUpdateInfo localStroeUpdateInfo = new LocalStroeUpdateInfo();
            localStroeUpdateInfo.setVerSionName(info.getFile_info());
            localStroeUpdateInfo.setVerSionNumber(info.getFile_version());
            UpdateInfoStore.saveUpdateInfo(ConfigManager.getInstance().getStoreKey(), ConfigManager.getInstance().getStorePath(),
                            localStroeUpdateInfo);
        }
        listener.initComplete();
    }

    /** 上传语音文件，回调 onOnlyUploadVoiceMessageResp(结果码, 文件地址) */
    public void uploadVoiceMessage(final String filePath) {
        new Thread() {
            @Override
            public void run() {
                int resultCode = VideoTroopsConstants.RESULT_FAIL.intValue();
                String url = "";
                DefaultHttpClient httpClient = new DefaultHttpClient();
                FileInputStream input = null;
                try {
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, VideoTroopsConstants.HTTP_CONNECTIOIN_TIMEOUT);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, VideoTroopsConstants.HTTP_SO_TIMEOUT);
                    File file = new File(filePath);
                    HttpPost httpPost = new HttpPost(ConfigManager.getConfig().getUploadUrl());
                    input = new FileInputStream(file);
                    httpPost.setEntity(new InputStreamEntity(input, file.length()));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        url = EntityUtils.toString(httpResponse.getEntity(), VideoTroopsConstants.CHARSET);
                        resultCode = VideoTroopsConstants.REQUEST_OK;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "uploadVoiceMessage:" + e.toString());
                } finally {
                    httpClient.getConnectionManager().shutdown();
                    RecordFileUtil.closeStream(input);
                }
                handler.obtainMessage(MessageType.ONLY_UPLOAD_VOICE_MESSAGE_RESP, resultCode, 0, url).sendToTarget();
            }
        }.start();
    }

    /** 百度识别结果 */
    public void onBdMineTxtMsg(String text) {
        listener.onBdMineTxtMsg(text);
    }

    /** 识别出错后重置识别服务 */
    public void onBdErrorReset() {
        recognitionVoiceService = new RecognitionVoiceService(context, this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        instance = null;
    }
}
