/*
 * Holds the state of one joined room on the client: the user's identity and role, room switches
 * and modes, live status, media credentials, server addresses, inserted media and values from the
 * room config. Each setter stores the value as given and each getter returns it; only hasMedia
 * combines fields. Before a setter runs, int fields read 0, booleans false and object fields null,
 * apart from mLastTime at -1 and mLiveTime at "0". So several getters already report a definite
 * state before real values arrive.
 */
package com.bokecc.sskt.base.bean;

import org.json.JSONObject;

/**
 * The joined room as the client sees it: user, room settings, live state, credentials and servers.
 */
public class CCInteractBean {
    private String mUserId;
    private String mUserName;
    /**
     * Role name: presenter, talker, assistant, inspector, aul, aum or auh.
     */
    private String mUserRole;
    /**
     * Session id the push socket identifies the user by.
     */
    private String mUserSessionId;
    /**
     * Numeric user id; also the Agora uid.
     */
    private int mAid;
    private String mAreaCode;
    /**
     * Network node (ISP) the server assigned, reported as the node ip.
     */
    private String mIsp;
    /**
     * Whether this user is locked on the mic.
     */
    private boolean mLock;
    /**
     * UserSetting and Room are stored by reference, so changes made through getUserSetting or
     * getRoom show in this bean.
     */
    private UserSetting mUserSetting;
    /**
     * IM group id of the room.
     */
    private String mGroupId;
    private Room mRoom;
    /**
     * Layout template: 1 lectern, 2 single screen, 4 tiles, 16 double teacher.
     */
    private int mTemplate;
    /**
     * 0 audio only, 1 audio and video.
     */
    private int mMediaMode;
    /**
     * Mic mode: 0 free, 1 named (hand-up), 3 automatic.
     */
    private int mLianmaiMode;
    /**
     * User id whose view everyone follows; empty when nobody is followed.
     */
    private String mFollowId;
    /**
     * False while the whole room is muted.
     */
    private boolean mAllAllowAudio;
    /**
     * False while chat is limited to teachers.
     */
    private boolean mAollowChat;
    /**
     * 0 while the talkers' audio is off.
     */
    private int mTalkerOpenAudio;
    /**
     * 2 for a big room with an audience.
     */
    private int mBig_room;
    /**
     * How many users may be on the mic at once.
     */
    private int mRoomMaxMaiCount;
    private int mMax_resolution;
    private int mDefault_resolution;
    private int mPresenterBitrate;
    /**
     * Stream id whose video is zoomed.
     */
    private String mVideZoom;
    /**
     * 1 while the double-teacher mode is on.
     */
    private int mDoubleTechSwitch;
    /**
     * Room whose documents the double-teacher mode shows.
     */
    private String mTechRoomId;
    /**
     * 1 when the assistant may speak while the class is live.
     */
    private int mAssistantSwitch;
    /**
     * 1 limits inserted media to some media platforms.
     */
    private int mInsertMediaType;
    /**
     * Milliseconds left on the running room timer, -1 when none runs.
     */
    private int mLastTime = -1;
    private String mLiveId;
    /**
     * 1 while the class is live.
     */
    private int mLiveStatus;
    /**
     * Class start in epoch milliseconds, as text; "0" when not live.
     */
    private String mLiveTime = "0";
    /**
     * Media platform: 1 Agora, 2 Zego, 6/7/8 TRTC.
     */
    private int mPlatform;
    private String mAgoAppId;
    private String mAgoToken;
    /**
     * 1 when the Agora stream is also pushed to the CDN.
     */
    private int mPubCdnSwitch;
    private String mAgoRtmpCdn;
    private long mZegoAppId;
    private String mZegoAppsign;
    private String mZegoToken;
    private String mZegoStreamId;
    private int mTrtc_appid;
    private String mTrtc_user_id;
    private String mTrtc_user_sig;
    /**
     * Push socket base address, scheme included.
     */
    private String mChatURL;
    private String mDocServer;
    /**
     * MQTT broker host.
     */
    private String mNewMqServer;
    private String mMqServerToken;
    /**
     * The has flags are kept apart from the media objects: setAudio does not change
     * getHasAudioMedia, and hasMedia reads only the flags.
     */
    private boolean mHasAudioMedia;
    /**
     * Inserted audio and video as the server keeps them (src, filename, mediaid, status, insertMediaType ...).
     */
    private JSONObject mAudio;
    /**
     * Same split as for audio: setVideo leaves this flag alone.
     */
    private boolean mHasVideoMedia;
    private JSONObject mVideo;
    /**
     * Warm-up video and its media type.
     */
    private String mVideoId;
    private int mMediaType;
    /**
     * Version check and the values after it come from the room config.
     */
    private CCVersionInfo mVersionInfo;
    private CCPracticeInfo mPracticeInfo;
    private String mRoomBackgroundUrl;
    private String mRoomBackgroundColor;
    private boolean mRoomMirror;
    private boolean mAssistCamera;
    private boolean mPipPermison;
    private boolean mRoomAutoUpMic;
    private int mWhiteboardType;
    private String mCameraAngle;
    private CCInteractiveInfo mCCInteractiveInfo;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    /**
     * Returns null until set, so a role check written as "presenter".equals(getUserRole()) cannot
     * throw.
     */
    public String getUserRole() {
        return mUserRole;
    }

