/*
 * Provides a Switch that can be locked against gestures. While canTouch is false it consumes every
 * touch, so the Switch never toggles, and it reports a short, stationary tap to the
 * SwitchOnclickListener instead. ACTION_DOWN stores the point and uptime that ACTION_UP measures
 * against. Once canTouch is true, touches go to the normal Switch handling.
 */
package com.bokecc.room.drag.view.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Switch;

/**
 * @description 点击而不滑动才响应点击事件
 */
public class CCClickControlSwitch extends Switch {

    // 为 false 时拦截触摸，只在点击时回调监听，不切换状态
    private boolean canTouch;
    private int lastX;
    private int lastY;
    /**
     * Uptime of the last ACTION_DOWN; ACTION_UP compares against it for the 300 ms tap limit.
     */
    private long clickTime;
    private SwitchOnclickListener mOnclickListener;

    public CCClickControlSwitch(Context context) {
        super(context);
    }

    public CCClickControlSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCClickControlSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * This overloads View.setOnClickListener with another parameter type, so a plain
     * View.OnClickListener passed to this view still goes to the framework and not to
     * mOnclickListener.
     */
    public void setOnClickListener(SwitchOnclickListener listener) {
        this.mOnclickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    lastY = y;
                    clickTime = SystemClock.uptimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    boolean movePoint = false;
                    int scaledTouchSlop = ViewConfiguration.get(getContext())
                            .getScaledTouchSlop();
                    // Both axes must stay within the slop; e.g. with a slop of 16 px, a release 10
                    // px right and 5 px down counts as a tap, while one 20 px sideways does not.
                    if (Math.abs(event.getX() - lastX) <= scaledTouchSlop
                            && Math.abs(event.getY() - lastY) <= scaledTouchSlop) {
                        movePoint = true;
                    }
                    if (movePoint) {
                        if (SystemClock.uptimeMillis() - clickTime < 300) {
                            // 兼顾点击事件问题
                            if (mOnclickListener != null) {
                                mOnclickListener.onClick();
                            }
                        }
                    }
                    break;
            }
            // Returning true claims the whole gesture, so the UP event arrives here and the
            // Switch's own handling never toggles the checked state.
            return true;
        } else {
           return super.onTouchEvent(event);
        }
    }

    public interface SwitchOnclickListener {
        void onClick();

    }

}
