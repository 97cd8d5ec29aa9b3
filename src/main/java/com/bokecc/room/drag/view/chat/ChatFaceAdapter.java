/*
 * Supplies the emoji picker list. At construction it copies every resource id from EmojiUtil.imgs
 * into the adapter's data. Each bound item shows its picture and reports taps to the given
 * listener with the item's position.
 */
package com.bokecc.room.drag.view.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.EmojiUtil;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:表情适配器
 */
public class ChatFaceAdapter extends BaseRecycleAdapter<ChatFaceAdapter.ViewHolder, Integer> {
    private OnRecyItemClickListener itemClickListener;

    public ChatFaceAdapter(Context context, OnRecyItemClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
        initData();
    }

    /**
     * Runs from the constructor, so the data is in place before the adapter is attached. The list
     * keeps the order of EmojiUtil.imgs, so a reported position is also the index of that picture
     * in EmojiUtil.imgs.
     */
    private void initData() {
        List<Integer> list = new ArrayList<>();
        Integer[] imgs = EmojiUtil.imgs;
        for (int i = 0; i < imgs.length; i++) {
            list.add(imgs[i]);
        }
        bindDatas(list);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Integer integer = mDatas.get(position);
        holder.img.setImageResource(integer);
        // With a null listener no click handler is set, and tapping an item does nothing.
        if (itemClickListener != null) {
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this item was bound.
                    itemClickListener.onClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemView(int viewType) {
        return R.layout.cc_saas_view_chat_face_list_item_layout;
    }

    @Override
    public ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    final class ViewHolder extends BaseViewHolder {
        ImageView img;

        ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.chat_face_list_item_iv);
        }
    }

    public interface OnRecyItemClickListener {
        void onClick(View view, int position);
    }
}
