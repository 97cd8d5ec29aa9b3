package com.bokecc.sskt.base.callback;

/**
 * Told when the media server connection is lost.
 */
public interface OnAtlasServerListener {
    /**
     * Takes no argument, so the cause of the loss is not passed on.
     */
    void onAtlasServerDisconnected();
}
