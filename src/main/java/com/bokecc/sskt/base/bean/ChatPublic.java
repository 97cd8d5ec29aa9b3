package com.bokecc.sskt.base.bean;

/**
 * A public chat entry: the message and the user who sent it.
 */
public class ChatPublic {
    private ChatMsg mMsg;
    /**
     * The sender as a CCUser; comparing it with other users goes by user id alone.
     */
    private CCUser mFrom;

    public ChatMsg getMsg() {
        return mMsg;
    }

    public void setMsg(ChatMsg msg) {
        this.mMsg = msg;
    }

    public CCUser getFrom() {
        return mFrom;
    }

    public void setFrom(CCUser from) {
        this.mFrom = from;
    }
}
