/*
 * Generic result callback: success delivers data of type T, and failure a code and message.
 */
package com.bokecc.common.log;

public interface CCLogRequestCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
