package com.bokecc.sskt.base.callback;

import org.json.JSONObject;

/**
 * Media and audio playback sync messages for non-teacher roles.
 */
public interface OnMediaSyncListener {
    /**
     * The sync message arrives as a JSON object.
     */
    void OnMediaSync(JSONObject jsonObject);
}
