/*
 * Forwards the ijk player's prepared event to the listener of the one CCIjkPlayer this instance
 * holds.
 */
package com.bokecc.stream.ali;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Reports a CCIjkPlayer's prepared source to its listener.
 */
class PreparedListener implements IMediaPlayer.OnPreparedListener {

    private final CCIjkPlayer player;

    PreparedListener(CCIjkPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        player.playerListener.onPrepared();
    }
}
