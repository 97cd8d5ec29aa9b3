package com.example.ccbarleylibrary;

/**
 * Result of a mic (barley) call; failures carry only a message.
 */
public interface CCBarLeyCallBack<T> {
    void onSuccess(T t);

    /**
     * No error code reaches the caller, only the text.
     */
    void onFailure(String errorMsg);
}
