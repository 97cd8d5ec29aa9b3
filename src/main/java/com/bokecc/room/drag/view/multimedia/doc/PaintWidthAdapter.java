/*
 * Shows each PaintWidthEntity as a white square swatch whose size follows the entity's width,
 * inside the shared paint item layout. The selected entry gets a different gradient background.
 */
package com.bokecc.room.drag.view.multimedia.doc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.PaintWidthEntity;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;

public class PaintWidthAdapter extends BaseRecycleAdapter<PaintWidthAdapter.PaintWidthHolder, PaintWidthEntity> {


    public PaintWidthAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PaintWidthHolder holder, int position) {
        PaintWidthEntity paintWidth = getDatas().get(position);
        Drawable drawable;
        if (paintWidth.isSelected()) {
            drawable = Tools.getGradientDrawable(Color.parseColor("#1AFFFFFF"), 2);
        } else {
            drawable = Tools.getGradientDrawable(Color.parseColor("#44464E"), 0);
        }
        holder.item_root.setBackground(drawable);
        // Both sides of the swatch are set to the width converted by Tools.dipToPixel, so a width
        // of 4 gives a view 4 dip by 4 dip. The same unconverted width is passed as the second
        // argument of the white gradient drawable.
        int width = Tools.dipToPixel(paintWidth.getWidth());
        ViewGroup.LayoutParams layoutParams = holder.paint_width.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        // Setting the modified params back makes a recycled holder lay out again at the new size.
        holder.paint_width.setLayoutParams(layoutParams);
        Drawable strokeWidth = Tools.getGradientDrawable(Color.WHITE, paintWidth.getWidth());
        holder.paint_width.setBackground(strokeWidth);
    }

    @Override
    public int getItemView(int viewType) {
        return R.layout.cc_saas_doc_paint_width_item;
    }

    @Override
    public PaintWidthHolder getViewHolder(View view, int viewType) {
        return new PaintWidthHolder(view);
    }

    class PaintWidthHolder extends BaseViewHolder {

        View item_root;
        View paint_width;

        PaintWidthHolder(View itemView) {
            super(itemView);
            this.item_root = itemView.findViewById(R.id.item_root);
            // Unlike the text and tool adapters, this holder leaves the row height and view
            // visibility as the layout defines them.
            this.paint_width = itemView.findViewById(R.id.paint_width);
        }
    }
}
