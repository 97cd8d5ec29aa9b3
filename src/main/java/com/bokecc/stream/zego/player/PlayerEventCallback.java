/*
 * Relays each event of the engine's media player to the CCStreamPlayerCallback held in
 * PlayerManager.streamPlayerCallback, dropping the player index, which the common callback has no
 * parameter for. The callback is read again at every event rather than kept, so the callback of a
 * later startPlayer takes over without a new relay, and events that arrive while none is set are
 * dropped.
 */
package com.bokecc.stream.zego.player;

import com.bokecc.common.stream.CCStreamPlayerCallback;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;

/**
 * Forwards the media player's events to the callback of the latest PlayerManager.startPlayer.
 */
class PlayerEventCallback implements IZegoMediaPlayerWithIndexCallback {

    final PlayerManager playerManager;

    PlayerEventCallback(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    /**
     * May return null; every handler below checks it before forwarding.
     */
    private CCStreamPlayerCallback callback() {
        return playerManager.streamPlayerCallback;
    }

    @Override
    public void onPlayStart(int playerIndex) {
        if (callback() != null) {
            callback().onPlayStart();
        }
    }

    @Override
    public void onPlayPause(int playerIndex) {
        if (callback() != null) {
            callback().onPlayPause();
        }
    }

    @Override
    public void onPlayResume(int playerIndex) {
        if (callback() != null) {
            callback().onPlayResume();
        }
    }

    @Override
    public void onPlayStop(int playerIndex) {
        if (callback() != null) {
            callback().onPlayStop();
        }
    }

    @Override
    public void onPlayEnd(int playerIndex) {
        if (callback() != null) {
            callback().onPlayEnd();
        }
    }

    @Override
    public void onPlayError(int errorCode, int playerIndex) {
        if (callback() != null) {
            // The engine gives the error code first and the index second; only the code is
            // forwarded.
            callback().onPlayError(errorCode);
        }
    }

    @Override
    public void onVideoBegin(int playerIndex) {
        if (callback() != null) {
            callback().onVideoBegin();
        }
    }

    @Override
    public void onAudioBegin(int playerIndex) {
        if (callback() != null) {
            callback().onAudioBegin();
        }
    }

    @Override
    public void onBufferBegin(int playerIndex) {
        if (callback() != null) {
            callback().onBufferBegin();
        }
    }

    @Override
    public void onBufferEnd(int playerIndex) {
        if (callback() != null) {
            callback().onBufferEnd();
        }
    }

    @Override
    public void onLoadComplete(int playerIndex) {
        if (callback() != null) {
            callback().onLoadComplete();
        }
    }

    @Override
    public void onProcessInterval(long timestamp, int playerIndex) {
        if (callback() != null) {
            callback().onProcessInterval(timestamp);
        }
    }

    @Override
    public void onSeekComplete(int errorCode, long millisecond, int playerIndex) {
        if (callback() != null) {
            // The seek result code and the position in milliseconds are forwarded as the engine
            // gave them.
            callback().onSeekComplete(errorCode, millisecond);
        }
    }
}
