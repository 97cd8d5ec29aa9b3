/*
 * Holds a room ID and a document ID as a plain pair with getters and setters and no other logic.
 */
package com.bokecc.ccdocview;

public class RoomDocRelate {
    private String mRoomId;//房间ID

    public void setmRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public String getmRoomId() {
        return mRoomId;
    }

    public void setmDocid(String mDocid) {
        this.mDocid = mDocid;
    }

    private String mDocid;  //文档ID

    public String getmDocid() {
        return mDocid;
    }
}
