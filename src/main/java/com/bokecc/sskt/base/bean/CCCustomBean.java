package com.bokecc.sskt.base.bean;

/**
 * Custom device status of one user, pushed by the router "updateStatus" message.
 */
public class CCCustomBean {
    /**
     * Id of the user the status belongs to; null until set.
     */
    private String mUserId;
    /**
     * The custom status value; above 0 means a custom status is set.
     */
    private int mCustom;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public int getCustom() {
        return mCustom;
    }

    public void setCustom(int custom) {
        this.mCustom = custom;
    }
}
