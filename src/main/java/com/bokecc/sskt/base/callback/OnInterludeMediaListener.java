package com.bokecc.sskt.base.callback;

import org.json.JSONObject;

/**
 * Inserted (inter-cut) media messages.
 */
public interface OnInterludeMediaListener {
    /**
     * The media message arrives as a JSON object.
     */
    void onInterlude(JSONObject media);
}
