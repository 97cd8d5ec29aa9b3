package com.bokecc.sskt.base.common.exception;

/**
 * Checked exception for a media stream operation that cannot be done.
 */
public class StreamException extends Exception {
    /**
     * Keeps only the message; no cause is attached.
     */
    public StreamException(String message) {
        super(message);
    }
}
