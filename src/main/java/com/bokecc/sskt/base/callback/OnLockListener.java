package com.bokecc.sskt.base.callback;

/**
 * Told when a user is locked on or released from the mic.
 */
public interface OnLockListener {
    /**
     * false releases the user; true locks the user on the mic.
     */
    void onLock(String userId, boolean isLock);
}
