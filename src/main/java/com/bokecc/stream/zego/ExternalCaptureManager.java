package com.bokecc.stream.zego;

/**
 * Process-wide settings of the external video source that publishes the media player's frames.
 */
public class ExternalCaptureManager {

    /** the publish channel the media player's frames go out on */
    static final int CHANNEL_INDEX = 1;

    private static ExternalCaptureManager instance;

    private ExternalCaptureManager() {
    }

    /**
     * Created lazily under the class lock. Every caller gets the same instance.
     */
    public static ExternalCaptureManager getInstance() {
        synchronized (ExternalCaptureManager.class) {
            if (instance == null) {
                instance = new ExternalCaptureManager();
            }
        }
        return instance;
    }

    /**
     * Encodes the auxiliary channel at the frames' own size.
     */
    public void setVideoSize(int width, int height) {
        // Needs LiveRoomManager.init to have run, because getLiveRoom is null before init and
        // after release.
        LiveRoomManager.getInstance().getLiveRoom().setVideoConfig(width, height, CHANNEL_INDEX);
    }
}
