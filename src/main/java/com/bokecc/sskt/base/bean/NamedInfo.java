/*
 * Plain holder for a roll call's publisher id, roll-call id and duration, filled through setters;
 * the strings are null and the duration 0 until set.
 */
package com.bokecc.sskt.base.bean;

/**
 * A roll call started by a teacher.
 */
public class NamedInfo {
    private String mPublisherId;
    private String mRollcallId;
    /**
     * Stored as given; nothing here checks its unit or that it is positive.
     */
    private int mDuration;

    public String getPublisherId() {
        return mPublisherId;
    }

    public void setPublisherId(String publisherId) {
        this.mPublisherId = publisherId;
    }

    public String getRollcallId() {
        return mRollcallId;
    }

    public void setRollcallId(String rollcallId) {
        this.mRollcallId = rollcallId;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }
}
