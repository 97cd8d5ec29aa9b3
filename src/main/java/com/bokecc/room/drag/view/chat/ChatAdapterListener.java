package com.bokecc.room.drag.view.chat;

import com.bokecc.room.drag.model.ChatEntity;

/**
 * Hears taps on the chat items: the message string of an image item when its picture is tapped,
 * the message of a text item when its text is tapped.
 */
public interface ChatAdapterListener {
    /**
     * 点击图片
     */
    void clickImage(String message);

    /**
     * 点击文字
     */
    void clickText(ChatEntity chatEntity);
}
