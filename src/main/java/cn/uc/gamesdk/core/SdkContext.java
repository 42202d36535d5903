package cn.uc.gamesdk.core;

import android.content.Context;

/**
 * SDK运行的宿主上下文
 */
public class SdkContext {
	public static Context context = null;
}
