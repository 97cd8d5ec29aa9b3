package com.bokecc.room.drag.view.userlist;

/**
 * UserListView需要的监听
 */
public interface UserListViewListener {

    /**
     * 老师下所有麦
     *
     * @return true继续 false拒绝
     */
    boolean downloadAllMai();
}
