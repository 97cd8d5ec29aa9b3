/*
 * Lets a host sort the room's users into numbered groups on screen, then save or end grouping
 * through CCAtlasClient. showView checks that the room is live and has at least two users. It then
 * shows either the audio/video type chooser or the group body, and showBody loads the server state
 * into userList and groups. Adding, moving and dissolving change only those two local lists and
 * refresh the adapters; nothing is sent until setRoomGroup passes type, state and groups to
 * saveGroupInfo. isChange blocks saving when nothing was edited, and setRoomActivity must be
 * called before loading or saving, because both use roomActivity.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.base.CCRoomActivity;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCGroupInfo;
import com.bokecc.sskt.base.bean.CCGroupListInfo;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动分组的View
 *
 */
public class CCRoomGroupView extends LinearLayout {

    // 课堂类型选择
    private FrameLayout cc_room_group_type_fl;
    // 互动分组
    private LinearLayout cc_room_group_ll;
    // 分组标题
    private TextView cc_room_group_title;
    // 分组个数
    private TextView cc_room_group_num;
    // 未分组
    private TextView cc_room_no_group_title;
    /**
     * Users not in any group; clicks on this list report group index 0.
     */
    private RecyclerView cc_room_no_group_rv;
    private CCRoomGroupUserAdapter roomGroupUserAdapter;
    // 用户组
    private RecyclerView cc_room_group_rv;
    /**
     * Horizontal list of groups; its click positions are shifted by one, so group index 0 always
     * means the ungrouped list.
     */
    private CCRoomGroupAdapter roomGroupAdapter;
    /**
     * Overlay where the user picks a destination for the selected person.
     */
    private FrameLayout cc_room_group_add_ll;
    // 列表：将用户加入到分组
    private RecyclerView cc_room_group_add_rv;
    private CCRoomGroupAddAdapter roomGroupAddAdapter;
    // 小弹窗
    private FrameLayout cc_room_group_type_tip;
    private TextView cc_room_group_type_tip_title;
    private TextView cc_room_group_type_tip_subtitle;

    // 课堂互动分组
    private int type = 1; // 1：音频课堂 2：视频课堂
    /**
     * Replaced wholesale by the server list in updateData, which is why flushUserList rebinds the
     * adapter instead of only notifying it.
     */
    private List<CCUser> userList = new ArrayList<>();
    // 分组
    private List<CCGroupInfo> groups = new ArrayList<>();
    // 是否改变分组状态
    private boolean isChange = false;
    // 最大分组
    private final int maxGroupNum = 15;

    // 互动上下文
    private CCRoomActivity roomActivity;

    /**
     * Must be set before showBody, updateData or setRoomGroup run, since they call showLoading and
     * dismissLoading on it.
     */
    public void setRoomActivity(CCRoomActivity roomActivity) {
        this.roomActivity = roomActivity;
    }

    /**
     * Every constructor ends in initView, so all child views and adapters exist once construction
     * returns.
     */
    public CCRoomGroupView(Context context) {
        super(context);
        initView(context);
    }

