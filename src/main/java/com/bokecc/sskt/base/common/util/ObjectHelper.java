package com.bokecc.sskt.base.common.util;

import java.util.Objects;

/**
 * Argument checks for the SDK's public calls.
 */
public class ObjectHelper {

    /**
     * Returns the value, or throws NullPointerException with the message when it is null.
     */
    public static <T> T requireNonNull(T object, String message) {
        // The message is passed as is, and the value is returned so the check can sit inside an
        // assignment.
        return Objects.requireNonNull(object, message);
    }
}
