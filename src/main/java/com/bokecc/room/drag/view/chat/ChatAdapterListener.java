package com.bokecc.room.drag.view.chat;

/**
 * Receives the message string of an image chat item when the user taps its picture.
 */
public interface ChatAdapterListener {
    /**
     * 点击图片
     */
    void clickImage(String message);
}
