/*
 * Wraps an OkHttp request body or response body, together with a ProgressListener, in a
 * ProgressRequestBody or ProgressResponseBody, after rejecting null arguments.
 */
package com.bokecc.sskt.base.common.network.OkhttpNet;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * okhttp扩展主类
 */
public class BodyFactory {

    /**
     * Throws, so this static-only helper cannot be instantiated, even through reflection.
     */
    private BodyFactory() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws a NullPointerException with no message if either the body or the listener is null,
     * before any wrapper is built.
     */
    private static void checkNull(Object body, ProgressListener listener) {
        if (body == null || listener == null) {
            throw new NullPointerException();
        }
    }

    public static RequestBody getBodyWithProgress(final RequestBody body, ProgressListener listener) {
        checkNull(body, listener);
        return new ProgressRequestBody(body, listener);
    }

    public static ResponseBody getBodyWithProgress(final ResponseBody body, ProgressListener listener) {
        checkNull(body, listener);
        return new ProgressResponseBody(body, listener);
    }
}
