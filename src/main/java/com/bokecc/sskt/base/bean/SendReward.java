package com.bokecc.sskt.base.bean;

/**
 * A reward (cup, flower or hammer) given to a user.
 */
public class SendReward {
    /**
     * Id of the rewarded user; the kind of reward is not held here.
     */
    private String mUserId;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }
}
