package com.bokecc.sskt.base.callback;

/**
 * Told when publishing the local stream fails.
 */
public interface OnPublishStreamErrListener {
    /**
     * msg describes the failure.
     */
    void publishStreamErr(String msg);
}
