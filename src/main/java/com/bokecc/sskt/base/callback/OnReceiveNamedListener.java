package com.bokecc.sskt.base.callback;

/**
 * Told when a roll call starts.
 */
public interface OnReceiveNamedListener {
    /**
     * @param duration the time allowed to answer
     */
    void onReceived(int duration);
}
