/*
 * Holds room, user and live data, chat and doc server addresses, a push URL, audio and video
 * settings as JSONObjects and two media flags, all as mutable fields. Every accessor is a plain
 * get or set with no checks, and no field is derived from another, so readers see exactly what a
 * caller last stored.
 */
package com.bokecc.sskt.base.bean;

import org.json.JSONObject;

/**
 * 单点登录验证数据
 * */
public class CCAuditBean {

    private String name;
    private String desc;
    private String mChatServer;
    private String mDocServer;
    private String mLiveId;
    private int mLiveLast;
    private String mLiveStartTime;
    private int mLiveStatus;
    private String mPushUrl;
    private String mUserName;
    private String mUserId;
    private String mUserRole;
    private String mUserSessionId;
    private String mUserRoomId;
    private Room room;
    /**
     * The two JSONObjects are kept by reference, so edits made through getAudio or getVideo change
     * what the bean holds.
     */
    private JSONObject mAudio;
    private JSONObject mVideo;
    /**
     * hasAudioMedia has no initializer, so like hasVideoMedia it reads false until set.
     */
    private boolean hasAudioMedia;
    private boolean hasVideoMedia = false;

    public boolean getHasAudioMedia() {
        return hasAudioMedia;
    }

    public void setHasAudioMedia(boolean mAudioMedia) {
        this.hasAudioMedia = mAudioMedia;
    }

    public boolean getHasVideoMedia() {
        return hasVideoMedia;
    }

    public void setHasVideoMedia(boolean mVideoMedia) {
        this.hasVideoMedia = mVideoMedia;
    }

    public JSONObject getAudio() {
        return mAudio;
    }

    public void setAudio(JSONObject mAudio) {
        this.mAudio = mAudio;
    }

    public JSONObject getVideo() {
        return mVideo;
    }

    public void setVideo(JSONObject mVideo) {
        this.mVideo = mVideo;
    }

    public Room getRoom() {
        return room;
    }

    /**
     * The Room is stored by reference, and null is accepted.
     */
    public void setRoom(Room room) {
        this.room = room;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Accessors for the m-prefixed fields keep the prefix in their names, such as getmChatServer
     * and setmChatServer, unlike name and desc above.
     */
    public String getmChatServer() {
        return mChatServer;
    }

    public void setmChatServer(String mChatServer) {
        this.mChatServer = mChatServer;
    }

    public String getmDocServer() {
        return mDocServer;
    }

    public void setmDocServer(String mDocServer) {
        this.mDocServer = mDocServer;
    }

    public String getmLiveId() {
        return mLiveId;
    }

    public void setmLiveId(String mLiveId) {
        this.mLiveId = mLiveId;
    }

    /**
     * mLiveLast and mLiveStatus are ints that read 0 until set, while the live start time is kept
     * as an unparsed string.
     */
    public int getmLiveLast() {
        return mLiveLast;
    }

    public void setmLiveLast(int mLiveLast) {
        this.mLiveLast = mLiveLast;
    }

    public String getmLiveStartTime() {
        return mLiveStartTime;
    }

    public void setmLiveStartTime(String mLiveStartTime) {
        this.mLiveStartTime = mLiveStartTime;
    }

    public int getmLiveStatus() {
        return mLiveStatus;
    }

    public void setmLiveStatus(int mLiveStatus) {
        this.mLiveStatus = mLiveStatus;
    }

    public String getmPushUrl() {
        return mPushUrl;
    }

    public void setmPushUrl(String mPushUrl) {
        this.mPushUrl = mPushUrl;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    /**
     * The user role is held as a String here, not an int.
     */
    public String getmUserRole() {
        return mUserRole;
    }

    public void setmUserRole(String mUserRole) {
        this.mUserRole = mUserRole;
    }

    public String getmUserSessionId() {
        return mUserSessionId;
    }

    public void setmUserSessionId(String mUserSessionId) {
        this.mUserSessionId = mUserSessionId;
    }

    /**
     * mUserRoomId is separate from the room field; setting one leaves the other unchanged.
     */
    public String getmUserRoomId() {
        return mUserRoomId;
    }

    public void setmUserRoomId(String mUserRoomId) {
        this.mUserRoomId = mUserRoomId;
    }
}
