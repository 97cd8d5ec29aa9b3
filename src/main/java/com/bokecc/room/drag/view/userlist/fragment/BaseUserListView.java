/*
 * Base for the user list pages. It is a LinearLayout that inflates a RecyclerView, configures it,
 * and then lets the subclass attach its adapter. It also declares the update calls every page must
 * answer. Subclasses fill mRoomUsers and their adapters draw it, while UserListListener carries
 * the counts back to the owner.
 */
package com.bokecc.room.drag.view.userlist.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.widget.RecycleViewDivider;
import com.bokecc.sskt.base.bean.CCUser;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUserListView extends LinearLayout {

    private final String TAG = "BaseUserListFragment";

    protected UserListListener userListListener;                // fragment监听接口
    protected RecyclerView recyclerView;                        // 列表view
    /**
     * Field initializers run before the constructor body, so this list already exists when
     * initView calls initAdapter.
     */
    protected List<CCUser> mRoomUsers = new ArrayList<>();      // 用户列表数据

    public BaseUserListView(Context context, UserListListener listListener) {
        super(context);
        this.userListListener = listListener;
        // initView calls the subclass's initAdapter from inside this constructor, before the
        // subclass's own field initializers run, so a subclass field given an initializer would
        // overwrite what initAdapter set.
        initView(context);
    }

    /**
     * 初始化View
     * @param context       上下文
     */
    private void initView(Context context) {
        // Passing this view as the parent with attach set to true makes the inflated layout a
        // child of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.cc_saas_view_user_list, this, true);
        recyclerView = findViewById(R.id.user_list_rv);
        // The cast below works only while the RecyclerView keeps a SimpleItemAnimator such as its
        // default one. Change animations are turned off so that notify calls redraw rows without
        // cross-fading.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Adds a thin divider decoration between the rows.
        RecycleViewDivider itemDecoration = new RecycleViewDivider(
                context,
                LinearLayoutManager.HORIZONTAL,
                0,
                Color.parseColor("#E8E8E8"),
                0,
                0,
                1
        );
        recyclerView.addItemDecoration(itemDecoration);
        // This is called last so the subclass sees a fully configured recyclerView.
        initAdapter(context);
    }

    abstract protected void initAdapter(Context context);

    /**
     * 更新用户列表
     */
    public abstract void updateData(boolean isPoll);

    /**
     * 更新举手状态
     */
    public abstract void updateHandUp(String userId);

    /**
     * 设置角色
     */
    public abstract void setRole(int role);

    /**
     * 设置是否正在共享桌面
     */
    public abstract void updateShare(String userId, boolean isShare);

    /**
     * 设置是否在流循环推流中
     */
    public abstract void setCycleLiveStats(boolean isCyclerLive);

    /**
     * 重置Item点击状态
     */
    public abstract void replyClickState(View view, String userId);

    /**
     * 开始举手
     */
    public abstract void startHandUp();

    /**
     * 释放数据
     */
    public abstract void onRelease();

    /**
     * 用户列表监听
     */
    public interface UserListListener{

        /**
         * 当前助教与主持人
         * @param pNum          主持人
         * @param aNum          助教
         */
        void onPresenterNum(int pNum, int aNum);

        /**
         * 当前房间用户
         * @param total         总人数
         */
        void onUserNum(int total);
    }
}
