package com.bokecc.sskt.base.common.network.OkhttpNet;

/**
 * Progress of a request or response body being written or read.
 */
public interface ProgressListener {
    /**
     * Bytes so far out of contentLength (-1 when unknown); done is true once the body is complete.
     */
    void onProgress(long currentBytes, long contentLength, boolean done);
}
