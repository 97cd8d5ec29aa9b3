package com.bokecc.sskt.base.callback;

/**
 * Told when the double-teacher switch of the room changes.
 */
public interface OnDoubleTeacherListener {
    /**
     * Carries the new state of the switch, on or off.
     */
    void isDoubleTeacher(boolean isDoubleTeacher);
}
