/*
 * Lists the groups a chosen user can be put into. setUser stores the group and user positions of
 * that user, and each row click passes those two values with the clicked row position to the
 * listener.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;
import com.bokecc.sskt.base.bean.CCGroupInfo;

/**
 * 选择小组适配器
 */
public class CCRoomGroupAddAdapter extends BaseRecycleAdapter<CCRoomGroupAddAdapter.ToolsHolder, CCGroupInfo> {
    private OnClickToolListener clickToolListener;
    /**
     * Both are 0 until setUser is called; every click reports whatever values were stored last.
     */
    private int groupIndex, userIndex;


    public CCRoomGroupAddAdapter(Context context, OnClickToolListener clickToolListener) {
        super(context);
        this.clickToolListener = clickToolListener;
    }

    /**
     * Call before the list can be clicked, so that clicks name the right user.
     */
    public void setUser(int groupIndex, int userIndex) {
        this.groupIndex = groupIndex;
        this.userIndex = userIndex;
    }

    @Override
    public void onBindViewHolder(ToolsHolder holder, final int pos) {
        CCGroupInfo info = getDatas().get(pos);
        // Row 0 always shows a fixed string and ignores its group's name; every other row shows
        // the group name followed by a label.
        if (pos == 0) {
            holder.itemName.setText(R.string.cc_group_name);
        } else {
            holder.itemName.setText(info.getGroupName() + Tools.getString(R.string.cc_group_tip2));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is the row position at bind time, so it is counted with row 0 included.
                clickToolListener.clickItem(groupIndex, userIndex, pos);
            }
        });
    }

    @Override
    public int getItemView(int type) {
        return R.layout.cc_room_group_add_item;
    }

    @Override
    public ToolsHolder getViewHolder(View view, int pos) {
        return new ToolsHolder(view);
    }


    public interface OnClickToolListener {
        /**
         * index is the position of the chosen row in this adapter's list.
         */
        void clickItem(int groupIndex, int userIndex, int index);
    }

    final class ToolsHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView itemName;

        ToolsHolder(View view) {
            super(view);
            itemName = (TextView) view.findViewById(R.id.cc_room_group_add_item_tv);
        }
    }
}
