/*
 * Holds one BrainStom record as five strings, its id, a pusher id and name, a title and the
 * content, with a plain setter and getter for each and no checks; every field reads null until
 * set.
 */
package com.bokecc.sskt.base.bean;

public class BrainStom {
    private String BrainStomID;
    private String PusherID;
    private String PusherName;
    private String TileName;
    private String Content;

    public void setBrainStomID(String brainStommID) {
        BrainStomID= brainStommID;
    }
    public String getBrainStomID() {
        return BrainStomID;
    }
    public void setPusherID(String pusherID) {
        PusherID= pusherID;
    }
    public String getPusherID() {
        return PusherID;
    }

    public void setPusherName(String pusherName) {
        PusherName= pusherName;
    }
    public String getPusherName() {
        return PusherName;
    }

    public void setTileName(String tileName) {
        TileName= tileName;
    }
    public String getTileName() {
        return TileName;
    }

    public void setContent(String content) {
        Content= content;
    }
    public String getContent() {
        return Content;
    }
}
