/*
 * Makes a view draggable by its margins and detects taps on it. A down event records the touch
 * point and time, and, unless click-only mode is set, latches the touched view and its
 * MarginLayoutParams on the first down. Move events shift the margins by the finger's offset,
 * clamped to the screen size from DensityUtil. An up event reports a tap when the finger stayed
 * within touch slop and lifted within 300 ms.
 */
package com.bokecc.room.drag.listener;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.bokecc.common.utils.DensityUtil;

public class DragTouchListener implements View.OnTouchListener {

    /**
     * Not updated on move: getX is relative to the view, and the view shifts by each offset, so
     * the finger returns to this point in the view's frame.
     */
    private int lastX;

    private int lastY;

    /**
     * The same object is changed and set back on the view on every move.
     */
    private ViewGroup.MarginLayoutParams params;

    /**
     * Latched on the first down only, so later downs on other views still move this one.
     */
    private View targetView;

    /**
     * When true, moves are ignored and only taps are reported.
     */
    private boolean clickOnly;

    private Context mContext;

    /**
     * Uptime at the last down, used to time the tap.
     */
    private long clickTime;

    private DragOnclickListener mOnclickListener;

    public DragTouchListener(Context context) {
        this.mContext = context;
    }

    public DragTouchListener(Context context, DragOnclickListener onclickListener) {
        this.mContext = context;
        this.mOnclickListener = onclickListener;
    }

    public void setClickOnly(boolean clickOnly) {
        this.clickOnly = clickOnly;
    }

    public void setOnClickListener(DragOnclickListener onclickListener) {
        this.mOnclickListener = onclickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                clickTime = SystemClock.uptimeMillis();
                // If click-only was set at the first down, params stays null, and the clickOnly
                // check on move keeps it from being read.
                if(!clickOnly && targetView==null){
                    targetView = v;
                    params = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = x - lastX;
                int offsetY = y - lastY;
                if(!clickOnly){
                    // 移动并限制在屏幕范围内
                    params.topMargin += offsetY;
                    params.leftMargin += offsetX;
                    if(params.topMargin < 0){
                        params.topMargin = 0;
                    }
                    if(params.leftMargin < 0){
                        params.leftMargin =0;
                    }
                    // Keeps the view inside the screen: on a 1080 px wide screen a 300 px wide
                    // view gets a left margin of at most 780.
                    if(params.topMargin > DensityUtil.getHeight(mContext)-targetView.getHeight()){
                        params.topMargin = DensityUtil.getHeight(mContext)-targetView.getHeight();
                    }
                    if(params.leftMargin > DensityUtil.getWidth(mContext)-targetView.getWidth()){
                        params.leftMargin =  DensityUtil.getWidth(mContext) - targetView.getWidth();
                    }
                    targetView.setLayoutParams(params);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Slop is measured against the down point in view coordinates.
                int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                boolean isClick = (Math.abs(event.getX() - lastX) <= touchSlop &&
                        Math.abs(event.getY() - lastY) <= touchSlop);
                // A tap also needs to finish in under 300 ms from the down event.
                if(isClick && (SystemClock.uptimeMillis() - clickTime < 300)){
                    if(mOnclickListener != null){
                        mOnclickListener.onClick();
                    }
                }
                break;
            default:
                break;
        }

        // Consuming the down event is needed for the view to receive the following move and up
        // events.
        return true;

    }

    /**
     * Tap callback with no arguments.
     */
    public interface DragOnclickListener{
        void onClick();
    }

}
