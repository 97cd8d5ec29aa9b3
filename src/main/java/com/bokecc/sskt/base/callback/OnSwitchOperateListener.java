package com.bokecc.sskt.base.callback;

/**
 * Operate-settings changes (switch_operate_settings message).
 */
public interface OnSwitchOperateListener {
    /**
     * The settings arrive as an unparsed JSON string.
     */
    void onSwitchOperate(String json);
}
