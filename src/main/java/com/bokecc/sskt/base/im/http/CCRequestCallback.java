/*
 * Two-outcome callback for IM HTTP requests and acknowledged sends, with numeric failure codes.
 */
package com.bokecc.sskt.base.im.http;

public interface CCRequestCallback<T> {
    void onSuccess(T t);

    void onFailure(int code, String reason);
}
