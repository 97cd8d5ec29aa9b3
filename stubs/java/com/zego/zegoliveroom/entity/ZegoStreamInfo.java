// Stand-in for the platform-2 media engine's SDK: a stream of a room.
package com.zego.zegoliveroom.entity;

/**
 * A stream in a room and the user who publishes it.
 */
public class ZegoStreamInfo {

    public String streamID;
    public String userID;

    public ZegoStreamInfo(String streamID, String userID) {
        this.streamID = streamID;
        this.userID = userID;
    }
}
