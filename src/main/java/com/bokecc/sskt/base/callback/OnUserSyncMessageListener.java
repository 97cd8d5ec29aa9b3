package com.bokecc.sskt.base.callback;

/**
 * User-list sync messages, carrying the list's timestamp.
 */
public interface OnUserSyncMessageListener {
    /**
     * timestamp is the user list's own timestamp.
     */
    void OnUserSyncMessageReceived(long timestamp);
}
