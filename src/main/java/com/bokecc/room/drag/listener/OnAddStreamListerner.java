/*
 * Single callback that hands over a SubscribeRemoteStream.
 */
package com.bokecc.room.drag.listener;

import com.bokecc.sskt.base.bean.SubscribeRemoteStream;

public interface OnAddStreamListerner {
    void onStreamAddSub(SubscribeRemoteStream subscribeRemoteStream);
}
