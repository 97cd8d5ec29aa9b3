package com.bokecc.sskt.base.callback;

/**
 * Warm-up video opened or closed; receives the raw message content.
 */
public interface OnInterWramMediaListener {
    /**
     * content is passed on untyped, as it came in the message.
     */
    void onInterWram(Object content);
}
