/*
 * Adapts the platform MediaPlayer to CCBasePlayer. Control calls go to MediaPlayer first, then the
 * base class reports the state that was asked for. MediaPlayer's own callbacks are wired once in
 * the constructor and forwarded to the CCPlayerListener. Audio attributes and screen-on are
 * applied before any data source and again after reset. The last buffering percentage is kept so
 * the player can estimate how much media lies ahead of the position.
 */
package com.bokecc.stream.ali;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.PersistableBundle;
import android.view.Surface;

import com.bokecc.common.utils.Tools;

import java.io.IOException;

/**
 * The low-latency (RTS) player of role 8, over the platform's MediaPlayer.
 */
public class CCAliPlayer extends CCBasePlayer {

    private static final String TAG = "CCAliPlayer";

    /**
     * Owned for this object's whole life: release frees it, and no method creates a new one.
     */
    private final MediaPlayer player;
    /**
     * Gates only the onPrepared and onError logs.
     */
    private boolean logEnabled = true;
    /** kept only: MediaPlayer picks its decoders and its buffering itself */
    private boolean mediaCodecEnabled;
    private int delayTime;
    /**
     * Stays -1 until setLoadStartTime is called; onPrepared subtracts it from the current
     * wall-clock time for its log.
     */
    private long loadStartTime = -1;
    /**
     * Written by the buffering listener, read by getAudioCachedDuration, and zeroed by reset.
     */
    private int bufferedPercent;

    public CCAliPlayer(Context appContext, CCPlayerListener playerListener) {
        super(appContext, playerListener);
        player = new MediaPlayer();
        // Runs here so the options are on before setPlayerURL can give a data source.
        setOptions();
        initListener();
    }

    @Override
    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /**
     * The buffered part ahead of the position, from the last buffering percentage.
     */
    @Override
    public long getAudioCachedDuration() {
        // The cast to long comes before the multiply, so a long duration times 100 cannot overflow
        // an int. For example, 120000 ms at 40% gives 48000; at position 30000 the method returns
        // 18000.
        long buffered = (long) player.getDuration() * bufferedPercent / 100;
        // Clamps to 0 when the position is past the buffered point or the duration is negative.
        return Math.max(0, buffered - player.getCurrentPosition());
    }

    /**
     * MediaPlayer does not report its download speed.
     */
    @Override
    public float getBufferSpeed() {
        return 0;
    }

    @Override
    public float getDropFrameRate() {
        PersistableBundle metrics = player.getMetrics();
        if (metrics == null) {
            return 0;
        }
        // Keys missing from the bundle read as 0, which the frames check below turns into a rate
        // of 0.
        int frames = metrics.getInt(MediaPlayer.MetricsConstants.FRAMES);
        int dropped = metrics.getInt(MediaPlayer.MetricsConstants.FRAMES_DROPPED);
        // For example, 25 dropped of 1000 frames gives 0.025.
        return frames > 0 ? (float) dropped / frames : 0;
    }

    /**
     * @param rate unused: the player always has a rate
     */
    @Override
    public float getRate(float rate) {
        return player.getPlaybackParams().getSpeed();
    }

    @Override
    public long getVideoCachedDuration() {
        // MediaPlayer reports one buffering percentage for the whole media, so video gets the same
        // estimate as audio.
        return getAudioCachedDuration();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    protected void initListener() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (logEnabled) {
                    Tools.log(TAG, "onPrepared: load took " + (System.currentTimeMillis() - loadStartTime) + " ms");
                }
                playerListener.onPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playerListener.onCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (logEnabled) {
                    Tools.log(TAG, "onError: " + what + "," + extra);
                }
                playerListener.onError(what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                playerListener.onInfo(what, extra);
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercent = percent;
                playerListener.onBufferingUpdate(percent);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                playerListener.onSeekComplete();
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                playerListener.onVideoSizeChanged(width, height);
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        // The underlying call comes first, so if MediaPlayer throws for a wrong state, no state
        // change is reported.
        player.pause();
        super.pause();
    }

    @Override
    public void prepare() {
        // Preparing is asynchronous: STATE_PREPARING is reported now, and onPrepared arrives later
        // through the listener.
        player.prepareAsync();
        super.prepare();
    }

    @Override
    public void release() {
        player.release();
    }

    /**
     * MediaPlayer keeps its listeners over a reset; the options are applied again.
     */
    @Override
    public void reset() {
        player.reset();
        // Zeroed so the cached-duration estimate does not use the previous source's percentage.
        bufferedPercent = 0;
        setOptions();
    }

    @Override
    public void seekTo(long time) {
        // MediaPlayer takes the position as int milliseconds.
        player.seekTo((int) time);
        super.seekTo(time);
    }

    @Override
    public void setDelayTime(int second) {
        delayTime = second;
    }

    @Override
    public void setEnableMediaCodec(boolean enable) {
        mediaCodecEnabled = enable;
    }

    @Override
    public void setLoadStartTime(long startTime) {
        loadStartTime = startTime;
    }

    @Override
    protected void setOptions() {
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        player.setScreenOnWhilePlaying(true);
    }

    @Override
    public void setPlayerURL(String url) throws IOException {
        player.setDataSource(url);
    }

    @Override
    public void setRate(float rate) {
        PlaybackParams params = player.getPlaybackParams();
        boolean wasPlaying = player.isPlaying();
        // A nonzero speed can start a paused player, so a player that was not playing is paused
        // again. For example, paused with setRate(1.5) stays paused.
        player.setPlaybackParams(params.setSpeed(rate));
        if (!wasPlaying && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setVolume(float volume) {
        // The same gain goes to both channels.
        player.setVolume(volume, volume);
    }

    @Override
    public void start() {
        player.start();
        super.start();
    }

    @Override
    public void stop() {
        player.stop();
        super.stop();
    }

    @Override
    public void setVideoType(VideoType type) {
    }
}
