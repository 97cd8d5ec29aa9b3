/*
 * Hands each PPT trigger message to the listener as a raw JSON string.
 */
package com.bokecc.sskt.base.callback;

/**
 * Interactive-PPT trigger messages.
 */
public interface OnPPTTriggerListener {
    void onPPTTrigger(String jsonString);
}
