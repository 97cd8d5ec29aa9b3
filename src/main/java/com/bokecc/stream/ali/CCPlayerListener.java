package com.bokecc.stream.ali;

/**
 * Events of a CCBasePlayer: the ones its underlying player reports, and each state change asked
 * of it (CCBasePlayer.STATE_*).
 */
public interface CCPlayerListener {

    void onPrepared();

    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onVideoSizeChanged(int width, int height);

    /**
     * state is one of CCBasePlayer.STATE_*, 1 to 5, reported as asked and not as confirmed.
     */
    void onStateChanged(int state);
}
