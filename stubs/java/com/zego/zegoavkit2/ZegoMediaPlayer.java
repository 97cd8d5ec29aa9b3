// Stand-in for the platform-2 media engine's SDK: a media player that decodes nothing. It keeps
// its state (loaded, playing, paused), advances the position by the wall clock, takes the duration
// from an http(s) source's placeholder file on the stand-in server (JSON, duration in ms) or else
// from the system property stub.media.duration (ms, default 0 = no end) and hands blank frames of
// the size in stub.media.videoSize (WIDTHxHEIGHT, default 640x360) to the video callback, firing
// its events on the main thread as a real player would.
package com.zego.zegoavkit2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One media player instance (of a player type and index) playing a file or URL.
 */
public class ZegoMediaPlayer {

    /** plays locally only */
    public static final int PLAYER_TYPE_PLAYER = 0;
    /** plays locally and mixes into the published stream */
    public static final int PLAYER_TYPE_AUX = 1;

    public static final int PIXEL_FORMAT_I420 = 1;
    public static final int PIXEL_FORMAT_NV12 = 2;
    public static final int PIXEL_FORMAT_NV21 = 3;

    /** the source is empty, a local file that does not exist or a network file the server lacks */
    public static final int ERROR_FILE = -1;
    /** seek without a loaded source */
    public static final int ERROR_SEEK = -2;

    private static final long PROCESS_INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private int playerType;
    private int playerIndex;
    private IZegoMediaPlayerWithIndexCallback eventCallback;
    private IZegoMediaPlayerVideoPlayWithIndexCallback videoCallback;
    private int videoFormat;
    private View view;
    private int volume = 100;
    private int audioStream;

    private boolean repeat;
    private boolean loaded;
    private boolean playing;
    private long duration;
    /** position at anchorTime */
    private long position;
    private long anchorTime;

    private byte[] frame;
    private ZegoVideoDataFormat frameFormat;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long current = getCurrentDuration();
            if (duration > 0 && current >= duration) {
                if (repeat) {
                    position = 0;
                    anchorTime = System.currentTimeMillis();
                    current = 0;
                } else {
                    position = duration;
                    playing = false;
                    if (eventCallback != null) {
                        eventCallback.onPlayEnd(playerIndex);
                    }
                    return;
                }
            }
            if (eventCallback != null) {
                eventCallback.onProcessInterval(current, playerIndex);
            }
            deliverFrame();
            handler.postDelayed(this, PROCESS_INTERVAL);
        }
    };

    public void init(int playerType, int playerIndex) {
        this.playerType = playerType;
        this.playerIndex = playerIndex;
    }

    public void uninit() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        playing = false;
        eventCallback = null;
        videoCallback = null;
        view = null;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        eventCallback = callback;
    }

    /**
     * @param format the pixel format of the frames (PIXEL_FORMAT_*; any other value is a 32-bit
     *               format)
     */
    public void setVideoPlayWithIndexCallback(IZegoMediaPlayerVideoPlayWithIndexCallback callback, int format) {
        videoCallback = callback;
        videoFormat = format;
        frame = null;
    }

    public void setView(View view) {
        // The view is only kept and nothing is drawn into it, unlike the real player, which
        // renders the video there.
        this.view = view;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setVolume(int volume) {
        // The volume is only stored, since no audio plays here; the real player applies it to its
        // sound.
        this.volume = volume;
    }

    public void setAudioStream(int streamIndex) {
        audioStream = streamIndex;
    }

    /**
     * Loads and plays the source: onLoadComplete, onPlayStart, onAudioBegin, onVideoBegin and the
     * first frame follow, or onPlayError when the source cannot be opened.
     */
    public void start(String path, boolean repeat) {
        handler.removeCallbacks(tick);
        this.repeat = repeat;
        long length = canOpen(path) ? length(path) : -1;
        if (length < 0) {
            loaded = false;
            playing = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventCallback != null) {
                        eventCallback.onPlayError(ERROR_FILE, playerIndex);
                    }
                }
            });
            return;
        }
        duration = length;
        position = 0;
        anchorTime = System.currentTimeMillis();
        loaded = true;
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventCallback != null) {
                    eventCallback.onLoadComplete(playerIndex);
                    eventCallback.onPlayStart(playerIndex);
                    eventCallback.onAudioBegin(playerIndex);
                    eventCallback.onVideoBegin(playerIndex);
                }
                deliverFrame();
            }
        });
        handler.postDelayed(tick, PROCESS_INTERVAL);
    }

    public void stop() {
        if (!loaded) {
            return;
        }
        handler.removeCallbacks(tick);
        loaded = false;
        playing = false;
        position = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventCallback != null) {
                    eventCallback.onPlayStop(playerIndex);
                }
            }
        });
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentDuration();
        playing = false;
        handler.removeCallbacks(tick);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventCallback != null) {
                    eventCallback.onPlayPause(playerIndex);
                }
            }
        });
    }

    public void resume() {
        if (!loaded || playing) {
            return;
        }
        anchorTime = System.currentTimeMillis();
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventCallback != null) {
                    eventCallback.onPlayResume(playerIndex);
                }
            }
        });
        handler.postDelayed(tick, PROCESS_INTERVAL);
    }

    public void seekTo(long millisecond) {
        final int error;
        if (loaded) {
            long target = Math.max(0, millisecond);
            position = duration > 0 ? Math.min(target, duration) : target;
            anchorTime = System.currentTimeMillis();
            error = 0;
        } else {
            error = ERROR_SEEK;
        }
        final long reached = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventCallback != null) {
                    eventCallback.onSeekComplete(error, reached, playerIndex);
                }
            }
        });
    }

    public long getCurrentDuration() {
        if (!playing) {
            return position;
        }
        long current = position + (System.currentTimeMillis() - anchorTime);
        return duration > 0 ? Math.min(current, duration) : current;
    }

    public long getDuration() {
        return loaded ? duration : 0;
    }

    /**
     * A loaded source counts as one audio track; nothing is decoded to find more.
     */
    public long getAudioStreamCount() {
        return loaded ? 1 : 0;
    }

    private void deliverFrame() {
        if (videoCallback == null || !loaded) {
            return;
        }
        if (frame == null) {
            frameFormat = frameSize();
            int pixels = frameFormat.width * frameFormat.height;
            boolean yuv = videoFormat == PIXEL_FORMAT_I420 || videoFormat == PIXEL_FORMAT_NV12 || videoFormat == PIXEL_FORMAT_NV21;
            frame = new byte[yuv ? pixels * 3 / 2 : pixels * 4];
        }
        videoCallback.onPlayVideoData(frame, frame.length, frameFormat, playerIndex);
    }

    private static ZegoVideoDataFormat frameSize() {
        String[] size = System.getProperty("stub.media.videoSize", "640x360").split("x");
        return new ZegoVideoDataFormat(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
    }

    /**
     * The duration of an http(s) source's placeholder file (-1 when it is not there), else of the
     * property.
     */
    private static long length(String path) {
        if (!path.startsWith("http")) {
            return Math.max(0, Long.getLong("stub.media.duration", 0L));
        }
        try (InputStream in = new URL(path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getLong("duration");
        } catch (IOException | JSONException e) {
            return -1;
        }
    }

    /**
     * Network sources are taken as reachable; a local path or file URI must exist.
     */
    private static boolean canOpen(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new File(path).exists();
        }
        if ("file".equals(scheme)) {
            return uri.getPath() != null && new File(uri.getPath()).exists();
        }
        return true;
    }
}
