/*
 * Adapter for a page-thumbnail list. Each row loads the page image with Glide and shows the page
 * number. The selected page gets an orange border and an orange-tinted label, and other pages get
 * grey ones. Only the first row shows a top spacer.
 */
package com.bokecc.room.drag.view.multimedia.doc;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.DocPreviewBean;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;
import com.bumptech.glide.Glide;

public class DocPreviewAdapter extends BaseRecycleAdapter<DocPreviewAdapter.DocPreviewHolder, DocPreviewBean> {

    private int itemWidth;

    public DocPreviewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemView(int type) {
        return R.layout.cc_saas_doc_preview_item;
    }

    @Override
    public DocPreviewHolder getViewHolder(View view, int viewType) {
        return new DocPreviewHolder(view);
    }

    @Override
    public void onBindViewHolder(DocPreviewHolder holder, final int position) {
        // Reads through getDatas() and casts each element to DocPreviewBean.
        DocPreviewBean currentData = (DocPreviewBean) getDatas().get(position);

        // The border colour is orange when the page is selected and light grey otherwise.
        holder.item_strike.setBackground(Tools.getGradientDrawable(0, 0,
                0.5f, Color.parseColor(currentData.isSelected() ? "#FF9502" : "#E8E9EB")));
        // Only the first row shows the spacer, which leaves a gap above the first thumbnail.
        holder.topBlank.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // These are AARRGGBB strings: a translucent orange (alpha 0x3C) for the selected page, a
        // translucent dark tint for the rest.
        holder.currentPage.setBackgroundColor(Color.parseColor(currentData.isSelected() ? "#3CFF9502" : "#282F3947"));
        // fitCenter scales the whole image to fit inside the view without cropping it.
        Glide.with(mContext).load(currentData.getUrl())
                .fitCenter()
                .into(holder.currentPic);
        holder.currentPage.setText(String.valueOf(currentData.getPage()));
    }

    final class DocPreviewHolder extends BaseRecycleAdapter.BaseViewHolder {
        View item_root;
        ImageView currentPic;
        TextView currentPage;
        FrameLayout picRoot;
        View topBlank;
        View item_strike;

        DocPreviewHolder(View itemView) {
            super(itemView);
            item_root = itemView.findViewById(R.id.item_root);
            currentPic = (ImageView) itemView.findViewById(R.id.currentPic);
            currentPage = (TextView) itemView.findViewById(R.id.currentPage);
            picRoot = (FrameLayout) itemView.findViewById(R.id.picRoot);
            topBlank = itemView.findViewById(R.id.topBlank);
            item_strike = itemView.findViewById(R.id.item_strike);
        }
    }
}
