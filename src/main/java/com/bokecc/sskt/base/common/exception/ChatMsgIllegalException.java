/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.bokecc.sskt.base.common.exception;

public class ChatMsgIllegalException extends Exception {
    public ChatMsgIllegalException(String message) {
        super(message);
    }
}
