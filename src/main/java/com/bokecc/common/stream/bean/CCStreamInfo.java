/*
 * Mutable bean grouping the room, the user, the role and one settings object per engine. Setters
 * store values unchanged and getters return them, so each of the three engine objects stays null
 * until its setter is called, and a manager reading one that was never set gets null.
 */
package com.bokecc.common.stream.bean;

/**
 * What a media engine manager needs to join a room, filled from the join answer by CCAtlasClient.
 */
public class CCStreamInfo {
    private String roomId;
    private String userId;
    private int role;
    /**
     * Written only through setPlatform; this class has no getter for it.
     */
    private int platform;
    /**
     * Defaults to false until setAudio_quality_music is called.
     */
    private boolean audio_quality_music;
    /**
     * App id, uid, token and CDN push options; null until setAgoraInfo.
     */
    private CCStreamAInfo agoraInfo;
    /**
     * App id, sign, token and own stream id; null until setZegoInfo.
     */
    private CCStreamZInfo zegoInfo;
    /**
     * App id and user signature; null until setTrtcInfo.
     */
    private CCStreamTInfo trtcInfo;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public boolean isAudio_quality_music() {
        return audio_quality_music;
    }

    public void setAudio_quality_music(boolean audio_quality_music) {
        this.audio_quality_music = audio_quality_music;
    }

    public CCStreamAInfo getAgoraInfo() {
        return agoraInfo;
    }

    public void setAgoraInfo(CCStreamAInfo agoraInfo) {
        this.agoraInfo = agoraInfo;
    }

    public CCStreamZInfo getZegoInfo() {
        return zegoInfo;
    }

    public void setZegoInfo(CCStreamZInfo zegoInfo) {
        this.zegoInfo = zegoInfo;
    }

    public CCStreamTInfo getTrtcInfo() {
        return trtcInfo;
    }

    public void setTrtcInfo(CCStreamTInfo trtcInfo) {
        this.trtcInfo = trtcInfo;
    }
}
