/*
 * Mutable bean with one getter and setter per field and no checks; CCStreamInfo holds it through
 * getZegoInfo, and unset strings stay null.
 */
package com.bokecc.common.stream.bean;

/**
 * Platform-2 credentials and the user's own stream id for ZegoLiveManager.
 */
public class CCStreamZInfo {
    /**
     * A long rather than an int, so app ids above Integer.MAX_VALUE fit without overflow.
     */
    private long zegoAppId;
    private String zegoAppSign;
    private String zegoToken;
    /**
     * Unlike the other three fields, an id for a stream rather than a credential.
     */
    private String zegoStreamId;

    public long getZegoAppId() {
        return zegoAppId;
    }

    public void setZegoAppId(long zegoAppId) {
        this.zegoAppId = zegoAppId;
    }

    public String getZegoAppSign() {
        return zegoAppSign;
    }

    public void setZegoAppSign(String zegoAppSign) {
        this.zegoAppSign = zegoAppSign;
    }

    public String getZegoToken() {
        return zegoToken;
    }

    public void setZegoToken(String zegoToken) {
        this.zegoToken = zegoToken;
    }

    public String getZegoStreamId() {
        return zegoStreamId;
    }

    public void setZegoStreamId(String zegoStreamId) {
        this.zegoStreamId = zegoStreamId;
    }
}
