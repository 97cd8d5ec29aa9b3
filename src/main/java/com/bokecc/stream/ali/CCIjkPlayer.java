/*
 * Adapts an IjkMediaPlayer to the CCBasePlayer contract. The constructor creates the native
 * player, then applies options and registers the listener objects, each built with this wrapper.
 * reset() repeats that setup, along with the remembered codec flag, on the cleared player. Values
 * such as the delay time only take effect at the next setOptions() call. Most public methods
 * return a neutral value or do nothing when there is no player; otherwise they forward to it, and
 * lifecycle calls then let the base class record the change.
 */
package com.bokecc.stream.ali;

import android.content.Context;
import android.media.AudioManager;
import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CCIjkPlayer extends CCBasePlayer {

    /**
     * Selects the live-stream tuning branch in setOptions(); when false, the seek-oriented options
     * are used instead.
     */
    private boolean lowLatency = true;
    /**
     * Remembered so that reset() can apply the same decoder choice again to the cleared player.
     */
    private boolean mediaCodecEnabled;
    private boolean logEnabled = true;

    /**
     * Wall-clock milliseconds, or -1 until setLoadStartTime() or seekTo() runs.
     */
    private long loadStartTime = -1, lastSeekTime = -1;

    private IMediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    private IMediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new BufferingUpdateListener(this);
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);
    private IMediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new VideoSizeChangedListener(this);
    private IMediaPlayer.OnInfoListener infoListener = new InfoListener(this);
    private IjkMediaPlayer.OnNativeInvokeListener nativeInvokeListener = new NativeInvokeListener(this);

    /**
     * Allowed playback delay in seconds; 0 selects the minimal-buffering options in setOptions().
     */
    private int delayTime;
    private IjkMediaPlayer player;

    public CCIjkPlayer(Context appContext, CCPlayerListener playerListener) {
        super(appContext, playerListener);
        player = new IjkMediaPlayer();

        // Options go on before the listeners and before any data source is set, so that prepare
        // sees them.
        setOptions();
        initListener();
    }

    @Override
    public void enableLog(boolean enable) {
        if (player == null) {
            return;
        }
        logEnabled = enable;
        // The log level is set through a static native call, so it is not tied to this player
        // instance.
        IjkMediaPlayer.native_setLogLevel(logEnabled ? IjkMediaPlayer.IJK_LOG_INFO : IjkMediaPlayer.IJK_LOG_ERROR);
    }

    @Override
    public long getAudioCachedDuration() {
        if (player == null) {
            return 0;
        }
        return player.getAudioCachedDuration();
    }

    @Override
    public float getBufferSpeed() {
        if (player == null) {
            return 0;
        }
        return player.getTcpSpeed();
    }

    @Override
    public float getDropFrameRate() {
        if (player == null) {
            return 0;
        }
        return player.getDropFrameRate();
    }

    @Override
    public float getRate(float rate) {
        if (player == null) {
            // -1 marks that no player exists, unlike the 0 returned by the other getters.
            return -1.0f;
        }
        return player.getSpeed(rate);
    }

    @Override
    public long getVideoCachedDuration() {
        if (player == null) {
            return 0;
        }
        return player.getVideoCachedDuration();
    }

    @Override
    public int getVideoHeight() {
        if (player == null) {
            return 0;
        }
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        if (player == null) {
            return 0;
        }
        return player.getVideoWidth();
    }

    @Override
    protected void initListener() {
        if (player == null) {
            return;
        }
        try {
            // The log level is applied here as well, so a reset() restores the current logEnabled
            // choice.
            IjkMediaPlayer.native_setLogLevel(logEnabled ? IjkMediaPlayer.IJK_LOG_INFO : IjkMediaPlayer.IJK_LOG_ERROR);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnErrorListener(errorListener);
            player.setOnCompletionListener(completionListener);
            player.setOnInfoListener(infoListener);
            player.setOnBufferingUpdateListener(bufferingUpdateListener);
            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(videoSizeChangedListener);
            player.setOnNativeInvokeListener(nativeInvokeListener);
            player.setOnSeekCompleteListener(seekCompleteListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        player.pause();
        super.pause();
    }

    @Override
    public void prepare() {
        if (player == null) {
            return;
        }
        // Preparation runs asynchronously; readiness arrives through preparedListener, not as a
        // return from this call.
        player.prepareAsync();
        super.prepare();
    }

    @Override
    public void release() {
        if (player == null) {
            return;
        }
        player.release();
    }

    @Override
    public void reset() {
        if (player == null) {
            return;
        }
        player.reset();

        // The same setup order as construction, followed by the stored codec flag, which overrides
        // the mediacodec values that setOptions() wrote.
        setOptions();
        setEnableMediaCodec(mediaCodecEnabled);
        initListener();
    }

    @Override
    public void seekTo(long time) {
        if (player == null) {
            return;
        }
        // The timestamp is taken before the native seek starts, so it marks when the seek was
        // requested.
        lastSeekTime = System.currentTimeMillis();
        player.seekTo(time);
        super.seekTo(time);
    }

    @Override
    public void setDelayTime(int second) {
        // Only stored; the new value takes effect at the next setOptions(), which runs on
        // construction or reset().
        delayTime = second;
    }

    @Override
    public void setEnableMediaCodec(boolean enable) {
        // With no player the flag is not stored either, so a later reset() will not reapply it.
        if (player == null) {
            return;
        }
        mediaCodecEnabled = enable;
        // All four decoder options follow one flag. Passing false turns hardware decoding off even
        // when setOptions() turned it on.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mediaCodecEnabled ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", mediaCodecEnabled ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", mediaCodecEnabled ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", mediaCodecEnabled ? 1 : 0);
    }

    @Override
    public void setLoadStartTime(long startTime) {
        this.loadStartTime = startTime;
    }

    @Override
    protected void setOptions() {
        if (player == null) {
            return;
        }
        try {
            // The hardware branch only ever turns mediacodec on. Extra handling for rotation and
            // resolution changes is added only in the low-latency mode.
            if (isHardcode()) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);

                if (lowLatency) {
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
                }
            }
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);

            // Low-latency mode has two tunings. A zero delay minimises buffering and starts
            // playback as soon as the player is prepared. A non-zero delay instead caps the cached
            // duration.
            if (lowLatency) {
                if (delayTime == 0) {
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "sync-av-start", 0);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 8);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 800000);
                } else {
                    // Seconds become milliseconds with a 3000 ms floor: a delay of 2 gives
                    // max(2000, 3000) = 3000, and a delay of 5 gives 5000.
                    int delayTime = this.delayTime * 1000;
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", Math.max(delayTime, 3000));
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 2000000);
                }
            } else {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 3);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 1);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPlayerURL(String url) throws IOException {
        if (player == null) {
            return;
        }
        player.setDataSource(url);
    }

    @Override
    public void setRate(float rate) {
        if (player == null) {
            return;
        }
        player.setSpeed(rate);
    }

    @Override
    protected void setSurface(Surface surface) {
        if (player == null) {
            return;
        }
        player.setSurface(surface);
    }

    @Override
    public void setVolume(float volume) {
        if (player == null) {
            return;
        }
        // The same value is applied to both the left and the right channel.
        player.setVolume(volume, volume);
    }

    @Override
    public void start() {
        if (player == null) {
            return;
        }
        // The native player acts first and the base class records the state afterwards, the same
        // order used by pause, prepare, seekTo and stop.
        player.start();
        super.start();
    }

    @Override
    public void stop() {
        if (player == null) {
            return;
        }
        player.stop();
        super.stop();
    }

    @Override
    public void setVideoType(VideoType type) {
    }
}
