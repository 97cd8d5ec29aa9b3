/*
 * Binds document-library entries to rows. Each row shows an icon chosen from the file name's
 * ending, shows the name itself and reports clicks through a listener. The list is held by
 * reference, and bindData only swaps it without notifying, so the caller has to notify the adapter
 * of changes. Rows whose status is not 1 are bound empty so recycled views do not keep content
 * from an earlier bind.
 */
package com.bokecc.room.drag.view.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.DocLibDocBean;
import com.bokecc.room.drag.view.base.CCRoomActivity;

import java.util.List;

/**
 * 文档列表适配器
 */
public class DocListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null.
     */
    private List<DocLibDocBean> mList;
    /**
     * Used to inflate rows and to load the icon drawables.
     */
    private CCRoomActivity mContext;

    public DocListAdapter(CCRoomActivity context, List<DocLibDocBean> list) {
        mContext = context;
        mList = list;
    }

    public void bindData(List<DocLibDocBean> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        return new ViewHolder(mInflater.inflate(R.layout.cc_saas_item_doc_lib_layout,
                viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // position indexes mList directly, so it has to be below mList.size().
        final DocLibDocBean bean = mList.get(position);
        // Only items with status 1 are bound. Other rows have their icon, name and click
        // listener cleared.
        if (bean.getStatus() == 1) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            // Holds the whole file name; only its ending is compared.
            String suffix = bean.getName();
            // A null name throws inside this block, and the exception goes to
            // Tools.handleException while binding continues with setText.
            try {
                // The checks are case-sensitive and run in order: "report.pptx" gets the ppt icon,
                // while "a.PDF" matches none and falls to the last branch.
                if (suffix.endsWith(".ppt") || suffix.endsWith(".pptx")) {
                    //ppt
                    holder.item_icon.setBackground(mContext.getResources().getDrawable(R.mipmap.doc_lib_list_ppt));
                } else if (suffix.endsWith(".doc") || suffix.endsWith(".docx")) {
                    //word
                    holder.item_icon.setBackground(mContext.getResources().getDrawable(R.mipmap.doc_lib_list_word));
                } else if (suffix.endsWith(".xls") || suffix.endsWith(".xlsx")) {
                    //excel
                    holder.item_icon.setBackground(mContext.getResources().getDrawable(R.mipmap.doc_lib_list_xlsx));
                } else if (suffix.endsWith(".png") || suffix.endsWith(".jpg")) {
                    //图片
                    holder.item_icon.setBackground(mContext.getResources().getDrawable(R.mipmap.doc_lib_list_pic));
                } else if (suffix.endsWith(".pdf")) {
                    //pdf
                    holder.item_icon.setBackground(mContext.getResources().getDrawable(R.mipmap.doc_lib_list_pdf));
                } else {//其他文档
                    // This fallback also covers names with no extension at all.
                    holder.item_icon.setBackground(mContext.getResources().getDrawable(R.mipmap.doc_lib_list_video));

                }
            } catch (Exception e) {
                Tools.handleException(e);
            }


            holder.item_name.setText(suffix);
            // The listener captures this bean and position at bind time, so a click reports the
            // row as it was when last bound.
            holder.item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(bean, position);
                    }
                }
            });
        } else {
            final ViewHolder holder = (ViewHolder) viewHolder;
            // Clearing all three stops a recycled row from showing or responding to clicks as the
            // earlier document.
            holder.item_icon.setBackground(null);
            holder.item_name.setText("");
            holder.item_ll.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_ll;
        ImageView item_icon;
        TextView item_name;

        public ViewHolder(View itemView) {
            super(itemView);
            item_ll = (LinearLayout) itemView.findViewById(R.id.ll_doc_lib_item);
            item_icon = (ImageView) itemView.findViewById(R.id.iv_doc_lib_item_icon);
            item_name = (TextView) itemView.findViewById(R.id.tv_doc_lib_item_name);
        }
    }

    /**
     * Raw type, so VideoListAdapter can hold the same listener type for its own beans; null means
     * clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * T is the bean type the row carries: DocLibDocBean here and DocLibVideoBean in the video
     * adapter.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T bean, int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }
}
