/*
 * Receives the Boolean acknowledgement for messages CCIMManager emits.
 */
package com.bokecc.sskt.base.im.http;

public interface CCIMACKCallback<T> {
    void onResponse(T t);
}
