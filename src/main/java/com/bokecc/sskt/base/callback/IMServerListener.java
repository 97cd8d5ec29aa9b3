package com.bokecc.sskt.base.callback;

/**
 * Connection state of the IM socket.
 */
public interface IMServerListener {
    /**
     * No method has a default, so every implementer must handle all four states.
     */
    void onIMConnect();

    void onIMReconnect();

    void onIMReconnecting();

    void onIMDisconnect();
}
