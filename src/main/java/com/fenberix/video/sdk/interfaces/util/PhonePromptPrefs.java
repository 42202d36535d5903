/*
 * Keeps one boolean call-prompt switch under key "state" in the private preferences file
 * "phone_prompt". The setter and getter share that file and key, and reads default to on.
 */
package com.fenberix.video.sdk.interfaces.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @descript 通话提示的存储工具
 *
 */
public class PhonePromptPrefs {
	
	/**
	 * @Description:通话提示状态的设置接口
	 * @param:  context--活动上下文
	 * @param:  state--提示状态 true--开启 false--关闭
	 * @return void
	 */
	public static void setPromptState(Context context, boolean state){
		try{
			// A null context or any exception is silently ignored, so the stored value stays
			// unchanged.
			if(context != null){
				SharedPreferences lockscreenPrefs = context.getSharedPreferences("phone_prompt", Context.MODE_PRIVATE);
				SharedPreferences.Editor lockscreenEditor = lockscreenPrefs.edit();
				lockscreenEditor.putBoolean("state", state);
				// commit writes synchronously before returning.
				lockscreenEditor.commit();
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * @Description:获取通话提示的状态
	 * @return boolean
	 */
	public static boolean getPromptState(Context context){
		// Stays true when the context is null, the key was never set, or the read throws.
		boolean exist = true;
		try{
			if(context == null) return exist;
			SharedPreferences lockscreenPrefs = context.getSharedPreferences("phone_prompt", Context.MODE_PRIVATE);
			exist = lockscreenPrefs.getBoolean("state", true);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return exist;
	}
}
