package com.bokecc.stream.ali;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;

/**
 * A live or replay player of the SDK (CCAtlasClient.initPlayer) that wraps one underlying player.
 */
public abstract class CCBasePlayer {

    /**
     * Values passed to CCPlayerListener.onStateChanged.
     */
    public static final int STATE_PREPARING = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_SEEKING = 5;

    protected final Context appContext;
    protected final CCPlayerListener playerListener;
    private final boolean hardcode;

    public CCBasePlayer(Context appContext, CCPlayerListener playerListener) {
        this.appContext = appContext;
        this.playerListener = playerListener;
        // The decoder list is scanned once, when the player is built.
        this.hardcode = hasHardwareAvcDecoder();
    }

    /**
     * @return whether hardware decoding is the default: the device has a hardware H.264 decoder
     */
    protected boolean isHardcode() {
        return hardcode;
    }

    public abstract void enableLog(boolean enable);

    public abstract long getAudioCachedDuration();

    public abstract float getBufferSpeed();

    public abstract float getDropFrameRate();

    public abstract float getRate(float rate);

    public abstract long getVideoCachedDuration();

    public abstract int getVideoHeight();

    public abstract int getVideoWidth();

    /**
     * Connects the underlying player's events to the listener.
     */
    protected abstract void initListener();

    public abstract boolean isPlaying();

    public abstract void release();

    public abstract void reset();

    /**
     * @param second the delay allowed behind the live edge
     */
    public abstract void setDelayTime(int second);

    public abstract void setEnableMediaCodec(boolean enable);

    /**
     * @param startTime when loading began, in ms of the wall clock
     */
    public abstract void setLoadStartTime(long startTime);

    /**
     * Applies the underlying player's options; runs before any data source is set.
     */
    protected abstract void setOptions();

    public abstract void setPlayerURL(String url) throws IOException;

    public abstract void setRate(float rate);

    protected abstract void setSurface(Surface surface);

    public abstract void setVolume(float volume);

    public abstract void setVideoType(VideoType type);

    /**
     * Each control call reports the state asked for; the underlying player's own events come
     * through the subclass's listeners.
     */
    public void prepare() {
        playerListener.onStateChanged(STATE_PREPARING);
    }

    public void start() {
        playerListener.onStateChanged(STATE_STARTED);
    }

    public void pause() {
        playerListener.onStateChanged(STATE_PAUSED);
    }

    public void stop() {
        playerListener.onStateChanged(STATE_STOPPED);
    }

    /**
     * @param time the target position in ms; onSeekComplete follows from the underlying player
     */
    public void seekTo(long time) {
        playerListener.onStateChanged(STATE_SEEKING);
    }

    private static boolean hasHardwareAvcDecoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Only decoders count.
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    // Before Q there is no hardware flag, so any codec whose name lacks the
                    // OMX.google. prefix counts as hardware.
                    boolean hardware = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            ? info.isHardwareAccelerated() : !info.getName().startsWith("OMX.google.");
                    if (hardware) {
                        // The first hardware H.264 decoder ends the scan.
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
