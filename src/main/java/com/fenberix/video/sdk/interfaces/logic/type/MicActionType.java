package com.fenberix.video.sdk.interfaces.logic.type;

/**
 * @说明：麦克风动作
 */
public class MicActionType {

    /** 打开麦克风 */
    public static final String ACTION_TYPE_OPEN_MIC = "1";

    /** 关闭麦克风 */
    public static final String ACTION_TYPE_CLOSE_MIC = "0";

}
