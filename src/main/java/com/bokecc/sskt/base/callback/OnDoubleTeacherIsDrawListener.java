package com.bokecc.sskt.base.callback;

/**
 * Drawing and teacher rights of this user in a double-teacher class.
 */
public interface OnDoubleTeacherIsDrawListener {
    /**
     * Drawing rights and teacher rights arrive in separate calls, each with only its own flag.
     */
    void DoubleTeacherIsDraw(boolean isDraw);

    void DoubleTeacherIsSetUpTeacher(boolean isTeacher);
}
