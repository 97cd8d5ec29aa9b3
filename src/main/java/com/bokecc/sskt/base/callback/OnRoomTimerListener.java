package com.bokecc.sskt.base.callback;

/**
 * Room timer events.
 */
public interface OnRoomTimerListener {
    /**
     * The two values of the room_timer message.
     */
    void onTimer(long total, long current);

    /**
     * Takes no arguments.
     */
    void onStop();
}
