package com.bokecc.sskt.base.push.listener;

/**
 * Interactive-PPT trigger, page and animation messages from the push socket.
 */
public interface CCPPTTriggerListener {
    /**
     * The page and animation callbacks share names with CCDocSocketListener; both receive raw JSON
     * strings.
     */
    void onCCPPTTriggerListener(String json);

    void PageChangeListener(String json);

    void PPtAnimationListener(String json);
}
