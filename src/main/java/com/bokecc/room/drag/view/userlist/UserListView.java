/*
 * Shows the room's users in a tabbed pager and gives teacher-side bulk actions: one-key reward,
 * mute or unmute everyone, and taking every student off the mic. The talker list is always the
 * first tab; a second audience tab exists only in a big room. Tabs are built lazily on the first
 * openRoster call. Cycle-live state set before that is held in a one-shot listener and handed to
 * the talker list as soon as initTab creates it. Each bulk button locks itself with a flag while
 * its request runs, and the request's callback unlocks it. Both child lists are released when the
 * view leaves the window.
 */
package com.bokecc.room.drag.view.userlist;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.common.utils.DensityUtil;
import com.bokecc.ccdocview.SPUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.view.userlist.adapter.CCUserPagerAdapter;
import com.bokecc.room.drag.view.userlist.fragment.AudienceListView;
import com.bokecc.room.drag.view.userlist.fragment.BaseUserListView;
import com.bokecc.room.drag.view.userlist.fragment.TalkerListView;
import com.bokecc.room.drag.view.widget.SlidingTabLayout;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.Count;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.example.ccchatlibrary.CCChatCallBack;

import java.util.ArrayList;

public class UserListView extends RelativeLayout {
    private final String TAG = "UserListView";

    private TextView tv_user_list_key_award;
    private TextView tv_user_list_key_down_mic;
    private TextView tv_user_list_key_mute;

    private TextView tv_title;
    private RelativeLayout rl_user_list_bottom;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * True means the whole room may speak. In that case the mute button offers "mute all"; when
     * false it offers "cancel mute all". Only updateAudioState and the mute click write it.
     */
    private boolean roomAudioState = true;

    private UserListViewListener listViewListener;
    private Context context;
    private int myRole;

    //标记当前直播状态
    private boolean isStartCycleLive = false;

    private TalkerListView talkerListView;
    private AudienceListView audienceListView;

    private String tab1Name = Tools.getString(R.string.cc_cycle_list);
    private String tab2Name = Tools.getString(R.string.cc_saas_student);

    /**
     * Each of these three flags goes false when its request is sent. Its callback sets it back to
     * true on success and on failure. While a flag is false, further clicks on that button only
     * show the "too quick" toast.
     */
    private boolean isOnClickAward = true;
    private boolean isOnClickMute = true;
    private boolean isOnClickDownMic = true;
    /**
     * The preference key defaults to true when absent. openRoster writes false after showing the
     * tip once.
     */
    private final String isFirstOpenKey = "UserListFirstOpen";
    private ImageView user_list_refresh;

    public void setListener(UserListViewListener listViewListener) {
        this.listViewListener = listViewListener;
    }

    interface OnTalkerListViewCreatedListener {
        void takerLitserViewCreated(TalkerListView listView);
    }

    /**
     * Set only by setCycleLiveStats when the talker list does not exist yet. initTab invokes it
     * right after creating that list.
     */
    OnTalkerListViewCreatedListener onTalkerListViewCreatedListener;

    public UserListView(Context context) {
        super(context);
        initView(context);
    }

