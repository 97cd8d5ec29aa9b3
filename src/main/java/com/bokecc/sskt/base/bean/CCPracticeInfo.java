/*
 * Plain mutable holder for practice state, filled field by field through setters; it exposes no
 * getters, so nothing here reads the values back.
 */
package com.bokecc.sskt.base.bean;

/**
 * Practice (smart-pen exercise) state from the room config.
 */
public class CCPracticeInfo {
    private long mStartTime;
    private int mRoomPracticingStatus;
    private String mTeacherSubUserId;
    /**
     * Kept apart from mRoomPracticingStatus; both are plain ints with no range checked.
     */
    private int mStatus;

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public void setRoomPracticingStatus(int roomPracticingStatus) {
        this.mRoomPracticingStatus = roomPracticingStatus;
    }

    public void setTeacherSubUserId(String teacherSubUserId) {
        this.mTeacherSubUserId = teacherSubUserId;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }
}
