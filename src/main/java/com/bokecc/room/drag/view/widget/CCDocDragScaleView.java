/*
 * Records the wall-clock time of each ACTION_DOWN that reaches this drag-and-scale panel, before
 * any child sees it, and exposes it through getLastClickTime. The intercept decision is still
 * delegated to the superclass, so recording the time never changes which view receives the
 * gesture.
 */
package com.bokecc.room.drag.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

// 特殊文档缩放板
public class CCDocDragScaleView extends CCDragScaleView {
    private long mLastClickTime;

    public long getLastClickTime() {
        return mLastClickTime;
    }

    public CCDocDragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CCDocDragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCDocDragScaleView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastClickTime = System.currentTimeMillis();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
