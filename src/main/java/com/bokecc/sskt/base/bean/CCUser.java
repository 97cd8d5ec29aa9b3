/*
 * Mutable record of one room member, filled through setters and read through getters, with no
 * checks on any value. Identity rests on the user id alone: equals and hashCode read only mUserId,
 * so lists, sets and maps treat two objects with the same id as one user whatever their role, mic
 * state or stream. Several fields, such as the avatar, cup, flower and hand-up values, have
 * setters only and are not read back here.
 */
package com.bokecc.sskt.base.bean;

/**
 * One room member with role, mic state, stream, settings and local display state.
 */
public class CCUser {
    private String mUserId;
    private String mUserName;
    /**
     * Numeric role: 0 presenter, 1 talker, 2 auditor, 3 inspector, 4 assistant, 7/8/9 audience.
     */
    private int mUserRole;
    private String mUserAvatar;
    private String mStreamId;
    /**
     * Mic state: 0 idle, 1 in the hand-up queue, 2 accepted, 3 publishing, 4 invited, 5 pre-mic.
     * mLianmaiStatusPre keeps the state this user had in the previous list.
     */
    private int mLianmaiStatus;
    /**
     * Not updated by setLianmaiStatus; a caller that wants the previous state kept must call
     * setLianmaiStatusPre itself before overwriting the current one.
     */
    private int mLianmaiStatusPre;
    /**
     * Kept as text in the "yyyy-MM-dd HH.mm.ss" form the room views sort by.
     */
    private String mJoinTime;
    /**
     * Hand-up time as the server sends it (a number in text form).
     */
    private String mRequestTime;
    /**
     * Media-engine uid; on the Agora platform it ends with the user's stream id.
     */
    private String mUID;
    /**
     * Unchecked int returned exactly as set; 0 until setCustom runs.
     */
    private int mCustom;
    private boolean mLock;
    /**
     * Kept apart from mLianmaiStatus; setting one does not change the other.
     */
    private boolean mUpmai;
    private int mPlatForm;
    private String mGroupName;
    /**
     * Stored by reference, so a shared UserSetting changed elsewhere changes what this user
     * returns.
     */
    private UserSetting mUserSetting;
    private boolean mMuteAudio;
    private boolean mMuteVideo;
    private boolean mSendCup;
    private int mCupIndex;
    private boolean mSendFlower;
    private int mFlowerIndex;
    private boolean mHandup;
    private boolean mHandupAgain;
    /**
     * A long, separate from the text mRequestTime; nothing here keeps the two in step.
     */
    private long mHandUpTime;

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

    public int getUserRole() {
        return mUserRole;
    }

    public void setUserRole(int userRole) {
        this.mUserRole = userRole;
    }

    public void setUserAvatar(String userAvatar) {
        this.mUserAvatar = userAvatar;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(String streamId) {
        this.mStreamId = streamId;
    }

    public int getLianmaiStatus() {
        return mLianmaiStatus;
    }

    public void setLianmaiStatus(int lianmaiStatus) {
        this.mLianmaiStatus = lianmaiStatus;
    }

    public int getLianmaiStatusPre() {
        return mLianmaiStatusPre;
    }

    public void setLianmaiStatusPre(int lianmaiStatusPre) {
        this.mLianmaiStatusPre = lianmaiStatusPre;
    }

    public String getJoinTime() {
        return mJoinTime;
    }

    public void setJoinTime(String joinTime) {
        this.mJoinTime = joinTime;
    }

    public String getRequestTime() {
        return mRequestTime;
    }

    public void setRequestTime(String requestTime) {
        this.mRequestTime = requestTime;
    }

    public String getUID() {
        return mUID;
    }

    public void setUID(String uid) {
        this.mUID = uid;
    }

    public int getCustom() {
        return mCustom;
    }

    public void setCustom(int custom) {
        this.mCustom = custom;
    }

    public boolean isLock() {
        return mLock;
    }

    public void setLock(boolean lock) {
        this.mLock = lock;
    }

    public boolean isUpmai() {
        return mUpmai;
    }

    public void setUpmai(boolean upmai) {
        this.mUpmai = upmai;
    }

    public int getPlatForm() {
        return mPlatForm;
    }

    public void setPlatForm(int platForm) {
        this.mPlatForm = platForm;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        this.mGroupName = groupName;
    }

    public UserSetting getUserSetting() {
        return mUserSetting;
    }

    public void setUserSetting(UserSetting userSetting) {
        this.mUserSetting = userSetting;
    }

    public boolean isMuteAudio() {
        return mMuteAudio;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.mMuteAudio = muteAudio;
    }

    public boolean isMuteVideo() {
        return mMuteVideo;
    }

    public void setMuteVideo(boolean muteVideo) {
        this.mMuteVideo = muteVideo;
    }

    public void setSendCup(boolean sendCup) {
        this.mSendCup = sendCup;
    }

    public void setCupIndex(int cupIndex) {
        this.mCupIndex = cupIndex;
    }

    public void setSendFlower(boolean sendFlower) {
        this.mSendFlower = sendFlower;
    }

    public void setFlowerIndex(int flowerIndex) {
        this.mFlowerIndex = flowerIndex;
    }

    public void setHandup(boolean handup) {
        this.mHandup = handup;
    }

    public void setHandupAgain(boolean handupAgain) {
        this.mHandupAgain = handupAgain;
    }

    public void setHandUpTime(long handUpTime) {
        this.mHandUpTime = handUpTime;
    }

    /**
     * Equal user ids mean the same user; the join check compares lists with contains().
     */
    @Override
    public boolean equals(Object o) {
        // Same-instance short cut before any field is compared.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false; a subclass instance can
        // still be equal.
        if (!(o instanceof CCUser)) {
            return false;
        }
        CCUser other = (CCUser) o;
        // Only mUserId is compared: a user re-sent with a new role or mic state equals the old
        // object, and two users whose ids are both null are equal.
        return mUserId != null ? mUserId.equals(other.mUserId) : other.mUserId == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, with a null id hashing to 0; changing the id of a user already used
        // as a HashSet element or HashMap key leaves it in the wrong bucket.
        return mUserId != null ? mUserId.hashCode() : 0;
    }
}
