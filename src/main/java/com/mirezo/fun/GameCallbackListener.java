/*
 * Callback a game implements to be told its splash screen closed.
 */
package com.mirezo.fun;

public interface GameCallbackListener {
	
	/**
	 * 当游戏的闪屏被关闭时调用
	 */
	public void onCloseSplash();

}
