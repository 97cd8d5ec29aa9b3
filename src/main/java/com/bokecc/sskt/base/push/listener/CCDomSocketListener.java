package com.bokecc.sskt.base.push.listener;

/**
 * Document DOM operation messages from the push socket.
 */
public interface CCDomSocketListener {
    /**
     * One raw operation per call; CCDomSyncBackupListener delivers the backed-up ones together as
     * a JSONArray.
     */
    void onDomOperateMessage(String args);
}
