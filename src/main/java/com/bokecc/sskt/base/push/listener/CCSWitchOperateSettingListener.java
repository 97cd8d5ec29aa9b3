package com.bokecc.sskt.base.push.listener;

/**
 * Operate-settings messages from the push socket.
 */
public interface CCSWitchOperateSettingListener {
    /**
     * The settings arrive as a raw JSON string; parsing is up to the implementer.
     */
    void onSWitchOperateSetting(String json);
}
