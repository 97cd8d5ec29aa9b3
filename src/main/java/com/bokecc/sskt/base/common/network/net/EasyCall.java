/*
 * Holds one unsent OkHttp Call and sends it asynchronously. The fully read body text goes to an
 * EasyCallback, and transport errors and body-read errors go to the callback's failure method.
 */
package com.bokecc.sskt.base.common.network.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One prepared request of EasyOKHttp; enqueue sends it.
 */
public class EasyCall {

    private final Call call;

    EasyCall(Call call) {
        this.call = call;
    }

    /**
     * Sends the request; the callback, if any, runs on an OkHttp worker thread.
     */
    public void enqueue(final EasyCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (callback != null) {
                    callback.onFailure(EasyCall.this, e);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                String body;
                try {
                    // If reading the body fails, the error is routed to onFailure like a transport
                    // failure, so onResponse never sees a partial body.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                }
                if (callback != null) {
                    callback.onResponse(EasyCall.this, new EasyResponse(body));
                }
            }
        });
    }
}
