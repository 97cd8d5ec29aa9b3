package com.bokecc.sskt.base.callback;

/**
 * Tells the document view which room's documents to show in a double-teacher class.
 */
public interface OnDoubleTeacherDocListener {
    /**
     * techRoomId names the room whose documents are shown.
     */
    void doubleTeacherToDoc(String techRoomId);
}
