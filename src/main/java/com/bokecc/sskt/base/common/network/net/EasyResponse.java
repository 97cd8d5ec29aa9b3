package com.bokecc.sskt.base.common.network.net;

/**
 * Answer of an EasyCall; the body is read in full before the callback runs.
 */
public class EasyResponse {

    private final String body;

    EasyResponse(String body) {
        this.body = body;
    }

    /**
     * The body is already held in memory, so repeated calls return the same text.
     */
    public String string() {
        return body;
    }
}
