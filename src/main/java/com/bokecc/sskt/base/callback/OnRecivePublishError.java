package com.bokecc.sskt.base.callback;

/**
 * Told when a user's device fails (device_fail message).
 */
public interface OnRecivePublishError {
    /**
     * Carries the user's name along with the id.
     */
    void onError(String userId, String userName);
}
