package com.bokecc.sskt.base.callback;

/**
 * Document DOM operations to replay.
 */
public interface OnDomSyncListener {
    /**
     * The operations arrive as one unparsed JSON string.
     */
    void onOnDomSync(String jsonString);
}
