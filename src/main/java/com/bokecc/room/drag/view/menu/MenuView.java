/*
 * Builds the classroom bottom menu. It inflates its layout into itself, wires a roster button and
 * a chat button to their UserListView and ChatView panels, and hands the toolbar buttons to a
 * RoomMenuToolPresenter. Opening either panel hides the other and resets the other button's icon.
 * It also asks the presenter to close its open view and the room status menu, and a toolbar item
 * click in turn hides both panels. Most public methods forward to the chat view, the user list or
 * the presenter. setListener uses all three without null checks, so it relies on initView having
 * found both panels in the layout.
 */
package com.bokecc.room.drag.view.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.ChatEntity;
import com.bokecc.room.drag.view.chat.ChatView;
import com.bokecc.room.drag.view.userlist.UserListView;
import com.bokecc.room.drag.view.userlist.UserListViewListener;
import com.bokecc.sskt.base.bean.Count;

public class MenuView extends RelativeLayout {

    private final String TAG = MenuView.class.getSimpleName();

    private Context context;
    /**
     * Set by setListener; the chat button passes it to chatView.setShowMute each time the chat
     * panel opens.
     */
    private boolean isTeacher;
    /**
     * Roster button: it shows the highlighted mipmap while the user list is being opened and the
     * selector drawable otherwise.
     */
    private ImageView iv2;
    /**
     * Chat button: it shows the highlighted mipmap while the chat panel is open and the selector
     * drawable once it is hidden.
     */
    private ImageView iv3;
    private ChatView chatView;
    private UserListView userListView;
    private RoomMenuToolPresenter toolPresenter;
    /**
     * Unread marker, shown by updateChatList when a message arrives while the chat panel is hidden
     * and hidden again when the chat button opens the panel.
     */
    private View menu_chat_tip;

