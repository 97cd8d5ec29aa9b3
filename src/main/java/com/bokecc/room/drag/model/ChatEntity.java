/*
 * A mutable holder filled through setters, none of which checks its value. userId, time and self
 * have setters but no getters here, so no code in this document reads them back.
 */
package com.bokecc.room.drag.model;

/**
 * One chat message as the chat views show it.
 */
public class ChatEntity {

    /**
     * Stored exactly as given; this class defines no set of allowed values.
     */
    private int type;
    private String userId;
    private String userName;
    private int userRole;
    private String msg;
    private String time;
    private boolean self;
    /**
     * Stays null until setTrans is called.
     */
    private String trans;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }
}
