package com.fenberix.video.sdk.interfaces.service;

import java.lang.reflect.Method;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.constant.VideoTroopsConstants;
import com.fenberix.video.sdk.interfaces.config.ConfigManager;
import com.fenberix.video.sdk.interfaces.dynamicload.DexLoader;
import com.fenberix.video.sdk.interfaces.logic.model.LocalStroeUpdateInfo;
import com.fenberix.video.sdk.interfaces.util.StringUtil;
import com.fenberix.video.sdk.interfaces.util.UpdateInfoStore;

public class VioceService extends Service {

	private final String logTag = "VioceService";

	private Object serviceInstance;

	private final static byte[] LOCK = new byte[0];

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(logTag, "onBind...");
		IBinder back = null;
		try {
			Object instance = loadServiceInstance();
			Method onBind = instance.getClass().getDeclaredMethod("onBind", Service.class, Intent.class);
			back = (IBinder) onBind.invoke(instance, this, intent);
		} catch (Exception e) {
			Log.e(logTag, "dynamic load onBind failure.exception:" + e.getMessage());
		}
		return back;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(logTag, "onStartCommand...");
		try {
			Object instance = loadServiceInstance();
			Method onStartCommand = instance.getClass().getDeclaredMethod("onStartCommand", Service.class, Intent.class,
					int.class, int.class);
			onStartCommand.invoke(instance, this, intent, flags, startId);
		} catch (Exception e) {
			Log.e(logTag, "dynamic load onStartCommand failure.exception:" + e.getMessage());
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(logTag, "onCreate...");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(logTag, "onDestroy...");
		try {
			Object instance = loadServiceInstance();
			instance.getClass().getDeclaredMethod("onDestroy", Service.class).invoke(instance, this);
		} catch (Exception e) {
			Log.e(logTag, "dynamic load onDestroy failure.exception:" + e.getMessage());
		}
	}

	public Object loadServiceInstance() {
		synchronized (LOCK) {
			if (serviceInstance == null) {
				try {
					// 从jar文件中动态加载服务实现类
					if (ConfigManager.getInstance().getContext() != null) {
						LocalStroeUpdateInfo pLocalStroeUpdateInfo = UpdateInfoStore.loadUpdateInfo(ConfigManager.getInstance()
								.getStorePath(), ConfigManager.getInstance().getStoreKey());

						if (pLocalStroeUpdateInfo != null
								&& StringUtil.isNotEmpty(pLocalStroeUpdateInfo.getVerSionName())
								&& pLocalStroeUpdateInfo.getVerSionNumber() != null && 128 < pLocalStroeUpdateInfo.getVerSionNumber().intValue()) {
							VideoTroopsConstants.jarFileName = pLocalStroeUpdateInfo.getVerSionName();
						}
						Object instance = DexLoader
								.loadDex(getApplicationContext(), VideoTroopsConstants.jarFileName,
										ConfigManager.getInstance().getDexDir()).loadClass("com.fenberix.atp.service.VioceService")
								.newInstance();
						serviceInstance = instance;
					}

				} catch (Exception e) {
					Log.e(logTag, "dynamic load service instance failure.exception:" + e.getMessage());
				}
			}
		}
		return serviceInstance;
	}

}
