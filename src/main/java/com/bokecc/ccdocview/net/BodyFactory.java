/*
 * Static factory that wraps okhttp request and response bodies in progress-reporting versions,
 * after checking that neither the body nor the listener is null.
 */
package com.bokecc.ccdocview.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class BodyFactory {

    private BodyFactory() {
        // Throws even when reached by reflection, so the class can never be instantiated.
        throw new UnsupportedOperationException();
    }

    /**
     * Throws NullPointerException before any wrapper is made, so a wrapper never holds a null body
     * or listener.
     */
    private static void checkNull(Object object, ProgressListener listener) {
        if (object == null || listener == null) {
            throw new NullPointerException();
        }
    }

    /**
     * 获得一个上传文件进度的RequestBody
     */
    public static RequestBody getBodyWithProgress(RequestBody body, ProgressListener listener) {
        checkNull(body, listener);
        return new ProgressRequestBody(body, listener);
    }

    /**
     * 获得一个下载文件进度的ResponseBody
     */
    public static ResponseBody getBodyWithProgress(ResponseBody body, ProgressListener listener) {
        checkNull(body, listener);
        return new ProgressResponseBody(body, listener);
    }
}
