/*
 * Implements a floating panel that the user can drag inside its parent or resize from its
 * bottom-right corner, and that code can maximize, restore or slide with an animation. The view is
 * its own OnTouchListener. ACTION_DOWN snapshots its bounds and the raw touch point and classifies
 * the press with getDirection. ACTION_MOVE goes through delDrag to move or resize the panel with
 * layout(). ACTION_UP writes the result into FrameLayout margins and reports it to
 * DragScaleListener. Drags are clamped to 0..zoneMax, which stays 500 until setMaxSize is called.
 * setMaximize saves the bounds into the in* fields, and setRestore reapplies them.
 */
package com.bokecc.room.drag.view.widget;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bokecc.common.utils.Tools;

// 可拖拽、缩放板
public class CCDragScaleView extends FrameLayout implements View.OnTouchListener {
    /**
     * Event types passed to onCompleteDrag. Event_Drag and Event_Zoom come from finishing a touch;
     * Event_SetOut and Event_SetIn come from setMaximize and setRestore.
     */
    public static final int Event_Drag = 0; // 拖拽事件
    public static final int Event_SetOut = 1; // 放大事件
    public static final int Event_SetIn = 2; // 恢复事件
    public static final int Event_Zoom = 3; // 缩放事件

    /**
     * Press-region codes returned by getDirection. delDrag treats only RIGHT_BOTTOM as a resize;
     * every other code moves the panel.
     */
    private final static int LEFT_TOP = 0x11;
    private final static int RIGHT_TOP = 0x12;
    private final static int LEFT_BOTTOM = 0x13;
    private final static int RIGHT_BOTTOM = 0x14;
    private final static int TOP = 0x15;
    private final static int LEFT = 0x16;
    private final static int RIGHT = 0x18;
    private final static int BOTTOM = 0x17;
    private final static int CENTER = 0x19;

    /**
     * Width in pixels, from Tools.dipToPixel(30), of the edge band in which a press counts as
     * being on an edge or corner.
     */
    private final static int CLICK_DISTANCE = Tools.dipToPixel(30);

    private boolean draggable;

    private int offset = 0; // 缩放偏移量
    private int zoneMaxWidth = 500; // 最大尺寸（最大父尺寸）
    private int zoneMaxHeight = 500;
    private int zoneMinWidth = 100; // 最小尺寸
    private int zoneMinHeight = 100;

    private int dragDirection; // 拖拽位置

    /**
     * Bounds captured on ACTION_DOWN. During a corner resize, right() and bottom() edit these, and
     * delDrag lays the view out from them.
     */
    private int oriLeft; // 初始位置
    private int oriRight;
    private int oriTop;
    private int oriBottom;
    /**
     * Last raw screen touch point. Each ACTION_MOVE uses the delta from it and then updates it, so
     * a move applies only the increment since the previous event.
     */
    protected int lastX;
    protected int lastY;

    private DragScaleListener dragScaleListener;

    private boolean isMax = false; // 是否全屏
    private int inWidth = 0; // 保存未最大化时的尺寸
    private int inHeight = 0;
    private int inTop = 0; // 保存未最大化时的位置
    private int inLeft = 0;

    public CCDragScaleView(Context context) {
        super(context);
        initViewData();
    }

