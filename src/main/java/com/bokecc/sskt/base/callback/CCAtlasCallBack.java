package com.bokecc.sskt.base.callback;

/**
 * Result of an asynchronous CCAtlasClient call.
 */
public interface CCAtlasCallBack<T> {
    void onSuccess(T t);

    /**
     * errCode and errMsg come from the failing call; no list of codes is fixed here.
     */
    void onFailure(int errCode, String errMsg);
}
