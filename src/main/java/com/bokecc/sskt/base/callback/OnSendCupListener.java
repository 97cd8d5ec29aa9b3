package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.SendReward;

/**
 * Cup rewards: to one user or to everyone.
 */
public interface OnSendCupListener {
    /**
     * One user's cup; onSendCups is the one for everyone.
     */
    void onSendCup(SendReward sendReward);

    void onSendCups(SendReward sendReward);
}
