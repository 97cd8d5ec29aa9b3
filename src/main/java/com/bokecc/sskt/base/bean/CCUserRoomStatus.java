package com.bokecc.sskt.base.bean;

/**
 * A user who joined or left the room, as reported to the room-status listener.
 */
public class CCUserRoomStatus {
    /**
     * Null until setUserId is called; nothing here checks for an empty id.
     */
    private String mUserId;
    private String mUserName;

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }
}
