package com.bokecc.common.stream;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.bokecc.common.stream.bean.CCStreamInfo;
import com.bokecc.stream.bean.CCStream;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The media-engine contract CCAtlasClient drives, one subclass per platform's engine.
 */
public abstract class BaseLiveManager {

    /**
     * Progress is reported once per second while the player is playing.
     */
    private static final long PROCESS_INTERVAL = 1000;

    protected final Context context;
    protected final CCStreamInfo streamInfo;
    /**
     * Public because the engine callback classes beside each manager forward to it.
     */
    public final CCStreamCallback liveManagerListener;

    /**
     * Bound to the main looper, so progress callbacks always arrive on the main thread.
     */
    private final Handler playerHandler = new Handler(Looper.getMainLooper());
    private IjkMediaPlayer player;
    private CCStreamPlayerCallback playerCallback;
    private boolean playerRepeat;

    /**
     * Reschedules itself every second until the player is closed or the callbacks are removed; a
     * paused player skips the report but keeps the loop alive.
     */
    private final Runnable playerProgress = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once closePlayer has dropped the player.
            if (player == null) {
                return;
            }
            if (player.isPlaying()) {
                playerCallback.onProcessInterval(player.getCurrentPosition());
            }
            playerHandler.postDelayed(this, PROCESS_INTERVAL);
        }
    };

    protected BaseLiveManager(Context context, CCStreamInfo streamInfo, CCStreamCallback liveManagerListener) {
        this.context = context;
        this.streamInfo = streamInfo;
        this.liveManagerListener = liveManagerListener;
    }

    /**
     * Sets up the engine; answered by onInitSuccess or onInitFailure.
     */
    public abstract void init();

    /**
     * Leaves the channel and releases the engine and the player.
     */
    public abstract void destroy();

    /**
     * Answered by onJoinChannelSuccess or onJoinFailure; the channel's streams follow as
     * onUserJoined.
     */
    public abstract void joinChannel();

    public abstract void leaveChannel();

    /**
     * Publishes the local stream; answered by onPublishSuccess or onPublishFailure.
     */
    public abstract void startPublish();

    public abstract void stopPublish();

    /**
     * @return the id of this client's own published stream
     */
    public abstract String getStreamId();

    public abstract SurfaceView startPreview(Context context, int mode);

    public abstract View startPreview2(Context context, int mode);

    public abstract void stopPreview();

    /**
     * @return the view the remote stream renders into, or null when the engine cannot play it
     */
    public abstract SurfaceView setupRemoteVideo(Context context, CCStream stream, int mode, boolean isMirror);

    /**
     * Like setupRemoteVideo, with a TextureView.
     */
    public abstract View setupRemoteVideo2(Context context, CCStream stream, int mode, boolean isMirror);

    public abstract void stopRemoteVideo(CCStream stream);

    public abstract void enableLocalAudio(boolean enabled);

    public abstract void enableLocalVideo(boolean enabled);

    /**
     * Named after the engines' mute call, but the flag is the one CCAtlasClient passes (see its
     * pauseAudio/playAudio): true plays the stream's audio, false pauses it.
     */
    public abstract void muteRemoteAudioStream(CCStream stream, boolean enabled);

    /**
     * Same flag as muteRemoteAudioStream: true plays the stream's video, false pauses it.
     */
    public abstract void muteRemoteVideoStream(CCStream stream, boolean enabled);

    /**
     * @return whether the camera was switched
     */
    public abstract boolean switchCamera();

    /**
     * @return whether the front (true) or back camera is now in use as asked
     */
    public abstract boolean setCameraType(boolean isFront);

    /**
     * @param resolution the video height: 240, 480, 720 or 1080
     */
    public abstract void setResolution(int resolution, boolean isPortrait);

    /**
     * @param orientation 0 portrait, 1 landscape
     */
    public abstract void setAppOrientation(int orientation);

    public abstract void setLocalVideoMirrorMode(boolean isMirror);

    /**
     * @param mode the engine's mirror mode, passed through
     */
    public abstract void setVideoMirrorMode(int mode);

    /**
     * Clips the view to a rectangle with rounded corners.
     */
    public void setViewCorner(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // radius is in pixels, not dp. The provider reads the view's current size each
                // time the outline is built, so the clip follows later resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Rotates the view about its centre so that it covers a width x height area; for a quarter
     * turn the view is laid out height x width and moved back onto the area.
     */
    public void rotateView(View view, int rotate, int width, int height) {
        // Only 90 and 270 (or -90) degrees swap the sides. Example: rotate 90 into 1280x720 lays
        // the view out 720x1280, then shifts it 280 right and 280 up so its centre matches the
        // area's.
        boolean quarterTurn = rotate % 180 != 0;
        int viewWidth = quarterTurn ? height : width;
        int viewHeight = quarterTurn ? width : height;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        } else {
            params.width = viewWidth;
            params.height = viewHeight;
        }
        view.setLayoutParams(params);
        // Rotation turns about the pivot, which defaults to the view's centre.
        view.setRotation(rotate);
        view.setTranslationX((width - viewWidth) / 2f);
        view.setTranslationY((height - viewHeight) / 2f);
    }

    /**
     * Plays a media file or URL into the view (a TextureView whose surface is ready, or a
     * SurfaceView) through an IjkMediaPlayer; a subclass may use its engine's own player instead.
     * Any earlier player is closed first.
     */
    public void startPlay(View view, String url, boolean repeat, CCStreamPlayerCallback callback) {
        closePlayer();
        // Kept in fields so the listeners of the newest player read the current callback and
        // repeat flag.
        playerCallback = callback;
        playerRepeat = repeat;
        player = new IjkMediaPlayer();
        // The player stays prepared instead of starting itself, so onPrepared can report
        // onLoadComplete before it starts and then onPlayStart.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                playerCallback.onLoadComplete();
                mp.start();
                playerCallback.onPlayStart();
                // Removing before posting keeps a second onPrepared from running two progress
                // loops.
                playerHandler.removeCallbacks(playerProgress);
                playerHandler.postDelayed(playerProgress, PROCESS_INTERVAL);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    playerCallback.onVideoBegin();
                } else if (what == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START) {
                    playerCallback.onAudioBegin();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    playerCallback.onBufferBegin();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    playerCallback.onBufferEnd();
                }
                // Returning true marks every info code as handled; codes other than these four are
                // ignored.
                return true;
            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                playerCallback.onSize(width, height);
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                // result is always 0 here.
                playerCallback.onSeekComplete(0, mp.getCurrentPosition());
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // When repeating, playback restarts from 0, the progress loop keeps running and
                // onPlayEnd is never called.
                if (playerRepeat) {
                    mp.seekTo(0);
                    mp.start();
                } else {
                    playerHandler.removeCallbacks(playerProgress);
                    playerCallback.onPlayEnd();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                playerHandler.removeCallbacks(playerProgress);
                playerCallback.onPlayError(what);
                // Returning true keeps ijk from following the error with onCompletion.
                return true;
            }
        });
        if (view instanceof TextureView) {
            SurfaceTexture texture = ((TextureView) view).getSurfaceTexture();
            // With no surface yet, none is set and the video has nowhere to render.
            if (texture != null) {
                player.setSurface(new Surface(texture));
            }
        } else if (view instanceof SurfaceView) {
            player.setDisplay(((SurfaceView) view).getHolder());
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            // The failure reaches the same callback as the player's later errors do.
            callback.onPlayError(IMediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void stopPlay() {
        if (player != null) {
            // The player is kept after stop; only closePlayer releases it.
            player.stop();
            playerHandler.removeCallbacks(playerProgress);
            playerCallback.onPlayStop();
        }
    }

    public void pausePlay() {
        if (player != null && player.isPlaying()) {
            player.pause();
            playerCallback.onPlayPause();
        }
    }

    public void resumePlay() {
        if (player != null && !player.isPlaying()) {
            player.start();
            playerCallback.onPlayResume();
        }
    }

    public void seekToPlayer(long millis) {
        if (player != null) {
            player.seekTo(millis);
        }
    }

    /**
     * @param volume 0 to 100
     */
    public void setVolume(int volume) {
        if (player != null) {
            // Maps 0-100 to the player's 0-1 gain on both channels, for example 50 gives 0.5.
            player.setVolume(volume / 100f, volume / 100f);
        }
    }

    public void closePlayer() {
        if (player != null) {
            // Callbacks go before release so that no queued progress tick touches a released
            // player.
            playerHandler.removeCallbacks(playerProgress);
            player.release();
            player = null;
        }
    }

    /**
     * @return the media's duration in ms, -1 without a player
     */
    public long mediaPlayerDuration() {
        return player != null ? player.getDuration() : -1;
    }

    /**
     * @return the play position in ms, -1 without a player
     */
    public long mediaPlayerCurrentPosition() {
        return player != null ? player.getCurrentPosition() : -1;
    }

    /**
     * The encoder size for a resolution (the video height): 4:3 up to 480, 16:9 above; portrait
     * swaps the sides.
     *
     * @return {width, height}
     */
    protected static int[] videoSize(int resolution, boolean isPortrait) {
        // Integer maths: 240 gives 320x240, 480 gives 640x480, 720 gives 1280x720, 1080 gives
        // 1920x1080; portrait 720 gives {720, 1280}.
        int width = resolution <= 480 ? resolution * 4 / 3 : resolution * 16 / 9;
        return isPortrait ? new int[]{resolution, width} : new int[]{width, resolution};
    }
}
