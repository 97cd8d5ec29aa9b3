package com.bokecc.sskt.base.callback;

import org.json.JSONObject;

/**
 * Custom messages published to the room.
 */
public interface OnPublishMessageListener {
    /**
     * custom is the message body as a JSON object.
     */
    void onPublishMessage(JSONObject custom);
}
