package com.bokecc.sskt.base.callback;

/**
 * Told when the teacher leaves the mic (warn_teacher_selfdown).
 */
public interface OnTeacherDownListener {
    /**
     * Takes no arguments.
     */
    void onTeacherDown();
}
