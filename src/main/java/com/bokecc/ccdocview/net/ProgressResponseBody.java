package com.bokecc.ccdocview.net;

import okhttp3.ResponseBody;

/**
 * Response body that reports the bytes read to a document ProgressListener.
 */
public class ProgressResponseBody extends com.bokecc.sskt.base.common.network.OkhttpNet.ProgressResponseBody {

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        // Body and listener pass through unchanged; the SDK class does the counting.
        super(responseBody, listener);
    }
}
