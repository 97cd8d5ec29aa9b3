package com.bokecc.sskt.base.callback;

/**
 * The room's talker_audio setting.
 */
public interface OnTalkerAudioStatusListener {
    /**
     * The setting arrives as a plain int.
     */
    void OnTalkerAudioStatus(int status);
}