    public void setUserRole(String userRole) {
        this.mUserRole = userRole;
    }

    public String getUserSessionId() {
        return mUserSessionId;
    }

    public void setUserSessionId(String userSessionId) {
        this.mUserSessionId = userSessionId;
    }

    public int getAid() {
        return mAid;
    }

    public void setAid(int aid) {
        this.mAid = aid;
    }

    public String getAreaCode() {
        return mAreaCode;
    }

    public void setAreaCode(String areaCode) {
        this.mAreaCode = areaCode;
    }

    public String getIsp() {
        return mIsp;
    }

    public void setIsp(String isp) {
        this.mIsp = isp;
    }

    /**
     * Returns false until set, so a fresh bean reports the user as not locked.
     */
    public boolean isLock() {
        return mLock;
    }

    public void setLock(boolean lock) {
        this.mLock = lock;
    }

    public UserSetting getUserSetting() {
        return mUserSetting;
    }

    public void setUserSetting(UserSetting userSetting) {
        this.mUserSetting = userSetting;
    }

    /**
     * The accessor names keep the m prefix, unlike most others here, so callers use getmGroupId
     * and setmGroupId.
     */
    public String getmGroupId() {
        return mGroupId;
    }

    public void setmGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public Room getRoom() {
        return mRoom;
    }

    public void setRoom(Room room) {
        this.mRoom = room;
    }

    /**
     * Returns 0 until set, which is none of the listed layouts 1, 2, 4 and 16.
     */
    public int getTemplate() {
        return mTemplate;
    }

    public void setTemplate(int template) {
        this.mTemplate = template;
    }

    /**
     * Returns 0 until set, which reads as audio only.
     */
    public int getMediaMode() {
        return mMediaMode;
    }

    public void setMediaMode(int mediaMode) {
        this.mMediaMode = mediaMode;
    }

    /**
     * Returns 0 until set, which reads as the free mic mode.
     */
    public int getLianmaiMode() {
        return mLianmaiMode;
    }

    public void setLianmaiMode(int lianmaiMode) {
        this.mLianmaiMode = lianmaiMode;
    }

    /**
     * Returns null until set, apart from the empty value used when nobody is followed.
     */
    public String getFollowId() {
        return mFollowId;
    }

    public void setFollowId(String followId) {
        this.mFollowId = followId;
    }

    /**
     * Returns false until set, which reads as the whole room muted.
     */
    public boolean isAllAllowAudio() {
        return mAllAllowAudio;
    }

    public void setAllAllowAudio(boolean allAllowAudio) {
        this.mAllAllowAudio = allAllowAudio;
    }

    /**
     * Returns false until set, which reads as chat limited to teachers.
     */
    public boolean isAollowChat() {
        return mAollowChat;
    }

    public void setAollowChat(boolean aollowChat) {
        this.mAollowChat = aollowChat;
    }

    /**
     * Returns 0 until set, which reads as the talkers' audio being off.
     */
    public int getTalkerOpenAudio() {
        return mTalkerOpenAudio;
    }

    public void setTalkerOpenAudio(int talkerOpenAudio) {
        this.mTalkerOpenAudio = talkerOpenAudio;
    }

    /**
     * Only 2 marks a big room; the default 0 and any other value do not.
     */
    public int getBig_room() {
        return mBig_room;
    }

    public void setBig_room(int big_room) {
        this.mBig_room = big_room;
    }

    /**
     * Returns 0 until set, which as a limit lets nobody onto the mic.
     */
    public int getRoomMaxMaiCount() {
        return mRoomMaxMaiCount;
    }

    public void setRoomMaxMaiCount(int roomMaxMaiCount) {
        this.mRoomMaxMaiCount = roomMaxMaiCount;
    }

    public int getMax_resolution() {
        return mMax_resolution;
    }

    public void setMax_resolution(int max_resolution) {
        this.mMax_resolution = max_resolution;
    }

    public int getDefault_resolution() {
        return mDefault_resolution;
    }

