/*
 * Binds vote result statistics to the rows of a recycler list, one option per row. For each item
 * in the inherited mDatas, onBindViewHolder turns the percent string into an integer for a
 * progress bar. It picks the bar's fill from whether the option got votes and whether it is among
 * the correct options. It then shows the percent to two decimals, the vote count with a localized
 * suffix, and an option label. getItemView and getViewHolder give the base adapter the row layout
 * and the VoteItemViewHolder.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;
import com.bokecc.sskt.base.bean.VoteResult;

public class VoteResultAdapter extends BaseRecycleAdapter<VoteResultAdapter.VoteItemViewHolder, VoteResult.Statisic> {
    private Context mContext;

    public VoteResultAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getItemView(int viewType) {
        return R.layout.cc_dialog_vote_result_item;
    }

    @Override
    public VoteItemViewHolder getViewHolder(View itemView, int viewType) {
        return new VoteItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VoteItemViewHolder holder, int position) {
        VoteResult.Statisic statisic = mDatas.get(position);

        int percent = 0;
        // Keeps only the integer part for the bar, so "33.33" becomes 33, "50" becomes 50, and an
        // empty or "null" string becomes 0.
        if (!TextUtils.isEmpty(statisic.getPercent()) && statisic.getPercent().contains(".")) {
            String[] p = statisic.getPercent().split("\\.");
            percent = Integer.parseInt(p[0]);
        } else if (!TextUtils.isEmpty(statisic.getPercent()) && !"null".equals(statisic.getPercent())) {
            percent = Integer.valueOf(statisic.getPercent());
        } else {
            percent = 0;
        }

        // Options with no votes get the plain background fill; otherwise correct options get one
        // fill and all others the main color.
        if (statisic.getCount() == 0) {
            holder.mOptionBar.setProgressDrawable(getClipDrawable(R.color.cc_tool_vote_pro_background));
        } else {
            if (statisic.getCorrectOptionMul().contains(statisic.getOption())) {
                holder.mOptionBar.setProgressDrawable(getClipDrawable(R.color.cc_tool_vote_pro_r_background));
            } else {
                holder.mOptionBar.setProgressDrawable(getClipDrawable(R.color.cc_saas_main_color));
            }
        }

        holder.mOptionBar.setProgress(percent);

        try {
            // A nonzero percent is reformatted to two decimals, so "33.333" shows "33.33%", while
            // "0" or an empty string is shown as given plus "%". A parse exception is caught here,
            // which leaves the previous text in place.
            if (!TextUtils.isEmpty(statisic.getPercent()) && !statisic.getPercent().equals("0")) {
                float nm = Float.valueOf(statisic.getPercent());
                String num = String.format("%.2f", nm);
                holder.mOptionSelectedPercent.setText(num + "%");
            } else {
                holder.mOptionSelectedPercent.setText(statisic.getPercent() + "%");
            }
        } catch (Exception e) {
        }

        holder.mOptionSelectedNum.setText(statisic.getCount() + Tools.getString(R.string.cc_saas_person));

        // Option indices 0 to 5 map to A to F, but when exactly two options exist, 0 and 1 show as
        // √ and X instead. Any other index leaves the label as it was.
        switch (statisic.getOption()) {
            case 0:
                if (mDatas.size() == 2) {	//判断对错
                    holder.mOptionIcon.setText(String.format("%s:", "√"));
                } else {
                    holder.mOptionIcon.setText(String.format("%s:", "A"));
                }
                break;
            case 1:
                if (mDatas.size() == 2) {	//判断对错
                    holder.mOptionIcon.setText(String.format("%s:", "X"));
                } else {
                    holder.mOptionIcon.setText(String.format("%s:", "B"));
                }
                break;
            case 2:
                holder.mOptionIcon.setText(String.format("%s:", "C"));
                break;
            case 3:
                holder.mOptionIcon.setText(String.format("%s:", "D"));
                break;
            case 4:
                holder.mOptionIcon.setText(String.format("%s:", "E"));
                break;
            case 5:
                holder.mOptionIcon.setText(String.format("%s:", "F"));
                break;
        }
    }

    /**
     * Wraps the resource in a left-anchored horizontal ClipDrawable, so the ProgressBar's level
     * reveals a width in proportion to the progress value. The argument is a resource id passed to
     * getDrawable.
     */
    protected ClipDrawable getClipDrawable(int color) {
        return new ClipDrawable(mContext.getResources().getDrawable(color),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    /**
     * Caches the row's label, count, percent and bar views, looked up once for each inflated row.
     */
    final class VoteItemViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView mOptionIcon;
        TextView mOptionSelectedNum;
        TextView mOptionSelectedPercent;
        ProgressBar mOptionBar;

        VoteItemViewHolder(View itemView) {
            super(itemView);

            mOptionIcon = (TextView) itemView.findViewById(R.id.id_vote_result_item_icon);
            mOptionSelectedNum = (TextView) itemView.findViewById(R.id.id_vote_result_item_num);
            mOptionSelectedPercent = (TextView) itemView.findViewById(R.id.id_vote_result_item_percent);
            mOptionBar = (ProgressBar) itemView.findViewById(R.id.id_vote_result_item_pb);
        }
    }
}
