package com.bokecc.sskt.base.callback;

/**
 * RTMP sync switch of the room.
 */
public interface OnRtmpSyncListener {
    /**
     * state is the new value of the switch.
     */
    void onRtmpSync(boolean state);
}
