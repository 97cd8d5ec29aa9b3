package com.bokecc.sskt.base.bean;

/**
 * The joined room, identified by its room id.
 */
public class Room {
    /**
     * Null until setRoomId is called; this is the only state the class holds.
     */
    private String mRoomId;

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }
}
