package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.CCCustomBean;

/**
 * Reports a change of a user's custom status.
 */
public interface CustomCallback {
    /**
     * Called with the new state in bean after the status changed.
     */
    void customStatusUpdated(CCCustomBean bean);
}
