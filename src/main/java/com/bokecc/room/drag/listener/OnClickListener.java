/*
 * Adapter over ITouchListener with empty touch-down, touch-up and long-press bodies, so subclasses
 * need only implement onClick.
 */
package com.bokecc.room.drag.listener;

import android.support.v7.widget.RecyclerView;

public abstract class OnClickListener implements ITouchListener {

	@Override
	public void onTouchDown(RecyclerView.ViewHolder viewHolder) {

	}

	@Override
	public void onTouchUp(RecyclerView.ViewHolder viewHolder) {

	}

	@Override
	public void onLongPress(RecyclerView.ViewHolder viewHolder) {

	}
}
