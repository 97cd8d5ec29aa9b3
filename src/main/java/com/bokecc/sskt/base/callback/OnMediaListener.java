package com.bokecc.sskt.base.callback;

/**
 * Per-user audio, video, screen-share and camera-angle changes.
 */
public interface OnMediaListener {
    /**
     * @param selfChanged false when a teacher made the change
     */
    void onAudio(String userId, boolean status, boolean selfChanged);

    /**
     * @param selfChanged false when a teacher made the change
     */
    void onVideo(String userId, boolean status, boolean selfChanged);

    /**
     * Unlike onAudio and onVideo, no flag says who made the change.
     */
    void onScreenShare(String userId, boolean status);

    /**
     * The angle is passed as a string.
     */
    void onCameraAngle(String userId, String angle);
}
