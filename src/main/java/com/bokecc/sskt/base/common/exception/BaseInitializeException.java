/*
 * Unchecked exception carrying only a message, so it needs no throws clause.
 */
package com.bokecc.sskt.base.common.exception;

public class BaseInitializeException extends RuntimeException{
    public BaseInitializeException(String message) {
        super(message);
    }
}
