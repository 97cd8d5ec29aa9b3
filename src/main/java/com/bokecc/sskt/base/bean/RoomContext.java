package com.bokecc.sskt.base.bean;

import java.util.ArrayList;

/**
 * Current state of the room from the room context: the online users.
 */
public class RoomContext {
    /**
     * Starts as an empty list, but setOnLineUsers can replace it with null.
     */
    private ArrayList<CCUser> mOnLineUsers = new ArrayList<>();

    public ArrayList<CCUser> getOnLineUsers() {
        return mOnLineUsers;
    }

    public void setOnLineUsers(ArrayList<CCUser> onLineUsers) {
        this.mOnLineUsers = onLineUsers;
    }
}
