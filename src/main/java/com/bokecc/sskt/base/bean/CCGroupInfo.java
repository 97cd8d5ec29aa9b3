package com.bokecc.sskt.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One discussion group: its number, the user ids listed for it and its online users.
 */
public class CCGroupInfo {
    /**
     * Group number kept as an int, although the accessors call it a name.
     */
    private int mGroupName;
    /**
     * Both lists start empty, so a group without members can be iterated and filled.
     */
    private List<String> mUserIds = new ArrayList<>();
    private List<CCUser> mUserList = new ArrayList<>();

    public int getGroupName() {
        return mGroupName;
    }

    public void setGroupName(int groupName) {
        this.mGroupName = groupName;
    }

    /**
     * Returns the list itself, so adding to it changes this group.
     */
    public List<String> getUserIds() {
        return mUserIds;
    }

    /**
     * Stores the reference as given; null replaces the empty default, and callers must then check
     * before iterating.
     */
    public void setUserIds(List<String> userIds) {
        this.mUserIds = userIds;
    }

    public List<CCUser> getUserList() {
        return mUserList;
    }

    public void setUserList(List<CCUser> userList) {
        this.mUserList = userList;
    }
}
