/*
 * Extension context that tells the AIR runtime which native functions ActionScript may call by
 * name. getFunctions pairs each exported name constant with a newly created FREFunction, and the
 * runtime hands this context to each function when it is called. The context keeps no state of its
 * own, so dispose has nothing to release.
 */
package com.mirezo.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.mirezo.fun.ToolDeviceInfo;
import com.mirezo.fun.ToolExit;
import com.mirezo.fun.ToolGetAppDir;
import com.mirezo.fun.ToolGetPackageInfo;
import com.mirezo.fun.ToolInit;
import com.mirezo.fun.ToolLogcat;
import com.mirezo.fun.ToolNetInfo;
import com.mirezo.fun.ToolReboot;
import com.mirezo.fun.ToolShowToast;
import com.mirezo.fun.ToolSplash;
import com.mirezo.fun.ToolUpdateApk;
import com.mirezo.fun.ToolVibrate;
import com.mirezo.fun.ToolWriteFile;

import java.util.HashMap;
import java.util.Map;

/**
 * Each name constant below is the exact string ActionScript must pass to reach the matching
 * function, so changing a value breaks callers on that side.
 */
public class ToolContext extends FREContext {
	//普通函数功能工具
	final public static String TOOL_INIT = "tool_init";
	final public static String TOOL_SPLASH = "tool_splash";
	final public static String TOOL_WRITE_FILE = "tool_write_file";
	final public static String TOOL_SHOW_TOAST = "tool_show_toast";
	final public static String TOOL_EXIT = "tool_exit";
	final public static String TOOL_APK_UPDATE = "tool_apk_update";
	// 设备信息
	final public static String TOOL_DEVICE_INFO = "tool_device_info";
	final public static String TOOL_NET_INFO = "tool_net_info";
	final public static String TOOL_PACKAGE_INFO = "tool_package_info";
	final public static String TOOL_GET_APP_DIR = "tool_get_app_dir";
	// 日志
	final public static String TOOL_LOGCAT = "tool_logcat";
	// 重启APP
	final public static String TOOL_REBOOT = "tool_reboot";
	
	final public static String TOOL_VIBRATE = "tool_vibrate";
	
	
	public ToolContext() {

	}

	@Override
	public void dispose() {
	}

	/**
	 * Builds a fresh map on every call with 13 entries, one per constant; a name left out of this
	 * map cannot be called from ActionScript even though its constant exists.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		/**
		 * functionMap 函数映射表
		 * 将所有的暴露到ActionScript中的函数加入到这张表中
		 */
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(TOOL_INIT, new ToolInit());
		functionMap.put(TOOL_SPLASH, new ToolSplash());
		
		functionMap.put(TOOL_DEVICE_INFO, new ToolDeviceInfo());
		functionMap.put(TOOL_NET_INFO, new ToolNetInfo());
		// Key and class names differ here: the package info name maps to ToolGetPackageInfo.
		functionMap.put(TOOL_PACKAGE_INFO, new ToolGetPackageInfo());
		functionMap.put(TOOL_REBOOT, new ToolReboot());
		functionMap.put(TOOL_GET_APP_DIR, new ToolGetAppDir());
		functionMap.put(TOOL_WRITE_FILE, new ToolWriteFile());
		functionMap.put(TOOL_LOGCAT, new ToolLogcat());
		functionMap.put(TOOL_SHOW_TOAST, new ToolShowToast());
		
		functionMap.put(TOOL_VIBRATE, new ToolVibrate());
		functionMap.put(TOOL_EXIT, new ToolExit());
		
		functionMap.put(TOOL_APK_UPDATE, new ToolUpdateApk());
		
		return functionMap;
	}
}
