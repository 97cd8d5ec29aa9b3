package com.bokecc.sskt.base.bean;

/**
 * One dice event: an activity start/stop or a rolled result.
 */
public class CCDiceInfo {
    /**
     * 0 ends the dice activity, any other value starts it.
     */
    private int mStatus;
    /**
     * Activity id of this event; null until set.
     */
    private String mActivityId;
    private int mType;
    private String mUsername;
    /**
     * Defaults to 0 until a result is set, so start and stop events built without a roll carry 0.
     */
    private int mDicePoint;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public String getActivityId() {
        return mActivityId;
    }

    public void setActivityId(String activityId) {
        this.mActivityId = activityId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public int getDicePoint() {
        return mDicePoint;
    }

    public void setDicePoint(int dicePoint) {
        this.mDicePoint = dicePoint;
    }
}
