/*
 * Forwards the ijk player's new video size to the held CCIjkPlayer's listener, passing only width
 * and height; the sample aspect ratio numerator and denominator are dropped.
 */
package com.bokecc.stream.ali;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Reports a CCIjkPlayer's video size to its listener.
 */
class VideoSizeChangedListener implements IMediaPlayer.OnVideoSizeChangedListener {

    private final CCIjkPlayer player;

    VideoSizeChangedListener(CCIjkPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        player.playerListener.onVideoSizeChanged(width, height);
    }
}
