package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.CCUser;

/**
 * Told when a user raises a hand in auto mic mode.
 */
public interface OnUserHand {
    /**
     * The whole CCUser is passed.
     */
    void UserHand(CCUser user);
}
