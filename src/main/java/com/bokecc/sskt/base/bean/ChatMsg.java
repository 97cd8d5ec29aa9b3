/*
 * Mutable holder for one chat message whose four fields have plain getters and setters with no
 * checks, so unset strings stay null and unset ints stay 0.
 */
package com.bokecc.sskt.base.bean;

/**
 * One chat message body: text, time, type and filter flag.
 */
public class ChatMsg {
    private String mMsg;
    /**
     * The time is kept as text exactly as set; nothing here parses or formats it.
     */
    private String mTime;
    private int mType;
    private int mFilterChat;

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getFilterChat() {
        return mFilterChat;
    }

    public void setFilterChat(int filterChat) {
        this.mFilterChat = filterChat;
    }
}
