package com.bokecc.sskt.base.callback;

/**
 * Told when this teacher or assistant goes on or off the mic.
 */
public interface OnSwitchSpeak {
    /**
     * On and off come as two calls, not one flag.
     */
    void OnSwitchSpeakOn();

    void OnSwitchSpeakOff();
}
