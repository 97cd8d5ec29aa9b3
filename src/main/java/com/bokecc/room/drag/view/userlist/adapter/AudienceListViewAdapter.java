/*
 * Builds the rows of the audience user list. The first row is always drawn as a column header, and
 * every later row shows one user's role label, name, device icon and chat-permission icon.
 * BaseRecycleAdapter gets the row layout from getItemView and the holder from getViewHolder, and
 * onBindViewHolder fills each holder from mDatas. The user whose id matches the client's pusher
 * user id has the name drawn in a different colour from the rest.
 */
package com.bokecc.room.drag.view.userlist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;

/**
 * Index 0 of the bound data is drawn as the header whatever it holds, so AudienceListView puts an
 * empty CCUser in that slot.
 */
public class AudienceListViewAdapter extends BaseRecycleAdapter<AudienceListViewAdapter.RoomUserViewHolder, CCUser> {

    public AudienceListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemView(int viewType) {
        // Header and user rows share this one layout and differ only in visibility and content.
        return R.layout.cc_saas_view_audience_item_layout;
    }

    @Override
    public RoomUserViewHolder getViewHolder(View view, int view_type) {
        return new RoomUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomUserViewHolder holder, int position) {
        try {
            CCUser r_user = mDatas.get(position);
            // Both branches set the visibility of every view they toggle, because holders are
            // recycled and a holder that showed the header may later show a user, or the reverse.
            if (position == 0) {
                // 第一行（标题行）
                holder.itemView.setBackgroundColor(0x11FFFFFF);
                holder.tv_role.setVisibility(View.GONE);
                holder.tv_name.setText(R.string.cc_saas_username);
                holder.tv_name.setTextColor(Color.WHITE);
                holder.iv_platform.setVisibility(View.GONE);
                holder.tv_disable.setVisibility(View.VISIBLE);
                holder.iv_disable.setVisibility(View.GONE);
            } else {
                // 其他行
                holder.itemView.setBackgroundColor(0x00FFFFFF);
                // Only roles 0 and 4 get a visible label, and any other role hides it.
                if (r_user.getUserRole() == 0) {
                    // 主持人角色
                    holder.tv_role.setVisibility(View.VISIBLE);
                    holder.tv_role.setText(R.string.cc_saas_view_user_item_PRESENTER);
                } else if (r_user.getUserRole() == 4) {
                    // 助教角色
                    holder.tv_role.setVisibility(View.VISIBLE);
                    holder.tv_role.setText(R.string.cc_saas_view_user_item_ASSISTANT);
                } else {
                    holder.tv_role.setVisibility(View.GONE);
                }

                // Both ids are checked for null before equals, so a missing id on either side
                // leaves the name white.
                String user_id = CCAtlasClient.getInstance().getUserIdInPusher();
                if (user_id != null && r_user.getUserId() != null && r_user.getUserId().equals(user_id)) {
                    holder.tv_name.setTextColor(0xFFFF9502);
                } else {
                    holder.tv_name.setTextColor(Color.WHITE);
                }

                holder.tv_name.setText(r_user.getUserName());

                // Platform 1, 2 or 3 shows the phone icon, and any other value, including 0, shows
                // the pc icon.
                if (r_user.getPlatForm() == 1
                        || r_user.getPlatForm() == 2
                        || r_user.getPlatForm() == 3) {
                    holder.iv_platform.setImageResource(R.mipmap.user_list_phone_icon);
                } else {
                    holder.iv_platform.setImageResource(R.mipmap.user_list_pc_icon);
                }
                holder.tv_disable.setVisibility(View.GONE);
                holder.iv_disable.setVisibility(View.VISIBLE);

                // When chat is not allowed the highlighted disable icon is shown, and otherwise
                // the plain one.
                if (!r_user.getUserSetting().isAllowChat()) {
                    holder.iv_disable.setImageResource(R.mipmap.user_icon_disable_h);
                } else {
                    holder.iv_disable.setImageResource(R.mipmap.user_icon_disable);
                }
            }
        } catch (Exception e) {
            // An exception during binding is only printed, so the row keeps whatever the steps
            // before the failing one had set.
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's child views once per inflated item, so binding needs no further lookups.
     */
    final class RoomUserViewHolder extends BaseViewHolder {
        private TextView tv_role;           // 角色描述
        private TextView tv_name;           // 昵称
        private ImageView iv_platform;      // 平台
        private TextView tv_disable;        // 状态

        private LinearLayout ll_disable;    // 禁言按钮容器
        private ImageView iv_disable;       // 禁言按钮

        RoomUserViewHolder(View view) {
            super(view);
            tv_role = view.findViewById(R.id.view_user_item_role_tv);
            tv_name = view.findViewById(R.id.view_user_item_name_tv);
            iv_platform = view.findViewById(R.id.view_user_item_platform_iv);
            ll_disable = view.findViewById(R.id.view_user_item_disable_ll);
            tv_disable = view.findViewById(R.id.view_user_item_disable_tv);
            iv_disable = view.findViewById(R.id.view_user_item_disable_iv);
        }
    }
}
