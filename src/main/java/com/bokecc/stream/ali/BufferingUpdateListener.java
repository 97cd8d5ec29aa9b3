package com.bokecc.stream.ali;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Reports how much of a CCIjkPlayer's media is buffered to its listener.
 */
class BufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener {

    private final CCIjkPlayer player;

    BufferingUpdateListener(CCIjkPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Reads the protected playerListener, which works because this class is in the same
        // package. percent is passed on unchanged.
        player.playerListener.onBufferingUpdate(percent);
    }
}
