package com.bokecc.sskt.base.bean;

/**
 * Live state of the room: whether a class is running and its live id.
 */
public class CCStartBean {
    /**
     * False until set. The getter is named getStart, not isStart.
     */
    private boolean mStart;
    private String mLiveId;

    public boolean getStart() {
        return mStart;
    }

    public void setStart(boolean start) {
        this.mStart = start;
    }

    public String getLiveId() {
        return mLiveId;
    }

    public void setLiveId(String liveId) {
        this.mLiveId = liveId;
    }
}
