/*
 * Callbacks for touch-down, touch-up, long-press and click on a RecyclerView item, each given its
 * ViewHolder.
 */
package com.bokecc.room.drag.listener;

import android.support.v7.widget.RecyclerView;

public interface ITouchListener {

    void onTouchDown(RecyclerView.ViewHolder viewHolder);

    void onTouchUp(RecyclerView.ViewHolder viewHolder);

    void onLongPress(RecyclerView.ViewHolder viewHolder);

    void onClick(RecyclerView.ViewHolder viewHolder);
}
