/*
 * Binds dice-roll records to list rows, one row for each CCRollDicePointRecodBean.Dice from the
 * base adapter's data list. Each row shows a short badge and a shortened form of the user name,
 * plus an image for the rolled point.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;
import com.bokecc.sskt.base.bean.CCRollDicePointRecodBean;

/**
 * 掷骰子记录显示Adapter
 */
public class CCRollDiceRecodAdapter extends BaseRecycleAdapter<CCRollDiceRecodAdapter.ToolsHolder, CCRollDicePointRecodBean.Dice> {
    private Context context;

    public CCRollDiceRecodAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemView(int type) {
        return R.layout.cc_dice_point_recod_item;
    }

    @Override
    public ToolsHolder getViewHolder(View view, int pos) {
        return new ToolsHolder(view);
    }

    @Override
    public void onBindViewHolder(ToolsHolder holder, int pos) {
        CCRollDicePointRecodBean.Dice dice = getDatas().get(pos);
        // A null entry is skipped, and its row keeps whatever it showed before.
        if (dice == null) {
            return;
        }
        // Names are only set when the record has a non-empty user id; otherwise the row's text
        // views keep their earlier text.
        if (!TextUtils.isEmpty(dice.getUserId())){
            // The badge shows the last two characters of the name, e.g. "Alexander" gives "er".
            String name = dice.getUserName().length() > 2 ? dice.getUserName().substring(dice.getUserName().length() - 2) : dice.getUserName();
            holder.itemIcon.setText(name);
            // Names longer than eight characters are cut to eight and end in "...", e.g.
            // "Alexander" gives "Alexande...".
            name = dice.getUserName().length() > 8 ? dice.getUserName().substring(0, 8)+"..." : dice.getUserName();
            holder.itemName.setText(name);
        }
        // Only points 1 to 6 have an image; any other value leaves the background unchanged.
        switch (dice.getDicePoint()) {
            case 1:
                holder.itemPoint.setBackgroundResource(R.mipmap.dice_point_1);
                break;
            case 2:
                holder.itemPoint.setBackgroundResource(R.mipmap.dice_point_2);
                break;
            case 3:
                holder.itemPoint.setBackgroundResource(R.mipmap.dice_point_3);
                break;
            case 4:
                holder.itemPoint.setBackgroundResource(R.mipmap.dice_point_4);
                break;
            case 5:
                holder.itemPoint.setBackgroundResource(R.mipmap.dice_point_5);
                break;
            case 6:
                holder.itemPoint.setBackgroundResource(R.mipmap.dice_point_6);
                break;
        }
    }

    final class ToolsHolder extends BaseRecycleAdapter.BaseViewHolder {
        View itemView;
        TextView itemIcon, itemName;
        ImageView itemPoint;

        ToolsHolder(View view) {
            super(view);
            itemView = view;
            itemIcon = (TextView) itemView.findViewById(R.id.tv_roll_dice_icon);
            itemName = (TextView) itemView.findViewById(R.id.tv_roll_dice_name);
            itemPoint = (ImageView) itemView.findViewById(R.id.iv_dice_point);
        }
    }
}
