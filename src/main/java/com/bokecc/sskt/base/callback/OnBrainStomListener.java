package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.BrainStom;

/**
 * Brainstorm start and stop events.
 */
public interface OnBrainStomListener {
    void onStart(BrainStom brainStom);

    /**
     * Passes only the brainstorm id, not the BrainStom object.
     */
    void onStop(String brainStomId);
}
