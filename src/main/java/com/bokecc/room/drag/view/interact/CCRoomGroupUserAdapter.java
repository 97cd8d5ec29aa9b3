/*
 * Shows the members of one group. Each row has a role label, the user name and an icon for the
 * user's lianmai status. A row click passes the member's position to the listener, which
 * CCRoomGroupAdapter turns into a group and member pair.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;
import com.bokecc.sskt.base.bean.CCUser;

/**
 * 小组成员
 */
public class CCRoomGroupUserAdapter extends BaseRecycleAdapter<CCRoomGroupUserAdapter.ToolsHolder, CCUser> {
    private OnClickToolListener clickToolListener;

    public CCRoomGroupUserAdapter(Context context, OnClickToolListener clickToolListener) {
        super(context);
        this.clickToolListener = clickToolListener;
    }

    @Override
    public void onBindViewHolder(ToolsHolder holder, final int pos) {
        CCUser user = getDatas().get(pos);
        //老师  助教
        if (user.getUserRole() == 0) {
            holder.tvRole.setVisibility(View.VISIBLE);
            holder.tvRole.setText(R.string.cc_saas_teacher);
        } else if (user.getUserRole() == 4) {
            holder.tvRole.setVisibility(View.VISIBLE);
            holder.tvRole.setText(R.string.cc_saas_assint);
        } else {
            holder.tvRole.setVisibility(View.GONE);
        }
        holder.itemName.setText(user.getUserName());
        // Status 0 to 3 each pick their own icon. The checks for 2 and 3 are separate ifs, but at
        // most one check matches, since the value can equal only one of them.
        if (user.getLianmaiStatus() == 0) {
            holder.itemIcon.setImageResource(R.mipmap.user_icon_lianmai_h_off);
        }else if (user.getLianmaiStatus()==1){
            holder.itemIcon.setImageResource(R.mipmap.user_icon_lianmai_h_01);
        }
        if (user.getLianmaiStatus() == 2) {
            holder.itemIcon.setImageResource(R.mipmap.user_icon_lianmai_h_02);
        }
        if (user.getLianmaiStatus() == 3) {
            // For a status outside 0 to 3 no icon is set, so a reused row keeps the icon from its
            // earlier user.
            holder.itemIcon.setImageResource(R.mipmap.user_icon_lianmai_h);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is the member's position at bind time, and the listener must not be null.
                clickToolListener.clickItem(pos);
            }
        });
    }

    @Override
    public int getItemView(int type) {
        return R.layout.cc_room_group_user_item;
    }

    @Override
    public ToolsHolder getViewHolder(View view, int pos) {
        return new ToolsHolder(view);
    }


    public interface OnClickToolListener {
        /**
         * index is the member's position in the group's user list.
         */
        void clickItem(int index);
    }

    final class ToolsHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView itemName, tvRole;
        ImageView itemIcon;

        ToolsHolder(View view) {
            super(view);
            tvRole = (TextView) view.findViewById(R.id.cc_room_group_user_item_role);
            itemName = (TextView) view.findViewById(R.id.cc_room_group_user_item_name);
            itemIcon = (ImageView) view.findViewById(R.id.cc_room_group_user_item_icon);
        }
    }
}
