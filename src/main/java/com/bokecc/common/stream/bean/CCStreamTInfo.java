package com.bokecc.common.stream.bean;

/**
 * Platform-6/7/8 credentials for TrtcLiveManager: the app id and the user's signature.
 */
public class CCStreamTInfo {
    /**
     * Goes to the engine together with the signature below.
     */
    private int sdkAppId;
    /** the user signature (trtc_user_sig of the join answer) */
    private String secretkey;

    public int getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }
}
