/*
 * Schedules and cancels a repeating broadcast alarm for a given receiver class and action. Both
 * methods build the same Intent with request code 0, so calling cancelAlarm with the same receiver
 * and action removes the alarm set by scheduleRepeating.
 */
package com.fenberix.video.sdk.interfaces.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmHelper {
	/**
	 * 开始定时器
	 * @param context
	 * @param receiver   接受广播的类
	 * @param action     需要执行的广播动作
	 * @param interval　　间隔时间
	 */
	public static void scheduleRepeating(Context context, Class<?> receiver, String action, long interval){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, receiver); 
		intent.setAction(action);
        // FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent. The first trigger is
        // the current time, so the broadcast fires immediately and then every interval
        // milliseconds, waking the device.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, sender);
	}
	
	public static void cancelAlarm(Context context, Class<?> receiver, String action){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, receiver); 
		intent.setAction(action);
        // The Intent must match the scheduled one in receiver, action and request code, or
        // AlarmManager.cancel finds nothing to remove.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
	}
}
