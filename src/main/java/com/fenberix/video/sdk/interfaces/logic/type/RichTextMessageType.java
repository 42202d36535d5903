package com.fenberix.video.sdk.interfaces.logic.type;

/**
 * @说明：聊天消息类型
 */
public class RichTextMessageType {

    /**
     * 聊天图片消息类型
     * */
    public static final String TYPE_CHAT_MSG_PIC = "00";

    /** 聊天语音消息类型 */
    public static final String TYPE_CHAT_MSG_VOICE = "01";

}
