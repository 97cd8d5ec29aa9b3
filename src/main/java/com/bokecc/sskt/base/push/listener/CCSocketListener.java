package com.bokecc.sskt.base.push.listener;

/**
 * Connection state of the push socket.
 */
public interface CCSocketListener {
    void onConnect();

    void onReconnecting();

    void onReconnect();

    void onDisconnect();

    /**
     * Unlike the IM socket listener, this one also reports a reconnect that failed.
     */
    void onReconnectFailed();
}
