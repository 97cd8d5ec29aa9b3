/*
 * Callbacks for live, room, user and setting messages from the push socket. Most take the raw
 * message text and leave parsing to the implementer. Counts arrive as Count objects, and a few
 * take mode ints or flags. The last four methods match CCAudienceUserListener one for one.
 */
package com.bokecc.sskt.base.push.listener;

import com.bokecc.sskt.base.bean.Count;

/**
 * Live, room, user and setting messages from the push socket.
 */
public interface CCLiveSocketListener {
    /**
     * Raw message text, passed through unparsed like the other String args callbacks.
     */
    void startlivelistener(String args);

    void stoplistener(String args);

    /**
     * The same Count type that audienceUserNumber and CCAudienceUserListener receive.
     */
    void roomusercountlistener(Count count);

    void RoomContextListener(String args);

    void speakContextListener(String args);

    void usersettinglistener(String args);

    void KickOutListener(String args);

    void locklistener(String args);

    void devicefaillistener(String args);

    /**
     * Takes no payload at all.
     */
    void teatcherdownlistener();

    /**
     * The room's media mode changed.
     */
    void onUpdate(int mode);

    /**
     * @param allowChat the room's new allow_chat setting
     */
    void onGag(boolean allowChat);

    void onUpdateLianmaiMode(int mode);

    void onFollow(String userId);

    /**
     * Same signature as CCInteractListener.onAllowAudio.
     */
    void onAllowAudio(boolean allowAudio);

    void onAllowKickOut();

    void OnTalkerAudioStatus(int mode);

    void videoScale(String operatorType, String scaleType);

    void onTeacherSwitchPlatform(String platformType, String cdnType);

    void onTalkerSwitchPlatform();

    void speakUserContextListener(String args);

    /**
     * This method and the three below match CCAudienceUserListener's methods in name and
     * signature.
     */
    void audienceUserChange();

    void audienceUserNumber(Count count);

    void changeToTalk();

    void changeToAuLow();
}
