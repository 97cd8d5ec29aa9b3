package com.bokecc.stream.ali;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Reports a finished seek of a CCIjkPlayer to its listener.
 */
class SeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {

    private final CCIjkPlayer player;

    /**
     * The IMediaPlayer that sent the event is not kept or passed on; the listener only learns that
     * a seek ended.
     */
    SeekCompleteListener(CCIjkPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        player.playerListener.onSeekComplete();
    }
}
