package com.bokecc.sskt.base.callback;

/**
 * Broadcast messages to the room.
 */
public interface OnRoomBroadcastListener {
    /**
     * The content is a plain string.
     */
    void onReceiveContent(String content);
}
