/*
 * Binds a list of PaintColor entries to swatch cells in the shared paint item layout. Each cell's
 * fill comes from the entry's color string, and its background marks whether the entry is
 * selected.
 */
package com.bokecc.room.drag.view.multimedia.doc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.PaintColor;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;

public class PaintColorAdapter extends BaseRecycleAdapter<PaintColorAdapter.PaintColorHolder, PaintColor> {

    public PaintColorAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PaintColorHolder holder, int position) {
        // A selected entry gets the mipmap drawable as its background and any other entry gets a
        // plain gradient drawable. Both branches set a background, so rebinding a recycled holder
        // always replaces the previous state.
        PaintColor paintWidth = getDatas().get(position);
        Drawable drawable = null;
        if (paintWidth.isSelected()) {
            drawable = mContext.getResources().getDrawable(R.mipmap.doc_piant_color_selected);
        } else {
            drawable = Tools.getGradientDrawable(Color.parseColor("#44464E"), 0);
        }
        holder.item_root.setBackground(drawable);
        // Color.parseColor throws IllegalArgumentException if the entry's color string is not in a
        // form it accepts.
        holder.paint_width.setBackgroundColor(Color.parseColor(paintWidth.getColor()));
    }

    @Override
    public int getItemView(int viewType) {
        return R.layout.cc_saas_doc_paint_width_item;
    }

    @Override
    public PaintColorHolder getViewHolder(View view, int viewType) {
        return new PaintColorHolder(view);
    }

    final class PaintColorHolder extends BaseRecycleAdapter.BaseViewHolder {

        View item_root;
        View item_parent;
        View paint_width;

        PaintColorHolder(View itemView) {
            super(itemView);
            this.item_root = itemView.findViewById(R.id.item_root);
            this.item_parent = itemView.findViewById(R.id.item_parent);
            this.paint_width = itemView.findViewById(R.id.paint_width);
            // The row height is fixed at 29 dip once per holder. The text and tool adapters set 35
            // dip on the same layout.
            this.item_parent.getLayoutParams().height = Tools.dipToPixel(29);
        }
    }
}
