package com.bokecc.sskt.base.callback;

/**
 * Online user counts of the room.
 */
public interface OnUserCountUpdateListener {
    /**
     * Both counts are always sent together.
     */
    void onUpdate(int classCount, int audienceCount);
}
