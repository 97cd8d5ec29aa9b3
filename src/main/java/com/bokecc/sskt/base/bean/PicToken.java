/*
 * Upload credentials for a chat image, filled field by field through setters and all held as
 * strings. Only the directory, host, policy and signature can be read back through getters; the
 * other values are held only through their setters.
 */
package com.bokecc.sskt.base.bean;

/**
 * Upload credentials and CDN address for a chat image.
 */
public class PicToken {
    private String mAccessid;
    private String mCallback;
    private String mDir;
    /**
     * Kept as the raw string given; nothing here parses it as a time.
     */
    private String mExpire;
    private String mHost;
    private String mPolicy;
    private String mSignature;
    private String mMediaCDNUrl;

    public void setAccessid(String accessid) {
        this.mAccessid = accessid;
    }

    public void setCallback(String callback) {
        this.mCallback = callback;
    }

    public void setDir(String dir) {
        this.mDir = dir;
    }

    public void setExpire(String expire) {
        this.mExpire = expire;
    }

    public void setHost(String host) {
        this.mHost = host;
    }

    public void setPolicy(String policy) {
        this.mPolicy = policy;
    }

    public void setSignature(String signature) {
        this.mSignature = signature;
    }

    /**
     * The setter named setnMediaCDNUrl is the one that fills mMediaCDNUrl.
     */
    public void setnMediaCDNUrl(String mediaCDNUrl) {
        this.mMediaCDNUrl = mediaCDNUrl;
    }

    public String getDir() {
        return mDir;
    }

    public String getHost() {
        return mHost;
    }

    public String getPolicy() {
        return mPolicy;
    }

    public String getSignature() {
        return mSignature;
    }
}
