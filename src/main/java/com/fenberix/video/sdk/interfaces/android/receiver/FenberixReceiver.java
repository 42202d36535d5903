package com.fenberix.video.sdk.interfaces.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.constant.CallState;
import com.fenberix.video.sdk.constant.VideoTroopsConstants;
import com.fenberix.video.sdk.interfaces.config.ConfigManager;
import com.fenberix.video.sdk.interfaces.dynamicload.DexLoader;
import com.fenberix.video.sdk.interfaces.util.StringUtil;
import com.fenberix.video.sdk.interfaces.util.UpdateInfoStore;
import com.fenberix.video.sdk.interfaces.logic.event.TelephonyStateEvent;
import com.fenberix.video.sdk.interfaces.logic.model.LocalStroeUpdateInfo;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

/**
 * 电话监听广播
 */
public class FenberixReceiver extends BroadcastReceiver {
	private static final byte[] LOCK = new byte[0];
    private Object receiverImpl;
	private final String tag = "FenberixReceiver";

	@SuppressWarnings("static-access")
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(tag, "onReceive...");
		
		try {
            Object target = loadReceiverImpl(context);
            if (target != null) {
                Method method = target.getClass().getDeclaredMethod("onReceive", BroadcastReceiver.class, Context.class, Intent.class);
                method.invoke(target, this, context, intent);
            }
        } catch (Exception e) {
            Log.e(tag, "dynamic load onReceive failure.exception:" + e.getMessage());
        }
		
		// 如果是去电
		if (intent.getAction().equals(intent.ACTION_NEW_OUTGOING_CALL)) {
			Log.d(tag, "call out...");
			EventBus.getDefault().post(new TelephonyStateEvent(CallState.OUTCALL));
		}
		// 如果是来电
		else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {
			// 来电
			case TelephonyManager.CALL_STATE_RINGING:
				Log.d(tag, "in call...");
				EventBus.getDefault().post(new TelephonyStateEvent(CallState.INCALL));
				break;
			// 挂断
			case TelephonyManager.CALL_STATE_IDLE:
				Log.d(tag, "call ringOff...");
				EventBus.getDefault().post(new TelephonyStateEvent(CallState.RINGOFF));
				break;
			default:
				Log.d(tag, "call state:" + tm.getCallState());
				break;
			}
		}
	}
	
    /**
     * 加载接收服务实现类
     * 
     * @param context
     */
    public Object loadReceiverImpl(Context context) {
        synchronized (LOCK) {
            if (null == receiverImpl) {
                try {
                    if (ConfigManager.getConfig().getUpdateUrl() != null) {
                        LocalStroeUpdateInfo localStroeUpdateInfo = UpdateInfoStore.loadUpdateInfo(ConfigManager.getConfig().getVoiceDir(),
                                        ConfigManager.getConfig().getVersionInfoFileName());
                        if (localStroeUpdateInfo != null && StringUtil.isNotEmpty(localStroeUpdateInfo.getVerSionName())
                                        && null != localStroeUpdateInfo.getVerSionNumber()
                                        && 128 < localStroeUpdateInfo.getVerSionNumber().intValue()) {
                            VideoTroopsConstants.jarFileName = localStroeUpdateInfo.getVerSionName();
                        }
                        ClassLoader classLoader = DexLoader.loadDex(context, VideoTroopsConstants.jarFileName, ConfigManager.getConfig().getSigDir());
                        Class<?> receiverService = classLoader.loadClass("com.fenberix.video.troops.sdk.receiver.FenberixReceiverImpl");
                        receiverImpl = receiverService.newInstance();
                    }
                } catch (Exception e) {
                    Log.e(tag, "dynamic load receiver instance failure.exception:" + e.getMessage());
                }
            }
        }

        return receiverImpl;
    }
}
