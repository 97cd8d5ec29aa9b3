/*
 * A single callback that receives the SendReward naming the user given a hammer.
 */
package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.SendReward;

/**
 * Hammer rewards.
 */
public interface OnSendHammerListener {
    void onSendHammer(SendReward sendReward);
}
