package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.CCUserRoomStatus;

/**
 * Users joining and leaving the room.
 */
public interface OnUserRoomStatus {
    /**
     * Joins and exits carry the same status type.
     */
    void OnJoinRoomUser(CCUserRoomStatus status);

    void OnExitRoomUser(CCUserRoomStatus status);
}