    public void setDefault_resolution(int default_resolution) {
        this.mDefault_resolution = default_resolution;
    }

    public int getPresenterBitrate() {
        return mPresenterBitrate;
    }

    public void setPresenterBitrate(int presenterBitrate) {
        this.mPresenterBitrate = presenterBitrate;
    }

    /**
     * Returns null until set, meaning no zoomed stream is recorded.
     */
    public String getVideZoom() {
        return mVideZoom;
    }

    public void setVideZoom(String videZoom) {
        this.mVideZoom = videZoom;
    }

    /**
     * Returns 0 until set; only 1 means the double-teacher mode is on.
     */
    public int getDoubleTechSwitch() {
        return mDoubleTechSwitch;
    }

    public void setDoubleTechSwitch(int doubleTechSwitch) {
        this.mDoubleTechSwitch = doubleTechSwitch;
    }

    public String getTechRoomId() {
        return mTechRoomId;
    }

    public void setTechRoomId(String techRoomId) {
        this.mTechRoomId = techRoomId;
    }

    /**
     * Returns 0 until set, which reads as the assistant not allowed to speak while live.
     */
    public int getAssistantSwitch() {
        return mAssistantSwitch;
    }

    public void setAssistantSwitch(int assistantSwitch) {
        this.mAssistantSwitch = assistantSwitch;
    }

    /**
     * Only 1 limits the platforms; the default 0 does not.
     */
    public int getInsertMediaType() {
        return mInsertMediaType;
    }

    public void setInsertMediaType(int insertMediaType) {
        this.mInsertMediaType = insertMediaType;
    }

    /**
     * Starts at -1, so a fresh bean reports no running timer; any value of 0 or more is a
     * remaining time in milliseconds.
     */
    public int getLastTime() {
        return mLastTime;
    }

    public void setLastTime(int lastTime) {
        this.mLastTime = lastTime;
    }

    public String getLiveId() {
        return mLiveId;
    }

    public void setLiveId(String liveId) {
        this.mLiveId = liveId;
    }

    /**
     * Returns 0 until set; only 1 means live.
     */
    public int getLiveStatus() {
        return mLiveStatus;
    }

    /**
     * Setting the status does not touch the start time, so a status of 1 can sit beside the
     * default "0" until setLiveTime runs.
     */
    public void setLiveStatus(int liveStatus) {
        this.mLiveStatus = liveStatus;
    }

    /**
     * Starts at "0", so Long.parseLong on a fresh bean gives 0 instead of failing on null.
     */
    public String getLiveTime() {
        return mLiveTime;
    }

    public void setLiveTime(String liveTime) {
        this.mLiveTime = liveTime;
    }

    /**
     * Returns 0 until set, which matches none of the listed platforms.
     */
    public int getPlatform() {
        return mPlatform;
    }

    public void setPlatform(int platform) {
        this.mPlatform = platform;
    }

    public String getAgoAppId() {
        return mAgoAppId;
    }

    public void setAgoAppId(String agoAppId) {
        this.mAgoAppId = agoAppId;
    }

    public String getAgoToken() {
        return mAgoToken;
    }

    public void setAgoToken(String agoToken) {
        this.mAgoToken = agoToken;
    }

    /**
     * Only 1 turns on the extra CDN push; the default 0 leaves it off.
     */
    public int getPubCdnSwitch() {
        return mPubCdnSwitch;
    }

    public void setPubCdnSwitch(int pubCdnSwitch) {
        this.mPubCdnSwitch = pubCdnSwitch;
    }

    public String getAgoRtmpCdn() {
        return mAgoRtmpCdn;
    }

    public void setAgoRtmpCdn(String agoRtmpCdn) {
        this.mAgoRtmpCdn = agoRtmpCdn;
    }

    /**
     * This app id is a long, while the other platforms' app ids are held as a String and an int.
     */
    public long getmZegoAppId() {
        return mZegoAppId;
    }

    public void setmZegoAppId(long zegoAppId) {
        this.mZegoAppId = zegoAppId;
    }

    public String getmZegoAppsign() {
        return mZegoAppsign;
    }

    public void setmZegoAppsign(String zegoAppsign) {
        this.mZegoAppsign = zegoAppsign;
    }

    public String getmZegoToken() {
        return mZegoToken;
    }

    public void setmZegoToken(String zegoToken) {
        this.mZegoToken = zegoToken;
    }

    public String getZegoStreamId() {
        return mZegoStreamId;
    }

    public void setZegoStreamId(String zegoStreamId) {
        this.mZegoStreamId = zegoStreamId;
    }

    public int getTrtc_appid() {
        return mTrtc_appid;
    }

