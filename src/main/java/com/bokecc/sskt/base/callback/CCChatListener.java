package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.ChatMsg;

/**
 * Room chat events: messages, parse errors and chat permission changes.
 */
public interface CCChatListener {
    /**
     * @param isMe true when this client's user sent the message
     */
    void onReceived(CCUser user, ChatMsg msg, boolean isMe);

    /**
     * A received chat message could not be parsed.
     */
    void onError(String errorMsg);

    /**
     * @param allowChat the user's new allow_chat setting
     */
    void onChatGagOne(String userId, boolean allowChat);

    /**
     * @param allowChat the room's new allow_chat setting
     */
    void onChatGagAll(boolean allowChat);
}
