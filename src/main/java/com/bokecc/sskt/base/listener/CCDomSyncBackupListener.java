package com.bokecc.sskt.base.listener;

import org.json.JSONArray;

/**
 * Backed-up document DOM operations to replay.
 */
public interface CCDomSyncBackupListener {
    /**
     * The whole backed-up batch arrives as one JSONArray, not as one call per operation.
     */
    void onDocDomOperationSync(JSONArray jsonArray);
}
