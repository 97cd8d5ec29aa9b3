/*
 * Five independent int counters, each with its own getter and setter and each 0 until set. Nothing
 * links them, so the audience count need not equal the sum of the low, middle and high levels.
 */
package com.bokecc.sskt.base.bean;

/**
 * Online head counts of the class and of the audience levels.
 */
public class Count {
    private int mClassCount;
    private int mAudienceCount;
    /**
     * The low, middle and high audience levels are separate counters, updated one by one.
     */
    private int mAuLow;
    private int mAuMiddle;
    private int mAuHigh;

    public int getClassCount() {
        return mClassCount;
    }

    public void setClassCount(int classCount) {
        this.mClassCount = classCount;
    }

    public int getAudienceCount() {
        return mAudienceCount;
    }

    public void setAudienceCount(int audienceCount) {
        this.mAudienceCount = audienceCount;
    }

    public int getAuLow() {
        return mAuLow;
    }

    public void setAuLow(int auLow) {
        this.mAuLow = auLow;
    }

    public int getAuMiddle() {
        return mAuMiddle;
    }

    public void setAuMiddle(int auMiddle) {
        this.mAuMiddle = auMiddle;
    }

    public int getAuHigh() {
        return mAuHigh;
    }

    public void setAuHigh(int auHigh) {
        this.mAuHigh = auHigh;
    }
}
