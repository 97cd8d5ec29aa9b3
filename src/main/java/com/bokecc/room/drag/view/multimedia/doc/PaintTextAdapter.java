/*
 * Shows PaintWidthEntity values as numbers in the shared paint item layout, with the swatch view
 * hidden and the text view shown. The selected entry gets its own gradient background.
 */
package com.bokecc.room.drag.view.multimedia.doc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.PaintWidthEntity;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;

public class PaintTextAdapter extends BaseRecycleAdapter<PaintTextAdapter.PaintTextHolder, PaintWidthEntity> {

    public PaintTextAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PaintTextHolder holder, int position) {
        // Both branches set a background, so a recycled holder never keeps the highlight of the
        // entry it showed before.
        PaintWidthEntity paintWidth = getDatas().get(position);
        Drawable drawable;
        if (paintWidth.isSelected()) {
            drawable = Tools.getGradientDrawable(Color.parseColor("#1AFFFFFF"), 2);
        } else {
            drawable = Tools.getGradientDrawable(Color.parseColor("#44464E"), 0);
        }
        holder.item_root.setBackground(drawable);
        // The number appears as String.valueOf renders the entity's width, without the pixel
        // conversion that PaintWidthAdapter applies to the same value.
        holder.paint_text.setText(String.valueOf(paintWidth.getWidth()));
    }

    @Override
    public int getItemView(int viewType) {
        return R.layout.cc_saas_doc_paint_width_item;
    }

    @Override
    public PaintTextHolder getViewHolder(View view, int viewType) {
        return new PaintTextHolder(view);
    }

    final class PaintTextHolder extends BaseViewHolder {

        View itemView;
        View item_root;
        TextView paint_text;

        PaintTextHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The layout is shared with the swatch adapters, so the swatch is hidden and the text
            // made visible here. This happens once per holder rather than at each bind, and the
            // row height is set to 35 dip.
            this.item_root = itemView.findViewById(R.id.item_root);
            itemView.findViewById(R.id.paint_width).setVisibility(View.GONE);
            this.paint_text = itemView.findViewById(R.id.paint_text);
            this.paint_text.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.item_parent).getLayoutParams().height = Tools.dipToPixel(35);
        }
    }
}
