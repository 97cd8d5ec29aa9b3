package com.bokecc.stream.trtc;

/**
 * Asks the SDK for values TrtcLiveManager needs when it publishes, read at that moment.
 */
public interface CCTrtcLiveCallback {

    /**
     * @return the id of the current live session
     */
    String getLiveid();
}
