package com.bokecc.sskt.base.callback;

/**
 * Told when the room's media mode changes.
 */
public interface OnMediaModeUpdateListener {
    /**
     * The new mode arrives as a plain int.
     */
    void onUpdate(int mediaMode);
}