    public CCRoomGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CCRoomGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化布局
     *
     * @param context
     */
    private void initView(Context context) {
        // Attaching to this lets the findViewById calls below resolve the inflated children.
        LayoutInflater.from(context).inflate(R.layout.cc_room_group_layout, this, true);
        // 互动分组
        cc_room_group_type_fl = (FrameLayout) findViewById(R.id.cc_room_group_type_fl);
        findViewById(R.id.cc_room_group_type_close).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                closeView();
            }
        });
        findViewById(R.id.cc_room_group_type_audio).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The chosen type is only remembered here and sent later with saveGroupInfo.
                type = 1;
                showBody();
            }
        });
        findViewById(R.id.cc_room_group_type_video).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                type = 2;
                showBody();
            }
        });
        // 分组布局
        cc_room_group_ll = (LinearLayout) findViewById(R.id.cc_room_group_ll);
        // 标题：人数
        cc_room_group_title = (TextView) findViewById(R.id.cc_room_group_title);
        // 个数
        cc_room_group_num = (TextView) findViewById(R.id.cc_room_group_num);
        // 关闭
        findViewById(R.id.cc_room_group_close).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                closeView();
            }
        });
        // 添加分组
        findViewById(R.id.cc_room_group_add_group).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // 最多15个分组
                if (groups.size() >= maxGroupNum) {
                    Tools.showToast(R.string.cc_group_max_num, false);
                    return;
                }
                // 加一个分组
                int nextNum = 1;
                // The next name is the last group's name plus one, not the group count plus one.
                // For example, groups 1, 2 and 4 give 5, and an empty list gives 1.
                if (groups.size() > 0) {
                    nextNum = groups.get(groups.size() - 1).getGroupName() + 1;
                }
                CCGroupInfo ccGroupInfo = new CCGroupInfo();
                ccGroupInfo.setGroupName(nextNum);
                // The new group is empty and exists only locally until saved.
                groups.add(ccGroupInfo);
                flushGroupList(groups);
                isChange = true;
            }
        });
        // 结束分组
        findViewById(R.id.cc_room_group_end).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                stopRoomGroupDialog();
            }
        });
        // 确认分组
        findViewById(R.id.cc_room_group_confirm).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                setRoomGroup(1);
            }
        });
        // 未分组标题
        cc_room_no_group_title = (TextView) findViewById(R.id.cc_room_no_group_title);
        // 未分组用户列表
        cc_room_no_group_rv = (RecyclerView) findViewById(R.id.cc_room_no_group_rv);
        cc_room_no_group_rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        roomGroupUserAdapter = new CCRoomGroupUserAdapter(context, new CCRoomGroupUserAdapter.OnClickToolListener() {
            @Override public void clickItem(int userPosition) {
                // Index 0 tells showAddView that the user comes from the ungrouped list.
                showAddView(0, userPosition);
            }
        });
        roomGroupUserAdapter.bindDatas(userList);
        cc_room_no_group_rv.setAdapter(roomGroupUserAdapter);
        // Shows the ungrouped count, 0 at this point because userList starts empty.
        cc_room_no_group_title.setText(Tools.getString(R.string.cc_group_name) + "(" + userList.size() + ")");
        // 分组列表
        cc_room_group_rv = (RecyclerView) findViewById(R.id.cc_room_group_rv);
        cc_room_group_rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        roomGroupAdapter = new CCRoomGroupAdapter(getContext(), new CCRoomGroupAdapter.OnClickToolListener() {
            @Override public void clickItem(int groupPosition, int userPosition) {
                // Adds 1 so that the first group becomes index 1, keeping 0 for ungrouped.
                showAddView(groupPosition + 1, userPosition);
            }

            @Override public void deleteGroup(CCGroupInfo groupInfo) {
                removeRoomGroupDialog(groupInfo);
            }
        });
        roomGroupAdapter.bindDatas(groups);
        cc_room_group_rv.setAdapter(roomGroupAdapter);
        // 加入分组列表的弹窗
        cc_room_group_add_ll = (FrameLayout) findViewById(R.id.cc_room_group_add_ll);
        findViewById(R.id.cc_room_group_add_close).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                cc_room_group_add_ll.setVisibility(GONE);
            }
        });
        cc_room_group_add_rv = (RecyclerView) findViewById(R.id.cc_room_group_add_rv);
        cc_room_group_add_rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        roomGroupAddAdapter = new CCRoomGroupAddAdapter(context, new CCRoomGroupAddAdapter.OnClickToolListener() {
            @Override public void clickItem(int fromGroupIndex, int userIndex, int toGroupIndex) {
                cc_room_group_add_ll.setVisibility(GONE);
                // Indexes follow the destination list built in showAddView, where 0 is ungrouped
                // and k is groups.get(k - 1). A move from 0 to 0 matches neither branch and
                // changes nothing.
                if (fromGroupIndex == 0 && toGroupIndex > 0) {
                    // 从未分组到分组
                    CCUser ccUser = userList.get(userIndex);
                    groups.get(toGroupIndex - 1).getUserList().add(ccUser);
                    userList.remove(userIndex);
                } else if (fromGroupIndex > 0) {
                    // 从分组到分组/未分组
                    List<CCUser> userList = groups.get(fromGroupIndex - 1).getUserList();
                    CCUser ccUser = userList.get(userIndex);
                    if (toGroupIndex == 0) {
                        // 到未分组
                        CCRoomGroupView.this.userList.add(ccUser);
                    } else {
                        // 到分组
                        groups.get(toGroupIndex - 1).getUserList().add(ccUser);
                    }
                    // The user is removed from the source by index only after the reference was
                    // added to the destination.
                    userList.remove(userIndex);
                }
                // Both lists are refreshed because either side may have changed; isChange was
                // already set when showAddView opened.
                flushUserList();
                flushGroupList(groups);
            }
        });
        cc_room_group_add_rv.setAdapter(roomGroupAddAdapter);
        // 弹窗
        cc_room_group_type_tip = (FrameLayout) findViewById(R.id.cc_room_group_type_tip);
        findViewById(R.id.cc_room_group_type_tip_close).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                cc_room_group_type_tip.setVisibility(GONE);
            }
        });
        findViewById(R.id.cc_room_group_type_tip_btn_cancel).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                cc_room_group_type_tip.setVisibility(GONE);
            }
        });
        cc_room_group_type_tip_title = (TextView) findViewById(R.id.cc_room_group_type_tip_title);
        cc_room_group_type_tip_subtitle = (TextView) findViewById(R.id.cc_room_group_type_tip_subtitle);
    }

    /**
     * 删除课堂组弹窗
     */
    private void removeRoomGroupDialog(final CCGroupInfo groupInfo) {
        // 提示：解散分组，用户回到未分组列表
        cc_room_group_type_tip.setVisibility(VISIBLE);
        cc_room_group_type_tip_title.setText(R.string.cc_group_dissolution);
        cc_room_group_type_tip_subtitle.setText(R.string.cc_group_dissolution_callback);
        // The confirm listener captures this groupInfo and replaces any earlier listener.
        findViewById(R.id.cc_room_group_type_tip_btn_certain).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                cc_room_group_type_tip.setVisibility(GONE);
                // Members go back to the ungrouped list before the group is removed, so no user is
                // lost.
                userList.addAll(groupInfo.getUserList());
                flushUserList();
                groups.remove(groupInfo);
                flushGroupList(groups);
                isChange = true;
            }
        });
    }

    /**
     * 结束课堂组弹窗
     */
    private void stopRoomGroupDialog() {
        // 提示：结束分组
        cc_room_group_type_tip.setVisibility(VISIBLE);
        cc_room_group_type_tip_title.setText(R.string.cc_group_confirm_end);
        cc_room_group_type_tip_subtitle.setText(R.string.cc_group_end_to_default);
        findViewById(R.id.cc_room_group_type_tip_btn_certain).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                cc_room_group_type_tip.setVisibility(GONE);
                // Clearing groups before setRoomGroup(0) sends an empty group list with the end
                // state.
                groups.clear();
                flushGroupList(groups);
                // Forces the isChange guard in setRoomGroup to pass even if nothing was edited.
                isChange = true;
                setRoomGroup(0);
            }
        });
    }

    /**
     * 刷新用户列表
     */
    private void flushUserList() {
        roomGroupUserAdapter.bindDatas(userList);
        roomGroupUserAdapter.notifyDataSetChanged();
        cc_room_no_group_title.setText(Tools.getString(R.string.cc_group_name) + "(" + userList.size() + ")");
    }

    /**
     * 刷新分组列表
     */
    private void flushGroupList(List<CCGroupInfo> groups) {
        roomGroupAdapter.bindDatas(groups);
        roomGroupAdapter.notifyDataSetChanged();
        // Header text is built as prefix string plus group count plus suffix string.
        cc_room_group_num.setText(Tools.getString(R.string.cc_group_num) + groups.size()
                + Tools.getString(R.string.cc_group_tip2));
    }

    /**
     * 显示添加分组
     *
     * @param fromGroupIndex 从分组
     * @param userIndex      用户位置
     */
    private void showAddView(int fromGroupIndex, int userIndex) {
        // Destination list for the picker: a blank placeholder at index 0 stands for ungrouped,
        // followed by every group. With 3 groups it holds 4 entries, so positions line up with
        // fromGroupIndex and toGroupIndex.
        List<CCGroupInfo> ccGroupInfos = new ArrayList<>();
        ccGroupInfos.add(new CCGroupInfo());
        ccGroupInfos.addAll(groups);
        roomGroupAddAdapter.bindDatas(ccGroupInfos);
        // Tells the adapter which user is being moved, so its click can report source and target
        // together.
        roomGroupAddAdapter.setUser(fromGroupIndex, userIndex);
        roomGroupAddAdapter.notifyDataSetChanged();
        cc_room_group_add_ll.setVisibility(VISIBLE);
        // Opening the picker counts as a change even if it is closed without moving anyone.
        isChange = true;
    }

    /**
     * 刷新数据
     */
    public void notifyDataSetChanged() {
        // Public refresh that reloads without showing the loading indicator.
        updateData(false);
    }

    /**
     * 更新数据
     */
    private void updateData(boolean isLoading) {
        // Does nothing while the panel is hidden, so outside refreshes only apply while it is
        // open.
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (isLoading) {
            roomActivity.showLoading();
        }
        CCAtlasClient.getInstance().getGroupInfo(new CCAtlasCallBack<CCGroupListInfo>() {
            @Override
            public void onSuccess(CCGroupListInfo data) {
                // On a null result both lists keep their current contents, but loading is still
                // dismissed.
                if (data != null) {
                    cc_room_group_title.setText(Tools.getString(R.string.cc_group_people_num)
                            + data.getTotalUser() + Tools.getString(R.string.cc_group_people));
                    // 刷新用户列表
                    userList = data.getUserList();
                    flushUserList();
                    // 刷新用户分组
                    groups = data.getGroups();
                    flushGroupList(groups);
                }
                // Called even when updateData(false) never showed loading.
                roomActivity.dismissLoading();
            }

            @Override
            public void onFailure(int code, String desc) {
                roomActivity.dismissLoading();
                Tools.showToast(desc);
            }
        });
    }

    /**
     * 设置课堂组
     *
     * @param state 1：确认分组 0：结束分组
     */
    private void setRoomGroup(int state) {
        // Saving or ending without any edit only shows a toast and makes no request.
        if (!isChange) {
            Tools.showToast(R.string.cc_group_no_save, false);
            return;
        }
        roomActivity.showLoading();
        // Sends the local groups as they are; on failure the panel stays open with its edits.
        CCAtlasClient.getInstance().saveGroupInfo(type, state, groups, new CCAtlasCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // Closing clears both local lists after a successful save.
                closeView();
                roomActivity.dismissLoading();
            }

            @Override
            public void onFailure(int code, String desc) {
                Tools.showToast(desc);
                roomActivity.dismissLoading();
            }
        });
    }

    /**
     * 显示View
     */
    public void showView() {
        // The panel cannot open before the class is live.
        if (!CCAtlasClient.getInstance().isRoomLive()) {
            Tools.showToast(R.string.cc_saas_first_open_live, false);
            return;
        }
        // 人数
        if (CCAtlasClient.getInstance().getUserList().size() < 2) {
            Tools.showToast(R.string.cc_group_people_less, false);
            return;
        }
        setVisibility(VISIBLE);
        // Each opening starts with no recorded change.
        isChange = false;
        // 判断互动分组状态
        if (!CCAtlasClient.getInstance().getOpenRoomGroup()) {
            // 未开启互动分组，显示选择音频还是视频
            cc_room_group_type_fl.setVisibility(VISIBLE);
            // When grouping is not yet open, only the type chooser is shown; choosing a type calls
            // showBody.
            cc_room_group_ll.setVisibility(GONE);
        } else {
            // 已开启互动分组，显示互动分组
            showBody();
        }
    }

    /**
     * 显示分组界面
     */
    private void showBody() {
        // Hides the chooser, then loads the current group state with the loading indicator shown.
        cc_room_group_type_fl.setVisibility(GONE);
        cc_room_group_ll.setVisibility(VISIBLE);
        updateData(true);
    }

    /**
     * 关闭界面
     */
    private void closeView() {
        // Clears both lists so stale data is never shown; the next showBody reloads from the
        // server.
        setVisibility(GONE);
        // 刷新分组
        groups.clear();
        flushGroupList(groups);
        // 刷新成员
        userList.clear();
        flushUserList();
    }

}
