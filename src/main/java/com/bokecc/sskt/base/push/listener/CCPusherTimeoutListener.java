package com.bokecc.sskt.base.push.listener;

/**
 * Push-socket ping timeout and reconnect.
 */
public interface CCPusherTimeoutListener {
    /**
     * No pong arrived in time after a ping.
     */
    void pusherTimeout();

    /**
     * A separate callback from pusherTimeout, so the timeout and the reconnect can be handled
     * apart.
     */
    void reconnect();
}
