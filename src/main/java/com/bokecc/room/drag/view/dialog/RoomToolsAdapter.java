/*
 * RecyclerView adapter for a grid or list of tool buttons, each built from a ToolItem's icon
 * resource and name. A tap reads the item's numeric type and calls one of the three
 * OnClickToolListener methods: 1 calls rollCall, 2 calls recycleMic and 3 calls roomGroup. Any
 * other type, a missing listener, or a tap that Tools.isFastDoubleClick(500) reports as too soon
 * does nothing.
 */
package com.bokecc.room.drag.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.ToolItem;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;

public class RoomToolsAdapter extends BaseRecycleAdapter<RoomToolsAdapter.ToolsHolder, ToolItem> {

    private OnClickToolListener clickToolListener;

    public RoomToolsAdapter(Context context, OnClickToolListener clickToolListener) {
        super(context);
        this.clickToolListener = clickToolListener;
    }

    @Override
    public int getItemView(int viewType) {
        return R.layout.cc_saas_room_tool_item;
    }

    @Override
    public ToolsHolder getViewHolder(View itemView, int viewType) {
        return new ToolsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ToolsHolder holder, int position) {
        final ToolItem toolItem = getDatas().get(position);
        holder.itemIcon.setImageResource(toolItem.getResId());
        holder.itemName.setText(toolItem.getItemName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isFastDoubleClick(500)) {
                    return;
                }
                if (clickToolListener != null) {
                    // The type is read on each click rather than at bind time, so it reflects the
                    // ToolItem captured for this row.
                    int type = toolItem.getType();
                    if (type == 1) {
                        clickToolListener.rollCall();
                    } else if (type == 2) {
                        clickToolListener.recycleMic();
                    } else if (type == 3) {
                        clickToolListener.roomGroup();
                    }
                }
            }
        });
    }

    /**
     * Holds the icon and label looked up by id inside the cc_saas_room_tool_item layout.
     */
    final class ToolsHolder extends BaseViewHolder {
        ImageView itemIcon;
        TextView itemName;

        ToolsHolder(View itemView) {
            super(itemView);
            itemIcon = (ImageView) itemView.findViewById(R.id.cc_item_icon);
            itemName = (TextView) itemView.findViewById(R.id.cc_item_name);
        }
    }

    /**
     * Callbacks for the three tool types the adapter dispatches; the host decides what each action
     * does.
     */
    public interface OnClickToolListener {
        void rollCall();

        void recycleMic();

        void roomGroup();
    }
}
