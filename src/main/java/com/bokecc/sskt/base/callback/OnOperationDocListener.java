package com.bokecc.sskt.base.callback;

/**
 * Per-user document rights: drawing, teacher rights and PPT control.
 */
public interface OnOperationDocListener {
    /**
     * Rights are per user, so userId says whom the flag concerns.
     */
    void onAuth(String userId, boolean allowDraw);

    void onSetTeacherStatus(String userId, boolean isTeacher);

    void onPPTTigger(String userId, boolean isTrigger);
}
