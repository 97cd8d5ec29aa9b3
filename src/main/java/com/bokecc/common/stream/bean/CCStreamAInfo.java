/*
 * Mutable bean with no checks: each setter stores its value as given and each getter returns it,
 * so fields never set stay null, 0 or false. CCStreamInfo carries it through getAgoraInfo and
 * setAgoraInfo.
 */
package com.bokecc.common.stream.bean;

/**
 * Platform-1 credentials and CDN settings for AgoraLiveManager.
 */
public class CCStreamAInfo {
    private String agoraAppId;
    /**
     * An int, so it reads as 0 until set.
     */
    private int agoraUid;
    private String agoraToken;
    /** 1: the presenter's stream is also pushed to agoRtmpCdn */
    private int pubCdnSwitch;
    /**
     * The push address read alongside pubCdnSwitch; it is stored whatever the switch holds, so a
     * value here alone does not turn the push on.
     */
    private String agoRtmpCdn;
    /** whether the CDN push uses the mixed (transcoded) layout */
    private boolean updateRtmpLayout;

    public String getAgoraAppId() {
        return agoraAppId;
    }

    public void setAgoraAppId(String agoraAppId) {
        this.agoraAppId = agoraAppId;
    }

    public int getAgoraUid() {
        return agoraUid;
    }

    public void setAgoraUid(int agoraUid) {
        this.agoraUid = agoraUid;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public int getPubCdnSwitch() {
        return pubCdnSwitch;
    }

    public void setPubCdnSwitch(int pubCdnSwitch) {
        this.pubCdnSwitch = pubCdnSwitch;
    }

    public String getAgoRtmpCdn() {
        return agoRtmpCdn;
    }

    public void setAgoRtmpCdn(String agoRtmpCdn) {
        this.agoRtmpCdn = agoRtmpCdn;
    }

    public boolean isUpdateRtmpLayout() {
        return updateRtmpLayout;
    }

    public void setUpdateRtmpLayout(boolean updateRtmpLayout) {
        this.updateRtmpLayout = updateRtmpLayout;
    }
}
