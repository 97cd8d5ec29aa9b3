package com.bokecc.sskt.base.push.listener;

/**
 * Document page, animation and drawing messages from the push socket.
 */
public interface CCDocSocketListener {
    /**
     * All three document messages arrive as raw strings, not as parsed beans.
     */
    void PageChangeListener(String data);

    void PPtAnimationListener(String data);

    void drawlistenerlistener(String data);

    void onReconnect();
}
