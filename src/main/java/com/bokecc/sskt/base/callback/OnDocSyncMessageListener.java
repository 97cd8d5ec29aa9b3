package com.bokecc.sskt.base.callback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Document sync messages from MQTT: a single message or a batch.
 */
public interface OnDocSyncMessageListener {
    void OnDocSyncMessageReceived(JSONObject msg);

    /**
     * Shares its name with the single-message method, so implementers must handle both the single
     * and the batch form.
     */
    void OnDocSyncMessageReceived(JSONArray arr);
}
