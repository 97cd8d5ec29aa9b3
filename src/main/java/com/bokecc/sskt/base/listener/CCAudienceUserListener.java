package com.bokecc.sskt.base.listener;

import com.bokecc.sskt.base.bean.Count;

/**
 * Big-room audience events: list and count changes, and role changes of this user.
 */
public interface CCAudienceUserListener {
    /**
     * Carries no data, so the implementer reads the changed audience list itself.
     */
    void audienceUserChange();

    void audienceUserNumber(Count count);

    /**
     * This audience user became a talker.
     */
    void changeToTalk();

    /**
     * This talker went back to the audience.
     */
    void changeToAuLow();
}
