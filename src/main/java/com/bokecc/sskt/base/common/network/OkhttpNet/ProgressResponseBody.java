/*
 * Wraps a ResponseBody and counts the bytes as the caller reads them, reporting the running total
 * to the listener on each read. The type and length are those of the wrapped body.
 */
package com.bokecc.sskt.base.common.network.OkhttpNet;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Response body that reports the bytes read to its listener.
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and cached, so repeated source() calls share one counter and
        // one buffer.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long count = super.read(sink, byteCount);
                    if (count != -1) {
                        read += count;
                    }
                    // Reported on every read, including the final one that returns -1, which is
                    // the only report with done true. For example, reads of 100 and 50 bytes and
                    // then -1 report 100, 150, and 150 with done.
                    listener.onProgress(read, contentLength(), count == -1);
                    return count;
                }
            });
        }
        return bufferedSource;
    }
}
