package com.bokecc.sskt.base.push.listener;

/**
 * Chat messages from the push socket, as raw message text.
 */
public interface CCChatSocketListener {
    /**
     * Both chat callbacks deliver the message text unparsed; parsing is up to the implementer.
     */
    void chatmessagelistener(String args);

    void chatimagelistener(String args);
}
