package com.bokecc.sskt.base.callback;

/**
 * Whether a teacher is online.
 */
public interface OnTeacherGoListener {
    /**
     * @param isGo true when no teacher is online
     */
    void OnTeacherGo(boolean isGo);
}
