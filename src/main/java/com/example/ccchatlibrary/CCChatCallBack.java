package com.example.ccchatlibrary;

/**
 * Result of a chat or room-setting call; failures carry only a message.
 */
public interface CCChatCallBack<T> {
    void onSuccess(T t);

    /**
     * No error code reaches the caller, only the text.
     */
    void onFailure(String errorMsg);
}
