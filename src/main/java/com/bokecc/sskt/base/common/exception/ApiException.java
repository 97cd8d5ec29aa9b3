package com.bokecc.sskt.base.common.exception;

/**
 * Checked exception for a server answer that reports a failure or cannot be used.
 */
public class ApiException extends Exception {
    /**
     * Keeps only the message; no cause is attached.
     */
    public ApiException(String message) {
        super(message);
    }
}
