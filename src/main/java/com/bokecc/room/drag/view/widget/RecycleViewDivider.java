/*
 * Reserves a gap of dividerSize pixels beside each RecyclerView item and paints either a drawable
 * or a solid colour into it. getItemOffsets and onDraw must agree on the side: with HORIZONTAL the
 * gap and line sit under each child and span the parent's width less padding and margins. With any
 * other orientation they sit to the right of each child and span its height.
 */
package com.bokecc.room.drag.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider line after every item of a list.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private int orientation;
    private Drawable divider;
    private Paint paint;
    private int marginStart;
    private int marginEnd;
    private int dividerSize;

    /**
     * @param drawableId   the divider drawable, or 0 to draw dividerColor
     * @param marginStart  px kept free before the line (left of a horizontal line)
     * @param marginEnd    px kept free after the line
     * @param dividerSize  the line's thickness in px
     */
    public RecycleViewDivider(Context context, int orientation, int drawableId, int dividerColor,
                              int marginStart, int marginEnd, int dividerSize) {
        this.orientation = orientation;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        this.dividerSize = dividerSize;
        // Only one of divider and paint is created, so draw relies on divider being null exactly
        // when a colour was given.
        if (drawableId != 0) {
            divider = context.getResources().getDrawable(drawableId);
        } else {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(dividerColor);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Every child gets the gap, the last one included, and onDraw paints a line into each
            // of these gaps.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The child's bottom margin is added so the line starts where the reserved gap
                // begins, below the margin, not over it.
                int top = child.getBottom() + params.bottomMargin;
                draw(canvas, parent.getPaddingLeft() + marginStart, top,
                        parent.getWidth() - parent.getPaddingRight() - marginEnd, top + dividerSize);
            } else {
                int left = child.getRight() + params.rightMargin;
                draw(canvas, left, parent.getPaddingTop() + marginStart, left + dividerSize,
                        parent.getHeight() - parent.getPaddingBottom() - marginEnd);
            }
        }
    }

    private void draw(Canvas canvas, int left, int top, int right, int bottom) {
        if (divider != null) {
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        } else {
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
