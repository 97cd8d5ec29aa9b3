package com.bokecc.sskt.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's grouping: group type, groups, ungrouped online users and student count.
 */
public class CCGroupListInfo {
    private int mGroupdType;
    /**
     * Starts empty, so a default group can be added to a fresh instance.
     */
    private List<CCGroupInfo> mGroups = new ArrayList<>();
    /**
     * Set on its own and never computed from the lists, so it need not equal their sizes.
     */
    private int mTotalUser;
    /**
     * Unlike the groups list this starts null, so check it before iterating.
     */
    private ArrayList<CCUser> mUserList;

    public int getGroupdType() {
        return mGroupdType;
    }

    public void setGroupdType(int groupdType) {
        this.mGroupdType = groupdType;
    }

    public List<CCGroupInfo> getGroups() {
        return mGroups;
    }

    public void setGroups(List<CCGroupInfo> groups) {
        this.mGroups = groups;
    }

    public int getTotalUser() {
        return mTotalUser;
    }

    public void setTotalUser(int totalUser) {
        this.mTotalUser = totalUser;
    }

    public ArrayList<CCUser> getUserList() {
        return mUserList;
    }

    public void setUserList(ArrayList<CCUser> userList) {
        this.mUserList = userList;
    }
}
