/*
 * A RecyclerView item listener passes each event it sees to a gesture detector, whose callbacks
 * look up the item under the finger and report touch down, tap or long press for its holder. Touch
 * up is read straight from the raw up or cancel event. Because interception always returns false,
 * RecyclerView never calls this listener's onTouchEvent, so the detector sees events only through
 * onInterceptTouchEvent.
 */
package com.bokecc.room.drag.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on the items of a RecyclerView into the item callbacks of an ITouchListener.
 */
public class BaseOnItemTouch implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private ITouchListener touchListener;
    private GestureDetectorCompat gestureDetector;

    public BaseOnItemTouch(RecyclerView recyclerView, ITouchListener touchListener) {
        this.recyclerView = recyclerView;
        this.touchListener = touchListener;
        // The detector is built on the RecyclerView's context, and its callbacks report to the
        // outer touchListener field.
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch on empty space between or after the items finds no child, so no callback
                // fires for it.
                RecyclerView.ViewHolder holder = findHolder(e);
                if (holder != null) {
                    BaseOnItemTouch.this.touchListener.onTouchDown(holder);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder holder = findHolder(e);
                if (holder != null) {
                    BaseOnItemTouch.this.touchListener.onClick(holder);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder holder = findHolder(e);
                if (holder != null) {
                    BaseOnItemTouch.this.touchListener.onLongPress(holder);
                }
            }
        });
    }

    /**
     * Maps the event's coordinates, which are relative to the RecyclerView, to the child drawn at
     * that point; the result is null when the point lies outside every child.
     */
    private RecyclerView.ViewHolder findHolder(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    /**
     * Watches every touch but never takes it, so the items' own clicks still work.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // The up is taken from the final point, so if the finger moved, onTouchUp can reach a
        // different item than the one that got onTouchDown, or none at all.
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            RecyclerView.ViewHolder holder = findHolder(e);
            if (holder != null) {
                touchListener.onTouchUp(holder);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
