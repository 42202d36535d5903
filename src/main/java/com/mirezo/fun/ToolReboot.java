/*
 * Schedules a fresh launch of the current activity class one second later through AlarmManager;
 * the call itself only schedules and returns null.
 */
package com.mirezo.fun;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ToolReboot implements FREFunction {

    private FREContext _context;
    private String TAG = "ToolReboot";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        _context = context;
        FREObject result = null;
        Log.d(TAG, ">> start restart game");
        try {
            // ------- 简单方法重启 游戏 -----------
            Intent mStartActivity = new Intent(_context.getActivity(), _context.getActivity().getClass());
            int mPendingIntentId = 0;
            PendingIntent restartIntent = PendingIntent.getActivity(_context.getActivity().getApplicationContext(), mPendingIntentId, mStartActivity,
                    Intent.FLAG_ACTIVITY_NEW_TASK);

            AlarmManager mgr = (AlarmManager) _context.getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time: if the clock reads 10000 ms now, the launch is due at
            // 11000 ms, and it does not wake a sleeping device.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
            Log.d(TAG, ">> restart game");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
