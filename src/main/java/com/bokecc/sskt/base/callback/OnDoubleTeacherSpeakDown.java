package com.bokecc.sskt.base.callback;

/**
 * Asks the mic-queue manager to take this user off the mic when the double-teacher switch goes on.
 */
public interface OnDoubleTeacherSpeakDown {
    /**
     * Takes no arguments; it concerns this user only.
     */
    void doubleTeacherSpeakDown();
}
