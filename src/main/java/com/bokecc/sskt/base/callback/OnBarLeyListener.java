package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.UserSettingResult;

import java.util.ArrayList;

/**
 * Push-socket messages about users and the mic queue, for the mic-queue (barley) manager.
 */
public interface OnBarLeyListener {
    /**
     * Raw room_context message.
     */
    void onRoomContext(String message);

    /**
     * Raw speak_context message.
     */
    void onQueueMai(String message);

    /**
     * Receives parsed users, unlike onRoomContext and onQueueMai, which get the raw message text.
     */
    void onUserQueueMai(ArrayList<CCUser> list);

    /**
     * speakMode is a numeric code whose values this interface does not define.
     */
    void onUpdate(int speakMode);

    void onHandup(String userId, boolean handUp);

    /**
     * Raw kick_out message.
     */
    void onKickOut(String result);

    void onAllowKickOut();

    void switchSetting(UserSettingResult result);
}