    public void setTrtc_appid(int trtc_appid) {
        this.mTrtc_appid = trtc_appid;
    }

    public String getTrtc_user_id() {
        return mTrtc_user_id;
    }

    public void setTrtc_user_id(String trtc_user_id) {
        this.mTrtc_user_id = trtc_user_id;
    }

    public String getTrtc_user_sig() {
        return mTrtc_user_sig;
    }

    public void setTrtc_user_sig(String trtc_user_sig) {
        this.mTrtc_user_sig = trtc_user_sig;
    }

    public String getChatURL() {
        return mChatURL;
    }

    public void setChatURL(String chatURL) {
        this.mChatURL = chatURL;
    }

    public String getDocServer() {
        return mDocServer;
    }

    public void setDocServer(String docServer) {
        this.mDocServer = docServer;
    }

    /**
     * Holds the host only, unlike getChatURL, whose value includes the scheme.
     */
    public String getNewMqServer() {
        return mNewMqServer;
    }

    public void setNewMqServer(String newMqServer) {
        this.mNewMqServer = newMqServer;
    }

    public String getMqServerToken() {
        return mMqServerToken;
    }

    public void setMqServerToken(String mqServerToken) {
        this.mMqServerToken = mqServerToken;
    }

    public boolean getHasAudioMedia() {
        return mHasAudioMedia;
    }

    public void setHasAudioMedia(boolean hasAudioMedia) {
        this.mHasAudioMedia = hasAudioMedia;
    }

    /**
     * The JSON object is kept by reference, so edits through the returned object change what this
     * bean holds.
     */
    public JSONObject getAudio() {
        return mAudio;
    }

    public void setAudio(JSONObject audio) {
        this.mAudio = audio;
    }

    public boolean getHasVideoMedia() {
        return mHasVideoMedia;
    }

    public void setHasVideoMedia(boolean hasVideoMedia) {
        this.mHasVideoMedia = hasVideoMedia;
    }

    public JSONObject getVideo() {
        return mVideo;
    }

    public void setVideo(JSONObject video) {
        this.mVideo = video;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public CCVersionInfo getVersionInfo() {
        return mVersionInfo;
    }

    public void setVersionInfo(CCVersionInfo versionInfo) {
        this.mVersionInfo = versionInfo;
    }

    public void setPracticeInfo(CCPracticeInfo practiceInfo) {
        this.mPracticeInfo = practiceInfo;
    }

    public void setRoomBackgroundUrl(String roomBackgroundUrl) {
        this.mRoomBackgroundUrl = roomBackgroundUrl;
    }

    public void setRoomBackgroundColor(String roomBackgroundColor) {
        this.mRoomBackgroundColor = roomBackgroundColor;
    }

    public boolean isRoomMirror() {
        return mRoomMirror;
    }

    public void setRoomMirror(boolean roomMirror) {
        this.mRoomMirror = roomMirror;
    }

    /**
     * This boolean getter uses the get prefix, not is, like getHasAudioMedia and getPipPermison.
     */
    public boolean getAssistCamera() {
        return mAssistCamera;
    }

    public void setAssistCamera(boolean assistCamera) {
        this.mAssistCamera = assistCamera;
    }

    public boolean getPipPermison() {
        return mPipPermison;
    }

    public void setPipPermison(boolean pipPermison) {
        this.mPipPermison = pipPermison;
    }

    /**
     * These room config booleans read false until set.
     */
    public boolean isRoomAutoUpMic() {
        return mRoomAutoUpMic;
    }

    public void setRoomAutoUpMic(boolean roomAutoUpMic) {
        this.mRoomAutoUpMic = roomAutoUpMic;
    }

    public int getWhiteboardType() {
        return mWhiteboardType;
    }

    public void setWhiteboardType(int whiteboardType) {
        this.mWhiteboardType = whiteboardType;
    }

    public String getCameraAngle() {
        return mCameraAngle;
    }

    public void setCameraAngle(String cameraAngle) {
        this.mCameraAngle = cameraAngle;
    }

    /**
     * Keeps the m prefix in its names like getmGroupId; the info object is stored by reference.
     */
    public CCInteractiveInfo getmCCInteractiveInfo() {
        return mCCInteractiveInfo;
    }

    public void setmCCInteractiveInfo(CCInteractiveInfo cCInteractiveInfo) {
        this.mCCInteractiveInfo = cCInteractiveInfo;
    }

    /**
     * Whether inserted audio or video is in the room.
     */
    public boolean hasMedia() {
        // True when either flag is set; for example, audio false and video true gives true, and
        // the JSON objects themselves are not checked.
        return mHasAudioMedia || mHasVideoMedia;
    }
}
