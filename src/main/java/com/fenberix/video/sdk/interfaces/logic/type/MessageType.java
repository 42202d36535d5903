package com.fenberix.video.sdk.interfaces.logic.type;

/**
 * @说明：通话消息类型
 */
public class MessageType {

	/** 登陆返回事件 */
	public static final int LOGIN_RESP = 0;

	/** 登出返回事件 */
	public static final int LOGOUT_RESP = 1;

	/** 麦克风动作事件 */
	public static final int MIC_RESP = 2;

	/** 发送文字消息返回事件 */
	public static final int SEND_TEXT_MESSAGE_RESP = 3;

	/** 上传语音消息返回事件 */
	public static final int UPLOAD_VOICE_MESSAGE_RESP = 4;

	/** 文字消息通知事件 */
	public static final int TEXT_MESSAGE_NOTIFY = 5;

	/** 发送实时语音消息返回事件 */
	public static final int SEND_REAL_TIME_VOICE_MESSAGE_RESP = 6;

	/** 开启发送讨论组心跳事件 */
	public static final int START_SEND_TROOPS_HEARTBEAT = 7;

	/** 停止发送讨论组心跳事件 */
	public static final int STOP_SEND_TROOPS_HEARTBEAT = 8;

	/** 实时语音消息通知事件 */
	public static final int REAL_TIME_VOICE_MESSAGE_NOTIFY = 9;

	/** 开启发送视频心跳 */
	public static final int START_SEND_VIDEO_HEARTBEAT = 10;

	/** 停止发送视频心跳 */
	public static final int STOP_SEND_VIDEO_HEARTBEAT = 11;

	/** 视频状态通知 */
	public static final int VIDEO_STATE_NOTIFY = 12;

	/** 视频邀请通知 */
	public static final int INVITE_USER_VIDEO_NOTIFY = 13;

	/** 视频邀请通知响应 */
	public static final int INVITE_USER_VIDEO_RESP_NOTIFY = 14;

	/** 视频主持人相关操作通知 */
	public static final int USER_VIDEO_MANAGE_NOTIFY = 15;

	/** 视频用户状态通知 */
	public static final int USER_VIDEO_STATE_NOTIFY = 16;
	
	/** 用户登陆通知 */
	public static final int USER_LOGIN_NOTIFY = 17;
	/** 查询通道列表返回事件 */
	public static final int QUERY_USER_LIST_RESP = 18;
	/** 查询黑名单返回事件 */
	public static final int QUERY_BLACK_USER_RESP = 19;
	/** 用户状态通知 */
	public static final int USER_STATE_NOTIFY = 20;
	/** 踢出通道通知 */
	public static final int KICK_OUT_NOTIFY = 21;
	/** 模式设置返回事件*/
	public static final int MODE_SETTING_RESP = 22;
	/** 模式变更通知事件*/
	public static final int MODE_CHANGE_NOTIFY = 23;
	
	/** 百度编码完成事件 */
	public static final int BAIDU_ENCODE_FINSH_NOTIFY = 24;
	
	/** 长语音发送返回事件 */
	public static final int UPLOAD_BD_VOICE_MESSAGE_RESP = 25;
		
	/**
	 * 纯上传语音录音返回结果
	 */
	public static final int ONLY_UPLOAD_VOICE_MESSAGE_RESP = 26;
}
