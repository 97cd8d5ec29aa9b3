/*
 * Wraps another RequestBody and passes its type and length through. While OkHttp writes the body,
 * each chunk that passes into the sink is counted, and the listener hears the running total after
 * every write.
 */
package com.bokecc.sskt.base.common.network.OkhttpNet;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Request body that reports the bytes written to its listener.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing; it is -1 when the wrapped body does not know its length, and
        // then done never becomes true.
        final long contentLength = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                listener.onProgress(written, contentLength, written == contentLength);
            }
        });
        requestBody.writeTo(progressSink);
        // The flush pushes bytes still held in the wrapping buffer down to the real sink, which
        // sets off the last progress report.
        progressSink.flush();
    }
}
