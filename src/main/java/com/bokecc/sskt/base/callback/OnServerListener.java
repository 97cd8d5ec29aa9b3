package com.bokecc.sskt.base.callback;

/**
 * Connection state of the push socket.
 */
public interface OnServerListener {
    void onConnect();

    void onReconnect();

    void onReconnecting();

    void onReconnectFailed();

    /**
     * The overload without a code.
     */
    void onDisconnect();

    /**
     * Called with 3 just before onReconnectFailed.
     */
    void onDisconnect(int code);
}
