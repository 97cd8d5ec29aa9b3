package com.bokecc.common.stream;

/**
 * Events of the media player a BaseLiveManager plays a file or URL with (startPlay).
 */
public interface CCStreamPlayerCallback {

    void onSize(int width, int height);

    void onPlayStart();

    /**
     * currentProcess is the play position in ms, sent every second while playing.
     */
    void onProcessInterval(long currentProcess);

    void onLoadComplete();

    void onVideoBegin();

    void onAudioBegin();

    void onBufferBegin();

    void onBufferEnd();

    void onPlayError(int errorCode);

    void onPlayStop();

    void onPlayEnd();

    void onPlayPause();

    void onPlayResume();

    /**
     * result is 0 from BaseLiveManager; currentTime is the position in ms.
     */
    void onSeekComplete(int result, long currentTime);
}
