/*
 * A plain holder with no logic. The list and the three counts are set separately, so nothing ties
 * the counts to the size of the list.
 */
package com.bokecc.room.drag.model;

import com.bokecc.sskt.base.bean.CCUser;

import java.util.ArrayList;

/**
 * The audience of a big room: the listed users and the counts per watching quality.
 */
public class CCAudienceUserInfo {

    /**
     * Stays null until setUsers is called; getUsers returns this same list, not a copy.
     */
    private ArrayList<CCUser> users;
    /**
     * Each count is 0 until it is set.
     */
    private int auLowNum;
    private int auMiddleNum;
    private int auHighNum;

    public ArrayList<CCUser> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<CCUser> users) {
        this.users = users;
    }

    public int getAuLowNum() {
        return auLowNum;
    }

    public void setAuLowNum(int auLowNum) {
        this.auLowNum = auLowNum;
    }

    public int getAuMiddleNum() {
        return auMiddleNum;
    }

    public void setAuMiddleNum(int auMiddleNum) {
        this.auMiddleNum = auMiddleNum;
    }

    public int getAuHighNum() {
        return auHighNum;
    }

    public void setAuHighNum(int auHighNum) {
        this.auHighNum = auHighNum;
    }
}
