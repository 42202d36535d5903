package cn.uc.gamesdk.iface;

/**
 * SDK命令：entry.xml把每个命令交给一个模块
 */
public enum Commands {
	INIT, LOGIN, LOGOUT, PAY, EXIT
}
