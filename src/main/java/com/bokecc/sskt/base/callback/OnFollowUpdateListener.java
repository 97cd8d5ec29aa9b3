package com.bokecc.sskt.base.callback;

/**
 * Told when the user the main view follows changes.
 */
public interface OnFollowUpdateListener {
    /**
     * userId is the user the main view now follows.
     */
    void onFollow(String userId);
}
