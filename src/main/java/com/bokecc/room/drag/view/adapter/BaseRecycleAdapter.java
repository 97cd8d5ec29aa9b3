package com.bokecc.room.drag.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the room's list adapters over rows of type T.
 */
public abstract class BaseRecycleAdapter<VH extends BaseRecycleAdapter.BaseViewHolder, T>
        extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<T> mDatas = new ArrayList<>();
    /**
     * Video adapters: the render view each item root currently holds.
     */
    protected Map<FrameLayout, View> mRootRenderers = new HashMap<>();
    /**
     * Video adapters: the item root each render view currently sits in.
     */
    protected Map<View, FrameLayout> views = new HashMap<>();

    public BaseRecycleAdapter(Context context) {
        mContext = context;
    }

    /**
     * The layout of an item of this view type.
     */
    public abstract int getItemView(int viewType);

    public abstract VH getViewHolder(View view, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here, because RecyclerView adds the item itself; the parent only supplies
        // the layout params.
        View view = LayoutInflater.from(mContext).inflate(getItemView(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Shows this list; the adapter keeps the list itself, not a copy.
     */
    public void bindDatas(List<T> datas) {
        // Nothing is redrawn here; the caller must notify the change.
        mDatas = datas;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the row at position and redraws it.
     */
    public void update(int position, T data) {
        // Position must be within the list, or set throws IndexOutOfBoundsException.
        mDatas.set(position, data);
        notifyItemChanged(position);
    }

    /**
     * Replaces the row at position and redraws only what changed: type goes to
     * onBindViewHolder as the payload.
     */
    public void update(int position, T data, int type) {
        mDatas.set(position, data);
        notifyItemChanged(position, type);
    }

    /**
     * Sizes an item of a video grid over an area of width by height: one column for 1 video, 2
     * for 2 or 4, 3 for 3 to 9, 4 beyond, as many rows as needed. Every item, whatever its
     * position, gets the same size.
     */
    protected void calItemHeight(View item, int position, int width, int height) {
        // An empty list counts as one video, so the single item fills the whole area and the
        // divisions below never divide by zero.
        int count = Math.max(mDatas.size(), 1);
        int columns = count == 1 ? 1 : count == 2 || count == 4 ? 2 : count <= 9 ? 3 : 4;
        // Ceiling division, so a partly filled last row still counts: 5 videos in 3 columns need 2
        // rows, so 900 by 600 gives 300 by 300 items.
        int rows = (count + columns - 1) / columns;
        ViewGroup.LayoutParams params = item.getLayoutParams();
        // An item not yet laid out has no params, so it gets RecyclerView ones sized directly.
        if (params == null) {
            params = new RecyclerView.LayoutParams(width / columns, height / rows);
        } else {
            params.width = width / columns;
            params.height = height / rows;
        }
        item.setLayoutParams(params);
    }

    /**
     * Base of the adapters' view holders.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