    public MenuView(Context context) {
        super(context);
        initView(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Skips any panel the layout did not provide; all three constructors have already inflated the
     * layout through initView.
     */
    public void initData() {
        if (chatView != null) {
            chatView.initData();
        }
        if (userListView != null) {
            userListView.initData();
        }
    }


    /**
     * 设置监听器
     *
     * @param activity
     * @param isTeacher
     * @param listener
     */
    public void setListener(Activity activity,
                            boolean isTeacher,
                            MenuListener listener,
                            CCSoftKBChangeListener chatListener,
                            UserListViewListener userListListener) {
        this.isTeacher = isTeacher;
        //设置工具栏监听
        toolPresenter.setMenuListener(isTeacher, listener);
        // For teachers the chat hint is cleared by passing null; other roles keep the hint the
        // chat view already has.
        if (isTeacher) {
            chatView.setChatHint(null);
        }
        //设置聊天监听
        chatView.setListener(activity, chatListener);
        //设置userList监听
        userListView.setListener(userListListener);
    }

    /**
     * 关闭点名和聊天窗口
     */
    public void closeAllWindow() {
        // Resets both buttons and panels the same way a toolbar item click does, then also closes
        // the presenter's open view and the room status menu.
        iv2.setImageResource(R.drawable.menu_roster_selector);
        userListView.setVisibility(GONE);
        iv3.setImageResource(R.drawable.menu_chat_selector);
        chatView.setVisibility(GONE);
        toolPresenter.setCloseView();
        closeRoomStatus();
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cc_saas_view_menu_layout, this, true);
        // The inner listener reads iv2, iv3, userListView and chatView only when it is called, so
        // assigning them after the presenter is created works. clickMenuItem hides both panels,
        // and clickHandup toggles the roster like the roster button does.
        toolPresenter = new RoomMenuToolPresenter(context,
                this,
                false,
                new RoomMenuToolPresenter.MenuInnerListener() {
                    @Override
                    public void clickMenuItem() {
                        iv2.setImageResource(R.drawable.menu_roster_selector);
                        userListView.setVisibility(GONE);
                        iv3.setImageResource(R.drawable.menu_chat_selector);
                        chatView.setVisibility(GONE);
                    }

                    @Override
                    public void clickHandup() {
                        clickRoster();
                    }
                });
        iv2 = (ImageView) findViewById(R.id.menu_roster_iv);
        iv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRoster();
            }
        });
        iv3 = (ImageView) findViewById(R.id.menu_chat_iv);
        iv3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opening, the unread tip is cleared, the roster panel is closed, and the
                // presenter's open view and status menu are closed, so only the chat panel stays
                // open; when closing, the chat panel is simply hidden.
                if (chatView.getVisibility() == GONE) {
                    menu_chat_tip.setVisibility(GONE);
                    iv3.setImageResource(R.mipmap.menu_chat_h);
                    chatView.setVisibility(VISIBLE);
                    chatView.setShowMute(isTeacher);
                    iv2.setImageResource(R.drawable.menu_roster_selector);
                    userListView.setVisibility(GONE);
                    toolPresenter.setCloseView();
                    closeRoomStatus();
                } else {
                    iv3.setImageResource(R.drawable.menu_chat_selector);
                    chatView.setVisibility(GONE);
                }
            }
        });
        // Looked up after the click listeners are attached, which works because the listeners read
        // these fields only when clicked.
        menu_chat_tip = findViewById(R.id.menu_chat_tip);
        userListView = (UserListView) findViewById(R.id.menu_user_list_view);
        chatView = (ChatView) findViewById(R.id.menu_chat_view);
    }

    /**
     * Toggles the user list: opening goes through openRoster, while closing only hides the panel
     * and restores the button icon.
     */
    private void clickRoster() {
        if (userListView.getVisibility() == GONE) {
            openRoster();
        } else {
            iv2.setImageResource(R.drawable.menu_roster_selector);
            userListView.setVisibility(GONE);
        }
    }

    /**
     * 打开点名窗口
     */
    private void openRoster() {
        // The user list opens itself through openRoster rather than a visibility change here, and
        // the chat panel is hidden so it does not stay open alongside it.
        iv2.setImageResource(R.mipmap.menu_roster_h);
        userListView.openRoster();
        iv3.setImageResource(R.drawable.menu_chat_selector);
        chatView.setVisibility(GONE);
        toolPresenter.setCloseView();
        closeRoomStatus();
    }

    /**
     * 开始上课
     */
    public void startClass() {
        toolPresenter.startClass();
    }

    /**
     * Besides ending the class in the presenter, this turns the user list's room audio state off.
     */
    public void endClass() {
        toolPresenter.endClass();
        userListView.setRoomAudioState(false);
    }

    /**
     * 关闭教室状态菜单
     */
    private void closeRoomStatus() {
        toolPresenter.closeRoomStatus();
    }

    /**
     * 点击状态菜单
     */
    public void clickStatusBar() {
        toolPresenter.clickStatusBar();
    }

    public void setStatusBar(boolean isShow) {
        toolPresenter.setStatusBar(isShow);
    }

    /**
     * 更新消息数据
     *
     * @param entity
     */
    public void updateChatList(ChatEntity entity) {
        if (chatView != null) {
            // The tip marks unread messages only while the panel is hidden; the message is added
            // to the list either way.
            if (chatView.getVisibility() == GONE) {
                menu_chat_tip.setVisibility(VISIBLE);
            }
            chatView.updateChatList(entity);
        }
    }

    public void handlePic(Intent data) {
        if (chatView != null) {
            chatView.handlePic(data);
        }
    }

    /**
     * 设置聊天监听
     *
     * @param listener
     */
    public void setChatListener(ChatView.IOperationListener listener) {
        if (chatView != null) {
            chatView.setOperationListener(listener);
        }
    }

    /**
     * 禁言
     *
     * @param mute true禁言
     */
    public void disableChat(boolean mute) {
        if (chatView != null) {
            chatView.disableChat(mute);
        }
    }

    /**
     * 更新举手列表
     */
    public void updateUserList() {
        if (userListView != null) {
            userListView.flushTalkerList();
        }
    }

    /**
     * 开始举手
     */
    public void startHandUp() {
        if (userListView != null) {
            userListView.startHandUp();
        }
    }

    /**
     * 更新举手信息
     */
    public void updateHandUp(String userId) {
        if (userListView != null) {
            userListView.updateHandUp(userId);
        }
    }

    /**
     * 更新共享信息
     */
    public void updateShare(String userId, boolean isShare) {
        if (userListView != null) {
            userListView.updateShare(userId, isShare);
        }
    }

    /**
     * 更新举手按钮状态
     */
    public void updateHandup() {
        toolPresenter.updateHandup();
    }

    /**
     * 设置麦克风按钮的显示状态
     *
     * @param isHide
     */
    public void setMicStatus(boolean isHide) {
        toolPresenter.setMicStatus(isHide);
    }

    /**
     * Shows the own mic and camera as the room reports them.
     */
    public void updateSelf() {
        toolPresenter.updateSelf();
    }

    /**
     * 恢复麦克风和摄像头状态
     */
    public void reset() {
        toolPresenter.reset();
    }

    /**
     * 设置连麦按钮状态
     *
     * @param isStart
     */
    public void setMicClickStatus(boolean isStart) {
        toolPresenter.setMicClickStatus(isStart);
    }

    /**
     * 设置摄像头按钮是否显示
     *
     * @param isShow true显示
     */
    public void setCameraStatus(boolean isShow) {
        toolPresenter.setCameraStatus(isShow);
    }

    /**
     * 设置网络质量
     *
     * @param level
     * @param delayMs
     * @param lossPercent
     */
    public void setPublishQualityUpdate(int level,
                                        int delayMs,
                                        int lossPercent) {
        // Passes the level, the delay in milliseconds and the loss percent unchanged to the
        // presenter.
        toolPresenter.setPublishQualityUpdate(level, delayMs, lossPercent);
    }

    /**
     * 更新旁听人数
     *
     * @param num
     */
    public void setAuditorNumNum(int num) {
        if (userListView != null) {
            userListView.setAuditorNumNum(num);
        }
    }

    /**
     * 设置停止直播可点
     *
     * @param isEnable true可点
     */
    public void setStopLiveEnable(boolean isEnable) {
        toolPresenter.setStopLiveEnable(isEnable);
    }

    //设置userList显示的角色
    public void setUserListRole(int role) {
        userListView.setRole(role);
    }

    /**
     * 关闭
     */
    public void onDestory() {
        // Releases the chat view first, when the layout provided one, then the presenter.
        if (chatView != null) {
            chatView.onDestory();
        }
        toolPresenter.onDestory();
    }

    /**
     * 设置循环播放相关信息
     *
     * @param isCycle
     */
    public void setCycleLiveStats(boolean isCycle) {
        if (userListView != null) {
            userListView.setCycleLiveStats(isCycle);
        }
    }

    /**
     * 更新全体音频按钮状态
     *
     * @param openStatus
     */
    public void updateAudioState(boolean openStatus) {
        if (userListView != null) {
            userListView.updateAudioState(openStatus);
        }
    }

    /**
     * Forwarded only when the layout provided the user list, like the other roster updates in this
     * class.
     */
    public void flushAudienceList() {
        if (userListView != null) {
            userListView.flushAudienceList();
        }
    }

    public void flushAudienceNum(Count count) {
        if (userListView != null) {
            userListView.flushAudienceNum(count);
        }
    }

    public void setInspectView(boolean hide) {
        if (toolPresenter != null) {
            toolPresenter.setInspectView(hide);
        }
    }

}