    public CCDragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewData();
    }

    public CCDragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewData();
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isMax() {
        return isMax;
    }

    public void setInWidth(int inWidth) {
        this.inWidth = inWidth;
    }

    public void setInHeight(int inHeight) {
        this.inHeight = inHeight;
    }

    public int getInWidth() {
        return inWidth;
    }

    public int getInHeight() {
        return inHeight;
    }

    public void setInTop(int inTop) {
        this.inTop = inTop;
    }

    public int getInTop() {
        return inTop;
    }

    public int getInLeft() {
        return inLeft;
    }

    public void setInLeft(int inLeft) {
        this.inLeft = inLeft;
    }

    public int getZoneMaxWidth() {
        return zoneMaxWidth;
    }

    public int getZoneMaxHeight() {
        return zoneMaxHeight;
    }

    public int getZoneMinWidth() {
        return zoneMinWidth;
    }

    public int getZoneMinHeight() {
        return zoneMinHeight;
    }

    private void initViewData() {
        // A listener on the view itself is called only for touches that no child consumed, so
        // dragging starts from the panel's own area.
        setOnTouchListener(this);
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.zoneMaxWidth = maxWidth;
        this.zoneMaxHeight = maxHeight;
    }

    public void setMinSize(int minWidth, int minHeight) {
        this.zoneMinWidth = minWidth;
        this.zoneMinHeight = minHeight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs for every ACTION_DOWN, including one that a child goes on to consume, so pressing
        // anywhere on a draggable panel asks the host to raise it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && draggable
                && dragScaleListener != null) {
            dragScaleListener.bringToFront();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the panel is maximized or not draggable, touches are still consumed (true is
        // returned) but nothing moves.
        if (draggable && !isMax) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                oriLeft = v.getLeft();
                oriRight = v.getRight();
                oriTop = v.getTop();
                oriBottom = v.getBottom();
                lastY = (int) event.getRawY();
                lastX = (int) event.getRawX();
                dragDirection = getDirection(v, (int) event.getX(), (int) event.getY());// 此dragDirection参数同时控制可拖动与响应裁剪两个方位
            }
            delDrag(v, event, action);
            invalidate();
        }
        return true;
    }

    /* 处理拖拽与放大 */
    protected void delDrag(View v, MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Writes the moved bounds into layout params; without this, the next layout pass
                // would put the view back at its old margins.
                resizeView(v);
                if (dragScaleListener != null) {
                    // A press in any region other than RIGHT_BOTTOM was a move, so the listener
                    // gets Event_Drag with isDrag true; a corner press reports Event_Zoom with
                    // isDrag false. Both carry the final size.
                    boolean isDrag = dragDirection == RIGHT_BOTTOM ? false : true;
                    dragScaleListener.onCompleteDrag(isDrag ? Event_Drag : Event_Zoom, isDrag, getWidth(), getHeight());
                }
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a last raw x of 400 and a current raw x of 410 give disX 10.
                final int disX = (int) event.getRawX() - lastX;
                final int disY = (int) event.getRawY() - lastY;
                switch (dragDirection) {
                    case RIGHT_BOTTOM:
                        right(v, disX);
                        bottom(v, disY);
                        break;
                    default:
                        center(v, disX, disY);
                        break;
                }
                // A resize first updates ori* through right() and bottom(), then lays out from
                // them and commits the params at once, so the new size survives any layout pass
                // during the drag.
                if (dragDirection == RIGHT_BOTTOM) {
                    v.layout(oriLeft, oriTop, oriRight, oriBottom);
                    resizeView(v);
                }
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
        }
    }

    private void resizeView(View v) {
        FrameLayout.LayoutParams marginLayoutParams = new FrameLayout.LayoutParams(getWidth(),
                getHeight());
        marginLayoutParams.leftMargin = v.getLeft();
        marginLayoutParams.topMargin = v.getTop();
        v.setLayoutParams(marginLayoutParams);
    }

    /* 拖动 */
    private void center(View v, int x, int y) {
        // Shifts all four edges by the delta, then pushes the box back inside 0..zoneMax while
        // keeping its size; e.g. left 380, right 480, x +30 and zoneMaxWidth 500 give 410..510,
        // which is clamped to 400..500.
        int left = v.getLeft() + x;
        int top = v.getTop() + y;
        int right = v.getRight() + x;
        int bottom = v.getBottom() + y;
        if (left < 0) {
            left = 0;
            right = left + v.getWidth();
        }
        // The right and bottom clamps run after the left and top ones, so a panel larger than the
        // zone ends with its right or bottom edge at the limit and a negative left or top.
        if (right > zoneMaxWidth) {
            right = zoneMaxWidth;
            left = right - v.getWidth();
        }
        if (top < 0) {
            top = 0;
            bottom = top + v.getHeight();
        }
        if (bottom > zoneMaxHeight) {
            bottom = zoneMaxHeight;
            top = bottom - v.getHeight();
        }
        v.layout(left, top, right, bottom);
    }

    /* 向上拖拽 */
    private void top(View v, int disY) {
        oriTop += disY;
        if (oriTop < -offset) {
            oriTop = -offset;
        }
        if (oriBottom - oriTop - offset * 2 < 200) {
            oriTop = oriBottom - offset * 2 - 200;
        }
    }

    private void bottom(View v, int disY) {
        // Moves the bottom edge, capped at zoneMaxHeight. If the height would drop below
        // zoneMinHeight, the top follows the drag (not above 0) and the height is pinned to the
        // minimum, so the panel moves instead of shrinking; e.g. top 100, bottom 200, min 100 and
        // disY -20 give 80..180.
        oriBottom += disY;
        if (oriBottom > zoneMaxHeight) {
            oriBottom = zoneMaxHeight;
        }
        // 保持最小值时不可移动
        if (oriBottom - oriTop < zoneMinHeight) {
            oriTop += disY;
            if (oriTop < 0) {
                oriTop = 0;
            }
            oriBottom = oriTop + zoneMinHeight;
        }
    }

    private void right(View v, int disX) {
        // Applies the same rule horizontally, using zoneMaxWidth and zoneMinWidth.
        oriRight += disX;
        if (oriRight > zoneMaxWidth) {
            oriRight = zoneMaxWidth;
        }
        // 保持最小值时不可移动
        if (oriRight - oriLeft < zoneMinWidth) {
            oriLeft += disX;
            if (oriLeft < 0) {
                oriLeft = 0;
            }
            oriRight = oriLeft + zoneMinWidth;
        }
    }

    /* 向左拖拽 */
    private void left(View v, int disX) {
        oriLeft += disX;
        if (oriLeft < -offset) {
            oriLeft = -offset;
        }
        if (oriRight - oriLeft - offset * 2 < 200) {
            oriLeft = oriRight - offset * 2 - 200;
        }
    }

    /* 按下的位置 */
    protected int getDirection(View v, int x, int y) {
        // x and y are relative to the view, and left, right, top and bottom are its edges in the
        // parent, so right - left - x is the distance to the right edge. Corners are tested before
        // edges, and CENTER is the fallback. E.g. for a 300x200 view with a band of 60, a press at
        // (280, 190) is 20 from the right and 10 from the bottom, so it gives RIGHT_BOTTOM.
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        if (x < CLICK_DISTANCE && y < CLICK_DISTANCE) {
            return LEFT_TOP;
        }
        if (y < CLICK_DISTANCE && right - left - x < CLICK_DISTANCE) {
            return RIGHT_TOP;
        }
        if (x < CLICK_DISTANCE && bottom - top - y < CLICK_DISTANCE) {
            return LEFT_BOTTOM;
        }
        if (right - left - x < CLICK_DISTANCE && bottom - top - y < CLICK_DISTANCE) {
            return RIGHT_BOTTOM;
        }

        if (x < CLICK_DISTANCE) {
            return LEFT;
        }
        if (y < CLICK_DISTANCE) {
            return TOP;
        }
        if (right - left - x < CLICK_DISTANCE) {
            return RIGHT;
        }
        if (bottom - top - y < CLICK_DISTANCE) {
            return BOTTOM;
        }
        return CENTER;
    }

    public void setDragScaleListener(DragScaleListener listener) {
        this.dragScaleListener = listener;
    }

    public void setRestore() {
        setRestore(true);
    }

    public void setRestore(boolean isNotify) {
        isMax = false;
        // If nothing was saved, for example when restoring before any maximize, the panel falls
        // back to its minimum size.
        if (inWidth <= 0 || inHeight <= 0) {
            inWidth = zoneMinWidth;
            inHeight = zoneMinHeight;
        }
        setDragLayoutParams(inLeft, inTop, inWidth, inHeight);
        if (isNotify) {
            if (dragScaleListener != null) {
                dragScaleListener.onCompleteDrag(Event_SetIn, false, inWidth, inHeight);
            }
        }
    }

    public void setMaximize() {
        setMaximize(true);
    }

    public void setMaximize(boolean isNotify) {
        isMax = true;
        // The current bounds are saved first so setRestore can return to them. Then width and
        // height -1 (MATCH_PARENT) at margin 0 fill the parent.
        inTop = getTop();
        inLeft = getLeft();
        inWidth = getWidth();
        inHeight = getHeight();
        setDragLayoutParams(0, 0, -1, -1);
        if (isNotify) {
            if (dragScaleListener != null) {
                // Reports the parent's size, because this view keeps its old size until the new
                // params are laid out.
                dragScaleListener.onCompleteDrag(Event_SetOut, false,
                        ((ViewGroup) getParent()).getWidth(), ((ViewGroup) getParent()).getHeight());
            }
        }
    }

    public void setDragLayoutParams(int left, int top, int width, int height) {
        FrameLayout.LayoutParams marginLayoutParams = new FrameLayout.LayoutParams(width, height);
        marginLayoutParams.leftMargin = left;
        marginLayoutParams.topMargin = top;
        setLayoutParams(marginLayoutParams);
    }

    public void performTranslationAnimate(final int endX, final int endY) {
        performTranslationAnimate(endX, endY, getWidth(), getHeight(), null);
    }

    // 位移动画
    public void performTranslationAnimate(final int endX, final int endY, final int endWidth,
                                          final int endHeight, final AnimatorListener listener) {
        // The values 1..100 only mark the final frame. The position comes from the animated
        // fraction between the start left/top and endX/endY; e.g. fraction 0.5 from x 100 to 300
        // gives 200.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        final int startX = getLeft();
        final int startY = getTop();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                int currentX = mEvaluator.evaluate(fraction, startX, endX);
                int currentY = mEvaluator.evaluate(fraction, startY, endY);
                // Each frame lays the view out directly so the move shows at once. The params are
                // written only on the last frame, so the view stays put after the next layout
                // pass.
                layout(currentX, currentY, currentX + endWidth, currentY + endHeight);
                if (currentValue == 100) {
                    // The cast relies on the params being margin params, as set by
                    // setDragLayoutParams and resizeView.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    params.leftMargin = endX;
                    params.topMargin = endY;
                    params.width = endWidth;
                    params.height = endHeight;
                    // While the panel is maximized, the final params ignore the targets and fill
                    // 0..zoneMax.
                    if (isMax) {
                        params.leftMargin = 0;
                        params.topMargin = 0;
                        params.width = zoneMaxWidth;
                        params.height = zoneMaxHeight;
                    }
                    setLayoutParams(params);
                    if (listener != null) {
                        listener.animatorEnd();
                    }
                }
            }
        });
        valueAnimator.setDuration(150).start();
    }

    /**
     * Implemented by the host. onCompleteDrag is called after each gesture and after each notified
     * maximize or restore; bringToFront is called on each ACTION_DOWN while the panel is
     * draggable.
     */
    public interface DragScaleListener {
        void onCompleteDrag(int eventType, boolean isDrag, int width, int height);

        void bringToFront();
    }

    public interface AnimatorListener {
        void animatorEnd();
    }
}
