// Stand-in for the native video player library: a player that decodes nothing. It keeps the
// player's state machine (idle, initialized, preparing, prepared, started, paused, completed,
// stopped), advances the position by the wall clock at the set speed and fires its listeners
// (prepared, video size, buffering, info, seek complete, completion, error) as a real one would.
// An http(s) source is fetched: the stand-in server's placeholder media file is JSON with the
// duration (ms) and the video width and height; a source that is not there fails to prepare.
// Other sources take the duration from the system property stub.media.duration (ms, default 0 =
// live, no end) and the video size from stub.media.videoSize (WIDTHxHEIGHT, default 640x360).
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The player; options are set per category before the source is prepared.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_ERROR = 6;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int SDL_FCC_RV32 = 0x32335652;

    /**
     * Asked before the player opens a network connection; returning false aborts the prepare.
     */
    public interface OnNativeInvokeListener {

        int CTRL_WILL_TCP_OPEN = 0x20001;

        boolean onNativeInvoke(int what, Bundle args);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_ERROR = 8;
    private static final int STATE_END = 9;

    private static int logLevel = IJK_LOG_INFO;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnNativeInvokeListener onNativeInvokeListener;

    private int state = STATE_IDLE;
    private String dataSource;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private boolean renderingStarted;
    private float speed = 1.0f;
    /** position at anchorTime */
    private long position;
    private long anchorTime;

    private Surface surface;
    private SurfaceHolder display;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;
    private int audioStreamType;
    private boolean screenOnWhilePlaying;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            state = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /**
     * This stub only stores the level, and nothing here reads it back; the real method sets the
     * log level of the native library.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Options are only recorded under "category:name", and the only one read back is the player
     * category's start-on-prepared (when the player is prepared). The real player hands each
     * option to its native core.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (TextUtils.isEmpty(path)) {
            throw new IOException("empty data source");
        }
        dataSource = path;
        state = STATE_INITIALIZED;
    }

    /**
     * Prepares on the player's looper, a network source after fetching it (see prepared).
     */
    @Override
    public void prepareAsync() {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                final String source = dataSource;
                if (!open(source)) {
                    prepared(source, null);
                } else if (source.startsWith("http")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final long[] media = fetch(source);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    prepared(source, media);
                                }
                            });
                        }
                    }).start();
                } else {
                    String[] size = System.getProperty("stub.media.videoSize", "640x360").split("x");
                    prepared(source, new long[]{Math.max(0, Long.getLong("stub.media.duration", 0L)),
                            Long.parseLong(size[0].trim()), Long.parseLong(size[1].trim())});
                }
            }
        });
    }

    /**
     * The source opened (media: duration, width, height) or not (null): onPrepared after buffering
     * and video size, or onError; starts at once unless the player option start-on-prepared is 0.
     */
    private void prepared(String source, long[] media) {
        if (state != STATE_PREPARING || !source.equals(dataSource)) {
            return;
        }
        if (media == null) {
            state = STATE_ERROR;
            boolean handled = onErrorListener != null
                    && onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
            if (!handled && onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
            return;
        }
        duration = media[0];
        videoWidth = (int) media[1];
        videoHeight = (int) media[2];
        position = 0;
        state = STATE_PREPARED;
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
        }
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, videoWidth, videoHeight, 1, 1);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(IjkMediaPlayer.this);
        }
        Object startOnPrepared = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
        if (state == STATE_PREPARED && !(startOnPrepared instanceof Long && (Long) startOnPrepared == 0L)) {
            start();
        }
    }

    /**
     * The placeholder media file at an http(s) source, or null when it is not there.
     */
    private static long[] fetch(String source) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            try (InputStream in = connection.getInputStream()) {
                JSONObject media = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return new long[]{media.getLong("duration"), media.getLong("width"), media.getLong("height")};
            }
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    public void start() {
        if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETED) {
            return;
        }
        if (state == STATE_COMPLETED) {
            position = 0;
        }
        anchorTime = System.currentTimeMillis();
        state = STATE_STARTED;
        scheduleCompletion();
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (state != STATE_STARTED) {
            return;
        }
        position = getCurrentPosition();
        state = STATE_PAUSED;
        handler.removeCallbacks(completion);
    }

    @Override
    public void stop() {
        if (state != STATE_PREPARED && state != STATE_STARTED && state != STATE_PAUSED && state != STATE_COMPLETED) {
            return;
        }
        handler.removeCallbacks(completion);
        position = 0;
        renderingStarted = false;
        state = STATE_STOPPED;
    }

    /**
     * Back to idle: source, options, position and pending events are dropped; listeners stay.
     */
    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        options.clear();
        dataSource = null;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        position = 0;
        renderingStarted = false;
        state = STATE_IDLE;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onNativeInvokeListener = null;
        surface = null;
        display = null;
        state = STATE_END;
    }

    @Override
    public void seekTo(long msec) {
        if (state != STATE_PREPARED && state != STATE_STARTED && state != STATE_PAUSED && state != STATE_COMPLETED) {
            return;
        }
        long target = Math.max(0, msec);
        position = duration > 0 ? Math.min(target, duration) : target;
        anchorTime = System.currentTimeMillis();
        if (state == STATE_COMPLETED) {
            state = STATE_PAUSED;
        }
        scheduleCompletion();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    @Override
    public long getCurrentPosition() {
        if (state != STATE_STARTED) {
            return position;
        }
        long current = position + (long) ((System.currentTimeMillis() - anchorTime) * speed);
        return duration > 0 ? Math.min(current, duration) : current;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    public void setSpeed(float speed) {
        if (state == STATE_STARTED) {
            position = getCurrentPosition();
            anchorTime = System.currentTimeMillis();
        }
        this.speed = speed;
        scheduleCompletion();
    }

    /**
     * @param defaultSpeed unused here: the player always has a speed
     */
    public float getSpeed(float defaultSpeed) {
        return speed;
    }

    /**
     * Bytes per second read from the network; nothing is read.
     */
    public float getTcpSpeed() {
        return 0;
    }

    /**
     * Share of frames dropped; nothing is decoded, so none are dropped.
     */
    public float getDropFrameRate() {
        return 0;
    }

    /**
     * Decoded audio held ahead of the position; nothing is decoded ahead.
     */
    public long getAudioCachedDuration() {
        return 0;
    }

    /**
     * Always 0 in this stub, since nothing is decoded ahead; the real player reports the video it
     * has buffered.
     */
    public long getVideoCachedDuration() {
        return 0;
    }

    /**
     * The volumes are kept but never applied, since this stub plays no sound; the real player sets
     * its output volume.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    /**
     * The holder and its surface are only kept, and nothing is ever drawn to them, unlike the real
     * player, which renders the video there.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        surface = holder != null ? holder.getSurface() : null;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        display = null;
    }

    @Override
    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }

    /**
     * The flag is only stored; the real player also keeps the holder's screen on while it plays.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        onNativeInvokeListener = listener;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (state == STATE_STARTED && duration > 0) {
            long left = (long) ((duration - getCurrentPosition()) / speed);
            handler.postDelayed(completion, Math.max(0, left));
        }
    }

    /**
     * A local path or file URI must exist; a network source is opened after asking the native
     * invoke listener, which may refuse it.
     */
    private boolean open(String path) {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new File(path).exists();
        }
        if ("file".equals(scheme)) {
            return uri.getPath() != null && new File(uri.getPath()).exists();
        }
        if (onNativeInvokeListener != null) {
            Bundle args = new Bundle();
            args.putString("url", path);
            return onNativeInvokeListener.onNativeInvoke(OnNativeInvokeListener.CTRL_WILL_TCP_OPEN, args);
        }
        return true;
    }
}
