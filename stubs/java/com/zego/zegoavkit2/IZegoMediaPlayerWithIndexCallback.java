// Stand-in for the platform-2 media engine's SDK: the playback events of a ZegoMediaPlayer.
package com.zego.zegoavkit2;

/**
 * Playback events of a ZegoMediaPlayer, each with the player's index; delivered on the main
 * thread.
 */
public interface IZegoMediaPlayerWithIndexCallback {

    void onPlayStart(int playerIndex);

    void onPlayPause(int playerIndex);

    void onPlayResume(int playerIndex);

    void onPlayStop(int playerIndex);

    void onPlayEnd(int playerIndex);

    void onPlayError(int errorCode, int playerIndex);

    void onVideoBegin(int playerIndex);

    void onAudioBegin(int playerIndex);

    void onBufferBegin(int playerIndex);

    void onBufferEnd(int playerIndex);

    void onLoadComplete(int playerIndex);

    /**
     * @param timestamp the play position in ms, reported once a second while playing
     */
    void onProcessInterval(long timestamp, int playerIndex);

    /**
     * @param errorCode 0 when the seek succeeded
     */
    void onSeekComplete(int errorCode, long millisecond, int playerIndex);
}
