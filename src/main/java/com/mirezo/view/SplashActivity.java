/*
 * Shows a splash layout that fades in from 30% to full opacity over two seconds, then after three
 * seconds finishes the activity and calls the registered listener's onCloseSplash. The layout id
 * is resolved through the static FREContext, so __context must be set before the activity starts,
 * and the listener before the delay expires. When ToolConfig reports no splash is needed, onCreate
 * sets no content and schedules nothing.
 */
package com.mirezo.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.adobe.fre.FREContext;
import com.mirezo.fun.GameCallbackListener;
import com.mirezo.fun.ToolConfig;

public class SplashActivity extends Activity implements  GameCallbackListener{
	public static FREContext __context = null;
	private String TAG = "HZSplashActivity";
	/**
	 * Static so a listener set through setOnCloseSplashListner before launch reaches the instance
	 * Android creates.
	 */
	private static GameCallbackListener mCallback;
	public final int MSG_VER_GET_SUCCESS = 1;
	public final int MSG_VER_GET_FAIL = 2;
	public final int MSG_PROGRESS_UPDATE = 3;
	public final int MSG_DOWNLOAD_START = 4;
	public final int MSG_DOWNLOAD_SUCCESS = 5;
	public final int MSG_DOWNLOAD_FAIL = 6;
	public final int MSG_SKIP = 7;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(ToolConfig.isNeedSplash())
		{
			View view = View.inflate(this, __context.getResourceId(ToolConfig.splashRes), null);
			setContentView(view);
			
			AlphaAnimation aa = new AlphaAnimation(0.3f,1.0f);  //渐变效果
			aa.setDuration(2000);									 //时间
			view.startAnimation(aa);                                //开始动画
			
			aa.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
				
				}
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			
			// Close the splash after a fixed delay and notify the listener
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// finish is requested before the listener runs, so the callback happens while
					// the activity is already closing.
					finish();
					mCallback.onCloseSplash();	
				}
			}, 3000);
			
		}
	
	}
	
	@Override
	public void onCloseSplash() {
		Log.d(TAG, "SplashActivity finish");
	}

	public static void setOnCloseSplashListner(GameCallbackListener gameCL)
	{
		mCallback = gameCL;	
	}
}
