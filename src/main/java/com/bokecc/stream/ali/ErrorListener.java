package com.bokecc.stream.ali;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Reports a CCIjkPlayer's errors to its listener, marked handled so that no completion follows.
 */
class ErrorListener implements IMediaPlayer.OnErrorListener {

    private final CCIjkPlayer player;

    ErrorListener(CCIjkPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // what and extra are the ijk player's own codes, passed on unchanged.
        player.playerListener.onError(what, extra);
        return true;
    }
}
