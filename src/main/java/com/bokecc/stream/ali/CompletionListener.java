package com.bokecc.stream.ali;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Reports the end of a CCIjkPlayer's media to its listener.
 */
class CompletionListener implements IMediaPlayer.OnCompletionListener {

    private final CCIjkPlayer player;

    CompletionListener(CCIjkPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Passed on without a state change; the listener gets no STATE_STOPPED from here.
        player.playerListener.onCompletion();
    }
}