    public UserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.cc_saas_view_user_list_layout2, this, true);

        tv_title = ((TextView) findViewById(R.id.user_list_title));
        rl_user_list_bottom = findViewById(R.id.rl_user_list_bottom);
        //获取底部功能
        tv_user_list_key_award = findViewById(R.id.tv_user_list_key_award);
        tv_user_list_key_mute = findViewById(R.id.tv_user_list_key_mute);
        tv_user_list_key_down_mic = findViewById(R.id.tv_user_list_key_down_mic);
        user_list_refresh = findViewById(R.id.user_list_refresh);

        // Refresh acts on the audience list only, so it does nothing outside a big room. It is
        // hidden while page 0, the talker tab, is selected.
        user_list_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audienceListView != null) {
                    audienceListView.updateData(true);
                }
            }
        });
        //设置按键监听
        tv_user_list_key_award.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!isOnClickAward) {
                    //不是第一次点
                    Tools.showToast(Tools.getString(R.string.cc_userlist_quick));
                    return;
                }
                // All three bulk actions need the class to be live; otherwise they show the
                // class-start tip and leave their flag unchanged.
                if (CCAtlasClient.getInstance().isRoomLive()) {
                    if (!isHasStudent()) {
                        //列表中无成员
                        Tools.showToast(Tools.getString(R.string.cc_userlist_no_people));
                        return;
                    }
                    // The flag is locked only after both checks pass. An early return therefore
                    // never leaves the button stuck. mOneRewardCallBack unlocks it.
                    isOnClickAward = false;
                    CCAtlasClient.getInstance().OneKeyReward(CCAtlasClient.getInstance().getUserIdInPusher(), CCAtlasClient.getInstance().getRoomId(), mOneRewardCallBack);
                } else {
                    HDUtil.showToast(context.getResources().getString(R.string.cc_class_start_tip));
                }
            }
        });

        tv_user_list_key_mute.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!isOnClickMute) {
                    //不是第一次点
                    Tools.showToast(Tools.getString(R.string.cc_userlist_quick));
                    return;
                }
                if (CCAtlasClient.getInstance().isRoomLive()) {
                    isOnClickMute = false;
                    // The toggle starts from the client's interact bean, not the local field. The
                    // label is updated before the callback arrives. Example: isAllAllowAudio()
                    // returns true, so the code requests false and the label switches to "cancel
                    // mute all".
                    roomAudioState = CCAtlasClient.getInstance().getInteractBean().isAllAllowAudio();
                    CCAtlasClient.getInstance().changeRoomAudioState(!roomAudioState, mAudioCallBack);
                    updateAudioState(!roomAudioState);
                } else {
                    HDUtil.showToast(context.getResources().getString(R.string.cc_class_start_tip));
                }
            }
        });

        tv_user_list_key_down_mic.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!isOnClickDownMic) {
                    //不是第一次点
                    Tools.showToast(Tools.getString(R.string.cc_userlist_quick));
                    return;
                }
                if (CCAtlasClient.getInstance().isRoomLive()) {
                    if (!isHasStudent()) {
                        //列表中无成员
                        Tools.showToast(Tools.getString(R.string.cc_userlist_no_people));
                        return;
                    }
                    // The host listener can veto the action by returning false. The flag stays
                    // unlocked then. With no listener set, the action proceeds.
                    if (listViewListener != null && !listViewListener.downloadAllMai()) {
                        return;
                    }
                    isOnClickDownMic = false;
                    allDown();
                } else {
                    HDUtil.showToast(context.getResources().getString(R.string.cc_class_start_tip));
                }
            }
        });

        tabLayout = (SlidingTabLayout) findViewById(R.id.id_slidingtab_indicator);
        tabLayout.setIndicatorMargin(0, 0, 0, 0);
        tabLayout.setIndicatorGravity(Gravity.TOP);
        tabLayout.setSlidingTabLayoutIndicationPadding(DensityUtil.dp2px(getContext(), 24));
        viewPager = (ViewPager) findViewById(R.id.user_list_viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 is the talker tab, so the refresh icon and its text show only on the
                // audience page.
                if (i == 0) {
                    user_list_refresh.setVisibility(GONE);
                    findViewById(R.id.user_list_refresh_tv).setVisibility(GONE);
                } else {
                    user_list_refresh.setVisibility(VISIBLE);
                    findViewById(R.id.user_list_refresh_tv).setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 列表中是否有学生
     */
    private boolean isHasStudent() {
        // Counts a user as a student when the user's role is 1. The loop returns at the first
        // match, and an empty list gives false.
        ArrayList<CCUser> userList = CCAtlasClient.getInstance().getUserList();
        for (int i = 0; i < userList.size(); i++) {
            CCUser ccUser = userList.get(i);
            if (ccUser.getUserRole() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index 0 holds the talker tab title and index 1 the audience title; index 1 exists only in a
     * big room. The set(0) and set(1) calls in the count listeners rely on this order.
     */
    private ArrayList<String> titles = new ArrayList<String>();

    private void initTab() {
        // This guard makes initTab run once. Later openRoster calls reuse the same views and only
        // refresh their data.
        if (talkerListView != null) {
            return;
        }
        ArrayList<BaseUserListView> viewArrayList = new ArrayList<>();
        talkerListView = new TalkerListView(context, new BaseUserListView.UserListListener() {
            @Override
            public void onUserNum(int num) {
                // Example: a tab name plus num 5 becomes "name(5)". setViewPager is called again
                // so the tab strip redraws with the new title.
                titles.set(0, tab1Name + "(" + num + ")");
                tabLayout.setViewPager(viewPager, titles);
            }

            @Override
            public void onPresenterNum(int presenterNum, int assistantNum) {
                // Presenter and assistant counts share the title text, separated by an ideographic
                // space (U+3000).
                tv_title.setText(Tools.getString(R.string.cc_saas_teacher_1) + ":" + presenterNum + Tools.getString(R.string.cc_group_people) + "\u3000" + Tools.getString(R.string.cc_saas_assint) + ":" + assistantNum + Tools.getString(R.string.cc_group_people));
            }
        });
        talkerListView.setRole(myRole);
        viewArrayList.add(talkerListView);
        titles.add(tab1Name);
        // Pending cycle-live state reaches the talker list here, before the adapter is attached.
        if (onTalkerListViewCreatedListener != null) {
            onTalkerListViewCreatedListener.takerLitserViewCreated(talkerListView);
        }
        // Without an audience tab, the tab strip is narrowed to 115dp to fit its single title.
        if (CCAtlasClient.getInstance().isBigRoom()) {
            audienceListView = new AudienceListView(context, new BaseUserListView.UserListListener() {
                @Override
                public void onUserNum(int num) {
                    titles.set(1, tab2Name + "(" + num + ")");
                    tabLayout.setViewPager(viewPager, titles);
                }

                @Override
                public void onPresenterNum(int presenterNum, int assistantNum) {

                }
            });
            viewArrayList.add(audienceListView);
            titles.add(tab2Name);
        } else {
            ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
            layoutParams.width = DensityUtil.dp2px(getContext(), 115);
            tabLayout.setLayoutParams(layoutParams);
        }
        CCUserPagerAdapter adapter = new CCUserPagerAdapter(viewArrayList);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager, titles);
    }

    /**
     * 初始化用户列表数据
     */
    public void initData() {
        // Syncs the mute button label with the room state held in the client's interact bean.
        updateAudioState(CCAtlasClient.getInstance().getInteractBean().isAllAllowAudio());
    }

    public void flushTalkerList() {
        if (talkerListView != null) {
            talkerListView.updateData(true);
        }
    }

    /**
     * 展示用户列表界面
     */
    public void openRoster() {
        @SuppressWarnings("ResourceType") FrameLayout cc_user_list_tip = (FrameLayout) findViewById(R.id.cc_user_list_tip);
        if (isStartCycleLive) {
            // The tip appears only while cycle live is running, and only on the first such open.
            // The stored false then hides it on every later open.
            boolean isUserListFirstOpen = (boolean) SPUtil.getIntsance().getBoolean(isFirstOpenKey, true);
            if (isUserListFirstOpen) {
                cc_user_list_tip.setVisibility(VISIBLE);
                // 不是第一次打开设为false
                SPUtil.getIntsance().put(isFirstOpenKey, false);
            } else {
                cc_user_list_tip.setVisibility(GONE);
            }
        } else {
            cc_user_list_tip.setVisibility(GONE);
        }

        // initTab must come before the flushes so the lists exist. Both lists are reloaded with
        // true on every open.
        initTab();
        flushTalkerList();
        if (audienceListView != null) {
            audienceListView.updateData(true);
        }
        this.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Either list may be null if openRoster never ran, hence the separate checks.
        if (talkerListView != null) {
            talkerListView.onRelease();
        }
        if (audienceListView != null) {
            audienceListView.onRelease();
        }
    }

    /**
     * 老师下麦所有学生
     */
    private void allDown() {
        // Both outcomes unlock the down-mic button; a failure also shows the server message.
        CCAtlasClient.getInstance().allKickDownMai(new CCChatCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                isOnClickDownMic = true;
            }

            @Override
            public void onFailure(String s) {
                isOnClickDownMic = true;
                HDUtil.showToast(s);
            }
        });
    }

    /**
     * 课堂全体禁言，解除禁言的监听["true":表示全体禁言,"false"：表示解除禁言]
     */
    public void setRoomAudioState(boolean state) {
        // The parameter is inverted relative to updateAudioState. Example: true (everyone muted)
        // becomes updateAudioState(false), which shows "cancel mute all".
        updateAudioState(!state);
    }

    /**
     * myRole is stored for initTab to pass to a talker list created later; an existing talker list
     * gets it immediately.
     */
    public void setRole(int myRole) {
        // Set before the tabs are built; the talker list takes it when initTab makes it.
        this.myRole = myRole;
        if (talkerListView != null) {
            talkerListView.setRole(myRole);
        }
        // Only roles 0 and 4 see the bulk-action bar.
        if (myRole == 0 || myRole == 4) {
            rl_user_list_bottom.setVisibility(VISIBLE);
        } else {
            rl_user_list_bottom.setVisibility(GONE);
        }
    }

    /**
     * Keeps the label and roomAudioState in step: true shows "mute all", false shows "cancel mute
     * all".
     */
    public void updateAudioState(boolean state) {
        if (state) {
            tv_user_list_key_mute.setText(Tools.getString(R.string.cc_saas_mute_all));
            roomAudioState = true;
        } else {
            tv_user_list_key_mute.setText(Tools.getString(R.string.cc_saas_cancel_mute_all));
            roomAudioState = false;
        }
    }

    /**
     * startHandUp, updateHandUp and updateShare are passed to the talker list only if it exists.
     * Calls made before the first openRoster are dropped.
     */
    public void startHandUp() {
        if (talkerListView != null) {
            talkerListView.startHandUp();
        }
    }

    public void updateHandUp(String userId) {
        if (talkerListView != null) {
            talkerListView.updateHandUp(userId);
        }
    }

    public void updateShare(String userId, boolean isShare) {
        if (talkerListView != null) {
            talkerListView.updateShare(userId, isShare);
        }
    }

    /**
     * Unlike the refresh button and openRoster, this passes false to updateData.
     */
    public void flushAudienceList() {
        if (audienceListView != null) {
            audienceListView.updateData(false);
        }
    }

    public void flushAudienceNum(Count count) {
        // Returns early when there is no audience tab, either because the room is not big or the
        // tabs are not built yet. Example: low 3, middle 4 and high 5 give a title ending in
        // "(12)".
        if (count == null || titles.size() < 2) {
            return;
        }
        int total = count.getAuLow() + count.getAuMiddle() + count.getAuHigh();
        titles.set(1, tab2Name + "(" + (total) + ")");
        tabLayout.setViewPager(viewPager, titles);
    }

    public void setAuditorNumNum(int num) {

    }

    /**
     * The flag drives the first-open tip in openRoster. Each call before the tabs exist replaces
     * the stored listener, so only the latest value reaches the talker list.
     */
    public void setCycleLiveStats(final boolean isStart) {
        this.isStartCycleLive = isStart;
        if (this.talkerListView != null) {
            this.talkerListView.setCycleLiveStats(isStart);
        } else {
            setOnTalkerListViewCreatedListener(new OnTalkerListViewCreatedListener() {
                @Override
                public void takerLitserViewCreated(TalkerListView listView) {
                    listView.setCycleLiveStats(isStart);
                }
            });
        }
    }

    private void setOnTalkerListViewCreatedListener(OnTalkerListViewCreatedListener onTalkerListViewCreatedListener) {
        this.onTalkerListViewCreatedListener = onTalkerListViewCreatedListener;
    }

    /**
     * On success, the award button and its id (as a string) go to the talker list's
     * replyClickState. On failure, only the message is shown.
     */
    private CCAtlasCallBack<String> mOneRewardCallBack = new CCAtlasCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            isOnClickAward = true;
            if (talkerListView != null) {
                talkerListView.replyClickState(tv_user_list_key_award, tv_user_list_key_award.getId() + "");
            }
        }

        @Override
        public void onFailure(int i, String message) {
            isOnClickAward = true;
            HDUtil.showToast(message);
        }
    };

    /**
     * The mute label was already switched on click. These callbacks only unlock the button and
     * either report to the talker list or show the failure message.
     */
    private CCChatCallBack<Void> mAudioCallBack = new CCChatCallBack<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            isOnClickMute = true;
            if (talkerListView != null) {
                talkerListView.replyClickState(tv_user_list_key_mute, tv_user_list_key_mute.getId() + "");
            }
        }

        @Override
        public void onFailure(String message) {
            isOnClickMute = true;
            HDUtil.showToast(message);
        }
    };
}
