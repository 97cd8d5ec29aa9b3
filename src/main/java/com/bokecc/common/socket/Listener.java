package com.bokecc.common.socket;

/**
 * Handler of one push-socket event; args are the event's payload.
 */
public interface Listener {
    /**
     * args are passed on exactly as the socket delivered them and may be empty.
     */
    void call(Object... args);
}
