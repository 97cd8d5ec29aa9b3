/*
 * Checked exception holding just a message; it must be caught or declared.
 */
package com.bokecc.sskt.base.common.exception;

public class InitializeException extends Exception {
    public InitializeException(String message) {
        super(message);
    }
}
