package com.bokecc.stream.ali;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Reports a CCIjkPlayer's info events (rendering start, buffering ...) to its listener.
 */
class InfoListener implements IMediaPlayer.OnInfoListener {

    private final CCIjkPlayer player;

    InfoListener(CCIjkPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // what and extra are the ijk player's own codes, passed on unchanged.
        player.playerListener.onInfo(what, extra);
        return true;
    }
}
