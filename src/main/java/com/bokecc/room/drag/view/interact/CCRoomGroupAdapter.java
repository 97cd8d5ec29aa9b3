/*
 * Lists groups. Each row shows the group name, a fixed label and the member count, a delete icon,
 * and a nested list of members shown by CCRoomGroupUserAdapter. Clicks go to the
 * OnClickToolListener from the constructor: the delete icon passes the group, and a member click
 * passes both group and member positions.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;
import com.bokecc.sskt.base.bean.CCGroupInfo;

/**
 * 小组
 */
public class CCRoomGroupAdapter extends BaseRecycleAdapter<CCRoomGroupAdapter.ToolsHolder, CCGroupInfo> {
    private Context context;
    private OnClickToolListener clickToolListener;

    public CCRoomGroupAdapter(Context context, OnClickToolListener clickToolListener) {
        super(context);
        this.context = context;
        this.clickToolListener = clickToolListener;
    }

    @Override
    public void onBindViewHolder(ToolsHolder holder, final int pos) {
        final CCGroupInfo groupInfo = getDatas().get(pos);
        // The member count comes from the size of the group's user list, e.g. three members shows
        // "(3)" after the name and label.
        holder.itemName.setText(groupInfo.getGroupName() + Tools.getString(R.string.cc_group_tip2) + "(" + groupInfo.getUserList().size() + ")");
        holder.itemIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must not be null, because every delete click calls it.
                clickToolListener.deleteGroup(groupInfo);
            }
        });

        // A new layout manager and member adapter are made on each bind, so a reused row never
        // keeps the member list of the group it showed before.
        holder.cc_room_group_item_rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        holder.roomGroupUserAdapter = new CCRoomGroupUserAdapter(context, new CCRoomGroupUserAdapter.OnClickToolListener() {
            @Override
            public void clickItem(int index) {
                // pos is the group position at bind time and index is the member position inside
                // the nested list.
                clickToolListener.clickItem(pos, index);
            }
        });
        holder.roomGroupUserAdapter.bindDatas(groupInfo.getUserList());
        holder.cc_room_group_item_rv.setAdapter(holder.roomGroupUserAdapter);
    }

    @Override
    public int getItemView(int type) {
        return R.layout.cc_room_group_item;
    }

    @Override
    public ToolsHolder getViewHolder(View view, int pos) {
        return new ToolsHolder(view);
    }


    /**
     * Callbacks for row actions; groupIndex and userIndex use the same positions as this adapter's
     * list and the group's user list.
     */
    public interface OnClickToolListener {
        void clickItem(int groupIndex, int userIndex);

        void deleteGroup(CCGroupInfo groupInfo);
    }

    final class ToolsHolder extends BaseRecycleAdapter.BaseViewHolder {
        ImageView itemIcon;
        TextView itemName;
        RecyclerView cc_room_group_item_rv;
        CCRoomGroupUserAdapter roomGroupUserAdapter;

        ToolsHolder(View view) {
            super(view);
            itemIcon = (ImageView) view.findViewById(R.id.cc_item_icon);
            itemName = (TextView) view.findViewById(R.id.cc_item_name);
            cc_room_group_item_rv = (RecyclerView) view.findViewById(R.id.cc_room_group_item_rv);
        }
    }
}
