/*
 * Holds the history list by reference: the getter returns the same list that was set, and null
 * before any set.
 */
package com.bokecc.sskt.base.bean;

import java.util.ArrayList;

/**
 * The room's chat history, oldest entry first.
 */
public class ChatMsgHistory {
    private ArrayList<ChatPublic> mChatHistoryData;

    public ArrayList<ChatPublic> getChatHistoryData() {
        return mChatHistoryData;
    }

    public void setChatHistoryData(ArrayList<ChatPublic> chatHistoryData) {
        this.mChatHistoryData = chatHistoryData;
    }
}
