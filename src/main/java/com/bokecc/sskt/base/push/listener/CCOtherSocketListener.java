/*
 * Callbacks for router and other room messages from the push socket. Payloads are JSON objects,
 * strings, flags, ints or a CCCustomBean. switchOn, switchOff and changeRole take no payload.
 */
package com.bokecc.sskt.base.push.listener;

import com.bokecc.sskt.base.bean.CCCustomBean;

import org.json.JSONObject;

/**
 * Router and other room messages from the push socket: media, warm-up, groups, announcements.
 */
public interface CCOtherSocketListener {
    void avMedia(JSONObject media);

    void mediaSync(JSONObject media);

    void audioSync(JSONObject audio);

    void warmOpen(String content);

    void warmClose(String content);

    void publishMessage(JSONObject custom);

    void rtmp_sync(boolean state);

    void information(CCCustomBean bean);

    void switchOn();

    void switchOff();

    void publishStreamEvent(String streamId, String status);

    void roombroadcastlistener(String args);

    /**
     * CCInteractListener declares the same int callback, but names its parameter status.
     */
    void roomGroup(int groupId);

    /**
     * CCInteractListener declares the same int callback, but names its parameter second.
     */
    void speakRotate(int time);

    void changeRole();

    void AnnouncementListener(String announcement);
}
