/*
 * One change notice: the user, what changed, a sequence number and the full UserSetting after the
 * change, all through plain accessors with no checks.
 */
package com.bokecc.sskt.base.bean;

/**
 * One per-user setting change (switch_user_settings).
 */
public class UserSettingResult {
    private String mUserId;
    /**
     * A raw string naming the change; it is not parsed here.
     */
    private String mChanged;
    /**
     * Stored as given; nothing here compares it with earlier results, so any ordering is left to
     * the reader.
     */
    private int mSettingSeq;
    private UserSetting mUserSetting;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getChanged() {
        return mChanged;
    }

    public void setChanged(String changed) {
        this.mChanged = changed;
    }

    public int getSettingSeq() {
        return mSettingSeq;
    }

    public void setSettingSeq(int settingSeq) {
        this.mSettingSeq = settingSeq;
    }

    public UserSetting getUserSetting() {
        return mUserSetting;
    }

    public void setUserSetting(UserSetting userSetting) {
        this.mUserSetting = userSetting;
    }
}
