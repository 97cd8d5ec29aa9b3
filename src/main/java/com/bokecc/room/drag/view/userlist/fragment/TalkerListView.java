/*
 * Shows the room's live user list. It reads the client's current users and reorders them so that
 * presenters and assistants come first, users in a lianmai state follow, and everyone else comes
 * last, then puts a header placeholder in front. The role counts gathered during reordering go to
 * the listener. The remaining calls are passed on to UserListViewAdapter, each guarded in case the
 * adapter has not been created yet.
 */
package com.bokecc.room.drag.view.userlist.fragment;

import android.content.Context;
import android.view.View;

import com.bokecc.room.drag.view.userlist.RoomUserComparator;
import com.bokecc.room.drag.view.userlist.adapter.UserListViewAdapter;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkerListView extends BaseUserListView {

    private final String TAG = "TalkerListFragment";

    protected UserListViewAdapter userAdapter;

    public TalkerListView(Context context, UserListListener listListener) {
        super(context, listListener);
    }

    @Override
    protected void initAdapter(Context context) {
        userAdapter = new UserListViewAdapter(context);
        userAdapter.bindDatas(mRoomUsers);
        recyclerView.setAdapter(userAdapter);
    }

    @Override
    public void updateData(boolean isPoll) {
        // A null or empty user list keeps the rows already shown.
        ArrayList<CCUser> userList = CCAtlasClient.getInstance().getUserList();
        if (userList != null && userList.size() > 0) {
            // 清空数据
            mRoomUsers.clear();
            // 添加标题
            mRoomUsers.add(0, new CCUser());
            // 给数据添加到列表中
            mRoomUsers.addAll(1, transformUser(userList));
            // Unlike the audience list, the list is not bound again here, and only a redraw is
            // requested.
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setRole(int role) {
        // Guards against calls that arrive before initAdapter has created the adapter.
        if (userAdapter == null) {
            return;
        }
        userAdapter.setRole(role);
    }

    @Override
    public void updateShare(String peerId, boolean isShare) {
        if (userAdapter == null) {
            return;
        }
        userAdapter.updateShare(peerId, isShare);
    }

    @Override
    public void updateHandUp(String userId) {
        if (userAdapter == null) {
            return;
        }
        userAdapter.updateHandUp(userId);
    }

    @Override
    public void replyClickState(View v, String uid) {
        if (userAdapter == null) {
            return;
        }
        userAdapter.replyClickState(v, uid);
    }

    @Override
    public void startHandUp() {
        if (userAdapter == null) {
            return;
        }
        userAdapter.startHandUp();
    }

    @Override
    public void setCycleLiveStats(boolean isCyclerLive) {
        if (userAdapter != null) {
            userAdapter.setCycleLiveStats(isCyclerLive);
        }
    }

    @Override
    public void onRelease() {
        if (userAdapter != null) {
            // Timers are cancelled before the adapter's data is released.
            userAdapter.cancelAllTimers();
            userAdapter.releaseData();
        }
    }

    /**
     * 转换用户列表数据
     * 助教排在主持人之后、其他角色之前
     */
    private List<CCUser> transformUser(ArrayList<CCUser> userList) {
        if (userList == null || userList.size() <= 0) {
            // Returns null when there are no users, but updateData only calls this with a
            // non-empty list.
            return null;
        }
        List<CCUser> r_user_list = new ArrayList<>();
        ArrayList<CCUser> li = new ArrayList<>();

        // topNum is where the next non-lianmai assistant goes, and at the end where the sorted
        // lianmai group is inserted.
        int topNum = 0;      // 已排在前面的非连麦主持人与助教数
        int pNum = 0;        // 讲师
        int aNum = 0;        // 助教
        int sNum = 0;        // 学生
        for (CCUser user : userList) {
            // 同步分组名
            CCUser ccUser = CCAtlasClient.getInstance().getMuteUserMap(user.getUserId());
            if (ccUser != null) {
                user.setGroupName(ccUser.getGroupName());
            } else {
                user.setGroupName("");
            }

            // Lianmai users are counted too, and roles other than 0, 4 and 1 are not counted at
            // all.
            if (user.getUserRole() == 0) {// PRESENTER（主持人角色）
                pNum ++;
            } else if (user.getUserRole() == 4) {// ASSISTANT（助教角色）
                aNum ++;
            } else if (user.getUserRole() == 1) {// 学生
                sNum ++;
            } else {
                user.getUserRole();
            }
            // A status of 1 or 2 sends the user to li whatever the role, so such a presenter ends
            // up after the non-lianmai presenters and assistants.
            if (user.getLianmaiStatus() == 1 || user.getLianmaiStatus() == 2) {
                // 连麦状态用户，排序后放在主持人与助教之后
                li.add(user);
            } else {// 不是连麦用户
                if (user.getUserRole() == 0) {// PRESENTER（主持人角色）
                    // Inserting at 0 puts each later presenter ahead of earlier ones and pushes
                    // the assistants down, so presenters stay before assistants.
                    r_user_list.add(0, user);
                    topNum ++;
                } else if (user.getUserRole() == 4) {// ASSISTANT（助教角色）
                    // 紧跟主讲人之后
                    r_user_list.add(topNum, user);
                    topNum ++;
                } else {
                    r_user_list.add(user);
                }
            }
        }
        // The lianmai group is sorted with RoomUserComparator before it is placed at topNum.
        Collections.sort(li, new RoomUserComparator());
        r_user_list.addAll(topNum, li);
        // The listener is notified on every call, and the total counts only roles 0, 4 and 1.
        userListListener.onPresenterNum(pNum, aNum);
        userListListener.onUserNum(pNum + aNum + sNum);
        return r_user_list;
    }
}
