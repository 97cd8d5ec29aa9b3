/*
 * RecyclerView adapter that shows a list of strings and marks the entry at selectPosition as
 * selected, with an orange background. A tap moves the selection to that row, rebinds every row so
 * the old highlight clears, then reports the position and string to the listener. Taps that come
 * too soon after the previous one, as judged by Tools.isFastDoubleClick(500), are dropped. When no
 * listener is set, taps change nothing, so the selection stays where the constructor put it.
 */
package com.bokecc.room.drag.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.listener.CCItemClickListener;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;

public class RoomSelectItemAdapter extends BaseRecycleAdapter<RoomSelectItemAdapter.ToolsHolder, String> {
    private int selectPosition;
    private CCItemClickListener ccItemClickListener;

    public RoomSelectItemAdapter(Context context, int selectPosition, CCItemClickListener ccItemClickListener) {
        super(context);
        this.selectPosition = selectPosition;
        this.ccItemClickListener = ccItemClickListener;
    }

    @Override
    public int getItemView(int viewType) {
        return R.layout.cc_saas_select_item;
    }

    @Override
    public ToolsHolder getViewHolder(View itemView, int viewType) {
        return new ToolsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ToolsHolder holder, @SuppressLint("RecyclerView") final int position) {
        final String item = getDatas().get(position);
        holder.itemName.setText(item);
        holder.itemName.setSelected(selectPosition == position);
        // Passing 0 as a colour int gives fully transparent, so rows that are not selected show
        // whatever is behind them.
        holder.itemName.setBackgroundColor(selectPosition == position ? Color.parseColor("#F78F17") : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isFastDoubleClick(500)) {
                    return;
                }
                if (ccItemClickListener != null) {
                    // The selection is stored before notifyDataSetChanged so the rebind sees the
                    // new index and the old row loses its highlight.
                    selectPosition = position;
                    notifyDataSetChanged();
                    ccItemClickListener.onClick(position, item);
                }
            }
        });
    }

    public class ToolsHolder extends BaseViewHolder {
        TextView itemName;

        ToolsHolder(View itemView) {
            super(itemView);
            // The cast requires the root of cc_saas_select_item to be a TextView itself.
            itemName = (TextView) itemView;
        }
    }
    
}
