package com.bokecc.sskt.base.callback;

import com.bokecc.stream.bean.CCStream;

/**
 * Remote stream and media server events for the mic-queue (barley) manager.
 */
public interface OnBarLeyClientObserver {
    void onStreamAdded(CCStream remoteStream);

    void onStreamRemoved(CCStream remoteStream);

    void onServerDisconnected();

    /**
     * error and message are plain text; no error codes are passed.
     */
    void onStreamError(String error, String message);
}
