/*
 * Receives each incoming socket message string attached through CCIMManager.setOnIMListener.
 */
package com.bokecc.sskt.base.im.http;

public interface CCIMCallback<T> {
    void onResponse(T t);
}
