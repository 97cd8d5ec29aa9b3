package com.bokecc.sskt.base.im.listener;

/**
 * Connection state of the IM socket.
 */
public interface CCSocketListener {
    /**
     * Each state arrives as its own callback without arguments, so the implementer keeps the
     * current state.
     */
    void onConnect();

    void onReconnect();

    void onReconnecting();

    void onDisconnect();
}
