package com.bokecc.ccdocview.net;

import okhttp3.RequestBody;

/**
 * Request body that reports the bytes written to a document ProgressListener.
 */
public class ProgressRequestBody extends com.bokecc.sskt.base.common.network.OkhttpNet.ProgressRequestBody {

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        // Body and listener pass through unchanged; the SDK class does the counting.
        super(requestBody, listener);
    }
}
