package com.bokecc.sskt.base.common.network.net;

/**
 * Outcome of an EasyCall, told on an OkHttp worker thread.
 */
public interface EasyCallback {
    /**
     * Any HTTP status arrives here; only a transport failure goes to onFailure.
     */
    void onResponse(EasyCall call, EasyResponse response);

    /**
     * The throwable is the IOException from OkHttp or from reading the body.
     */
    void onFailure(EasyCall call, Throwable throwable);
}
