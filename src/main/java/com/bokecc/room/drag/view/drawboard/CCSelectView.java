/*
 * Draws a translucent rectangle while a finger drags across the view, then on lift reports the
 * dragged area to a CCSelectZoneListener as ordered edges. onTouchEvent records the press corner
 * and updates the opposite corner on each move, then invalidates. onDraw paints the rectangle only
 * until the gesture ends.
 */
package com.bokecc.room.drag.view.drawboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

class CCSelectView extends View {

    /**
     * Corners as dragged, in any order; onDraw uses them directly.
     */
    private int startX, startY, endX, endY;
    private Paint paint;
    private boolean isUp;
    private CCSelectZoneListener selectZoneListener;

    /**
     * Edges reported on lift, ordered so left <= right and top <= bottom.
     */
    private int left, right, top, bottom;
    private final String defaultSelectColor = "#3F00FF00";

    public CCSelectView(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(Color.parseColor(defaultSelectColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isUp) {
            canvas.drawRect(startX, startY, endX, endY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        // The action is not masked, so secondary-pointer events reach default and are ignored.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isUp = false;
            left = eventX;
            top = eventY;
            startX = eventX;
            startY = eventY;

            break;
        case MotionEvent.ACTION_MOVE:
            endX = eventX;
            endY = eventY;
            invalidate();

            break;
        case MotionEvent.ACTION_UP:

            right = eventX;
            bottom = eventY;
            endX = eventX;
            endY = eventY;

            // Normalize so that left/top is the smaller corner
            if (left > right) {
                // A press at (50, 80) lifted at (20, 100) reports left 20, top 80, right 50,
                // bottom 100.
                int value = left;
                left = right;
                right = value;
            }

            if (top > bottom) {
                int value = top;
                top = bottom;
                bottom = value;
            }
            // Setting isUp before invalidate makes the next draw clear the rectangle.
            isUp = true;

            if (selectZoneListener != null) {
                selectZoneListener.selectZone(left, top, right, bottom);
            }

            invalidate();

            break;

        default:
            break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setSelectZoneListener(CCSelectZoneListener selectZoneListener) {
        this.selectZoneListener = selectZoneListener;
    }

    public static interface CCSelectZoneListener {
        public void selectZone(int left, int top, int right, int bottom);
    }

}
