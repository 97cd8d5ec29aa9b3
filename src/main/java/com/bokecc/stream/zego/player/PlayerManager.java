/*
 * Keeps one shared media player that plays a URL into a view and also routes its decoded frames to
 * an external video capture. The constructor builds a VideoDataSink, wraps it in a
 * VideoCaptureFactory and registers that factory with ZegoExternalVideoCapture, so frames that
 * VideoDataCallback hands to the sink feed the capture. startPlayer creates the ZegoMediaPlayer on
 * first use and wires PlayerEventCallback and VideoDataCallback to it. closePlayer tears the
 * player down, and release also drops the singleton and unregisters the factory.
 */
package com.bokecc.stream.zego.player;

import android.view.View;

import com.bokecc.common.stream.CCStreamPlayerCallback;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.ZegoMediaPlayer;

public class PlayerManager {

    public interface SizeCallback {

        void onSize(int width, int height);
    }

    private static PlayerManager instance;

    private ZegoMediaPlayer player;

    /**
     * Created once with the manager and reused for every player instance it builds.
     */
    private IZegoMediaPlayerWithIndexCallback eventCallback = new PlayerEventCallback(this);

    VideoDataSink videoSink;

    private VideoCaptureFactory captureFactory;

    CCStreamPlayerCallback streamPlayerCallback;

    /**
     * VideoDataCallback uses this on the first frame and then clears it, and each startPlayer call
     * sets it again.
     */
    SizeCallback sizeCallback;

    private PlayerManager() {
        videoSink = new VideoDataSink();
        captureFactory = new VideoCaptureFactory(videoSink);
        ZegoExternalVideoCapture.setVideoCaptureFactory(captureFactory, 1);
    }

    public static PlayerManager getInstance() {
        // Creation is guarded by the class lock, so concurrent first calls build and register only
        // one manager.
        synchronized (PlayerManager.class) {
            if (instance == null) {
                instance = new PlayerManager();
            }
        }
        return instance;
    }

    public void closePlayer() {
        if (player != null) {
            player.stop();
            // Callbacks are detached before uninit. Setting player to null makes the next
            // startPlayer build and wire a fresh instance.
            player.setEventWithIndexCallback(null);
            player.setVideoPlayWithIndexCallback(null, 0);
            player.uninit();
            player = null;
        }
    }

    public long getAudioStreamCount() {
        if (player != null) {
            return player.getAudioStreamCount();
        }
        // -1 means no player exists, the same as in the other getters.
        return -1;
    }

    public long getCurrentDuration() {
        if (player != null) {
            return player.getCurrentDuration();
        }
        return -1;
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return -1;
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void release() {
        closePlayer();
        // Clearing instance makes the next getInstance build a new manager, which registers a new
        // factory.
        instance = null;
        ZegoExternalVideoCapture.setVideoCaptureFactory(null, 1);
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    public void seekTo(long millisecond) {
        if (player != null) {
            player.seekTo(millisecond);
        }
    }

    public void setPlayerType(int type) {
        if (player != null) {
            player.setPlayerType(type);
        }
    }

    public void setVolume(int volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void setAudioStream(int type) {
        if (player != null) {
            player.setAudioStream(type);
        }
    }

    public void startPlayer(View playerView, String url, boolean repeat, CCStreamPlayerCallback streamPlayerCallback, SizeCallback sizeCallback) {
        this.streamPlayerCallback = streamPlayerCallback;
        this.sizeCallback = sizeCallback;
        if (player == null) {
            player = new ZegoMediaPlayer();
            player.init(1, 0);
            player.setEventWithIndexCallback(eventCallback);
            // The frame callback keeps the streamPlayerCallback given to the call that created the
            // player. Later calls only update the field, so a new callback gets frame-size reports
            // only after closePlayer.
            player.setVideoPlayWithIndexCallback(new VideoDataCallback(this, streamPlayerCallback), 5);
        }
        player.setView(playerView);
        player.start(url, repeat);
    }
}
