package cn.uc.gamesdk.iface;

import android.content.Context;

import cn.uc.gamesdk.SdkManager;

import java.util.Map;

/**
 * 模块的命令分发器：模块jar的入口类实现它
 */
public interface IDispatcher {
	void register(Context context, String channel, SdkManager manager, Map<Commands, IDispatcher> dispatchers);
}
