/*
 * A single callback that receives the SendReward naming the rewarded user.
 */
package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.SendReward;

/**
 * Flower rewards.
 */
public interface OnSendFlowerListener {
    void onSendFlower(SendReward sendReward);
}
