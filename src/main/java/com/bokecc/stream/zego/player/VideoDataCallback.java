/*
 * Receives each decoded frame from the media player and passes it on to the manager's video sink.
 * On the first frame after startPlayer sets a size callback, it also reports the frame's width and
 * height.
 */
package com.bokecc.stream.zego.player;

import com.bokecc.common.stream.CCStreamPlayerCallback;
import com.zego.zegoavkit2.IZegoMediaPlayerVideoPlayWithIndexCallback;
import com.zego.zegoavkit2.ZegoVideoDataFormat;

class VideoDataCallback implements IZegoMediaPlayerVideoPlayWithIndexCallback {

    final PlayerManager playerManager;

    final CCStreamPlayerCallback callback;

    VideoDataCallback(PlayerManager playerManager, CCStreamPlayerCallback callback) {
        this.playerManager = playerManager;
        this.callback = callback;
    }

    @Override
    public void onPlayVideoData(byte[] data, int dataLength, ZegoVideoDataFormat format, int playerIndex) {
        if (playerManager.videoSink != null) {
            playerManager.videoSink.onVideoData(data, dataLength, format);
        }
        // the size callback is only reported once, on the first frame
        if (playerManager.sizeCallback != null) {
            playerManager.sizeCallback.onSize(format.width, format.height);
            // Cleared right after use, so another report needs a new startPlayer call. The player
            // callback's onSize fires only together with this one.
            playerManager.sizeCallback = null;
            if (callback != null) {
                callback.onSize(format.width, format.height);
            }
        }
    }
}
