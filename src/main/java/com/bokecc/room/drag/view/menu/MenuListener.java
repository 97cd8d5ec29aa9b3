package com.bokecc.room.drag.view.menu;

/**
 * Room state and controls the menu reads and drives: mic, camera, mirror, start time, ending and
 * closing.
 */
public interface MenuListener {
    String getRoomName();

    boolean getMic();

    boolean getCamera();

    /**
     * Paired with operateCameraType, whose parameter is named isFront.
     */
    boolean getCameraType();

    long getStartTime();

    void operateMic(boolean isOpen);

    void operateCamera(boolean isOpen);

    void operateCameraType(boolean isFront);

    boolean getMirror();

    void operateMirror(boolean isMirror);

    void endLive();

    void closeRoom();

    /**
     * The mic button of a student: ask for the mic, cancel, or the mic menu.
     */
    void lianmai();
}
