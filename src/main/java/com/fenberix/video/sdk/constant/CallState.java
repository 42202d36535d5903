package com.fenberix.video.sdk.constant;

/**
 * 电话状态枚举
 */

public enum CallState {

    /** 电话状态：来电 */
    INCALL,

    /** 电话状态：外呼中 */
    OUTCALL,

    /** 电话状态：挂断 */
    RINGOFF;

}
