/*
 * Binds audio/video library entries to the same row layout as the document list. It picks the icon
 * from the media type and shows the title. Clicks go to a listener of DocListAdapter's generic
 * interface, the same type DocLibraryListView hands to its video fragment. The list is held by
 * reference, and bindData swaps it without notifying.
 */
package com.bokecc.room.drag.view.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.DocLibVideoBean;
import com.bokecc.room.drag.view.base.CCRoomActivity;

import java.util.List;

/**
 * 音视频列表适配器
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null.
     */
    private List<DocLibVideoBean> mList;
    private CCRoomActivity mContext;

    public VideoListAdapter(CCRoomActivity context, List<DocLibVideoBean> list) {
        mContext = context;
        mList = list;
    }

    public void bindData(List<DocLibVideoBean> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Uses the document row layout, so the ViewHolder looks up the same ids as
        // DocListAdapter's.
        return new ViewHolder(mInflater.inflate(R.layout.cc_saas_item_doc_lib_layout,
                viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final DocLibVideoBean bean = mList.get(position);
        // Video rows bind only when status is 0, which is the opposite value from the document
        // adapter's 1. Rows with any other status are cleared of recycled content.
        if (bean.getStatus() == 0) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            // Media type 1 gets the video icon and 2 the music icon; for any other value no icon
            // is set here.
            if (bean.getMediaType() == 1) {
                //视频
                holder.item_icon.setBackground(mContext.getResources().getDrawable(R.mipmap.doc_lib_list_video));
            } else if (bean.getMediaType() == 2) {
                //音频
                holder.item_icon.setBackground(mContext.getResources().getDrawable(R.mipmap.doc_lib_list_music));
            }

            // The title is shown here, where the document adapter shows the file name.
            holder.item_name.setText(bean.getTitle());
            // Captures bean and position from this bind, so a click reports the row as last bound.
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
            holder.item_icon.setBackground(null);
            // setText(null) shows an empty label, the same effect as the empty string in the
            // document adapter.
            holder.item_name.setText(null);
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
     * Typed as DocListAdapter's listener rather than this class's own interface, so one listener
     * type serves both adapters; null means clicks are ignored.
     */
    private DocListAdapter.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(T bean, int position);
    }

    public void setOnItemClickListener(DocListAdapter.OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }
}
