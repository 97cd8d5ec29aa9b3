package com.bokecc.stream.bean;

/**
 * A plain holder that pairs a user id with a sound level. Values are set and read through its
 * accessors, with no checks or range applied.
 */
public class CCStreamSoundLevelInfo {
    private float soundLevel;
    private String userId;

    public float getSoundLevel() {
        return soundLevel;
    }

    public String getUserId() {
        return userId;
    }

    public void setSoundLevel(float soundLevel) {
        this.soundLevel = soundLevel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
