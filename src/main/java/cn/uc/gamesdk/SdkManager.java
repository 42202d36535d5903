package cn.uc.gamesdk;

/**
 * SDK管理器：交给各模块分发器的SDK入口
 */
public class SdkManager {
	private static SdkManager instance = null;

	public static synchronized SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}
}
