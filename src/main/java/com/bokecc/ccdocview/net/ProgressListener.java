package com.bokecc.ccdocview.net;

/**
 * Progress of a document request or response body; the SDK's OkhttpNet listener under this
 * package's name.
 */
public interface ProgressListener extends com.bokecc.sskt.base.common.network.OkhttpNet.ProgressListener {
}
