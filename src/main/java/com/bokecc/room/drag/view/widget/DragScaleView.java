package com.bokecc.room.drag.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bokecc.common.utils.Tools;

/**
 * A floating window inside its parent that can be dragged, resized, maximised and hidden.
 */
public class DragScaleView extends FrameLayout {

    /**
     * Kind of window for setType: a video keeps 16:9 while it is resized; other kinds resize
     * freely.
     */
    public static final int TYPE_VIDEO = 0;

    /**
     * Events onCompleteDrag reports.
     */
    public static final int EVENT_DRAG = 0;
    public static final int EVENT_SCALE = 1;
    public static final int EVENT_OUT = 2;
    public static final int EVENT_IN = 3;

    /**
     * Size of the bottom-right corner a press there resizes from.
     */
    private final int cornerSize = Tools.dipToPixel(30);
    private final int minSize = Tools.dipToPixel(60);
    private final int touchSlop;

    private OnCompleteDragListener onCompleteDragListener;
    private OnClickDragButtonListener onClickDragButtonListener;
    private boolean onlyClickable;
    private boolean inout;
    private boolean dragGone;
    /**
     * -1 means no type was set, so resizing is free.
     */
    private int type = -1;

    private float downX;
    private float downY;
    private boolean scaling;
    private boolean moved;
    private int startLeft;
    private int startTop;
    private int startWidth;
    private int startHeight;

    /**
     * Bounds the window had before it went out, to go back to.
     */
    private int inLeft;
    private int inTop;
    private int inWidth;
    private int inHeight;

    public DragScaleView(Context context) {
        this(context, null);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnCompleteDragListener(OnCompleteDragListener listener) {
        onCompleteDragListener = listener;
    }

    public void setOnClickDragButtonpListener(OnClickDragButtonListener listener) {
        onClickDragButtonListener = listener;
    }

    /**
     * True while the window fills its parent.
     */
    public boolean isInout() {
        return inout;
    }

    /**
     * Fills the parent, keeping the current bounds to come back to with setIn.
     */
    public void setOut() {
        goOut();
        if (onClickDragButtonListener != null) {
            onClickDragButtonListener.onInOut(true);
        }
        ViewGroup parent = (ViewGroup) getParent();
        // Without a parent, the window's own size is reported.
        completeDrag(EVENT_OUT, parent == null ? getWidth() : parent.getWidth(), parent == null ? getHeight() : parent.getHeight());
    }

    /**
     * Comes back from filling the parent to the bounds kept then.
     */
    public void setIn() {
        inout = false;
        setBounds(inLeft, inTop, inWidth, inHeight);
        if (onClickDragButtonListener != null) {
            onClickDragButtonListener.onInOut(false);
        }
        completeDrag(EVENT_IN, inWidth, inHeight);
    }

    /**
     * Starts the window filling its parent, with its present layout size as the size setIn comes
     * back to.
     */
    public void setFull() {
        // Unlike setOut, this tells neither listener.
        goOut();
    }

    private void goOut() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Bounds are kept only on the first going out. A second setOut or setFull while out would
        // otherwise store the full-parent size.
        if (params != null && !inout) {
            // MATCH_PARENT and WRAP_CONTENT are negative, so the laid-out size is kept instead.
            inWidth = params.width > 0 ? params.width : getWidth();
            inHeight = params.height > 0 ? params.height : getHeight();
            // Without margin params, inLeft and inTop keep whatever they held before.
            if (params instanceof MarginLayoutParams) {
                inLeft = ((MarginLayoutParams) params).leftMargin;
                inTop = ((MarginLayoutParams) params).topMargin;
            }
        }
        inout = true;
        setBounds(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Hides (true) or shows (false) the window.
     */
    public void setDragGone(boolean gone) {
        dragGone = gone;
        setVisibility(gone ? GONE : VISIBLE);
        if (onClickDragButtonListener != null) {
            if (gone) {
                onClickDragButtonListener.onHide(true);
            } else {
                onClickDragButtonListener.onShow(false);
            }
        }
    }

    /**
     * True makes the window a plain clickable view that cannot be dragged or resized.
     */
    public void setOnlyClickable(boolean onlyClickable) {
        this.onlyClickable = onlyClickable;
        if (onClickDragButtonListener != null) {
            onClickDragButtonListener.setOnlyClick(onlyClickable);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    private void setBounds(int left, int top, int width, int height) {
        // Each call replaces the layout params. The position lives only in the left and top
        // margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When only clickable, nothing is intercepted and touches go to the plain View handling.
        if (onlyClickable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                // Down is never intercepted, so a child can still take a tap; the recorded start
                // is what onTouchEvent uses if a later move is intercepted.
                return false;
            case MotionEvent.ACTION_MOVE:
                // A child's touch becomes a drag once the finger really moves.
                return Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onlyClickable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Jitter within touchSlop is ignored until the first real move. After that, moved
                // stays true, so the gesture can no longer end as a click.
                if (!moved && Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    return true;
                }
                moved = true;
                if (scaling) {
                    scale((int) dx, (int) dy);
                } else {
                    drag((int) dx, (int) dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that never left touchSlop is a click. Otherwise the size is reported
                // from the params that drag or scale just set.
                if (!moved) {
                    performClick();
                } else {
                    completeDrag(scaling ? EVENT_SCALE : EVENT_DRAG, getLayoutParams().width, getLayoutParams().height);
                }
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent event) {
        downX = event.getRawX();
        downY = event.getRawY();
        moved = false;
        // The gesture works from these start bounds plus the total finger offset, so steps never
        // add up rounding errors.
        startLeft = getLeft();
        startTop = getTop();
        startWidth = getWidth();
        startHeight = getHeight();
        // A press counts as a resize only inside the bottom-right cornerSize square, in view
        // coordinates: with a width of 300 px and a cornerSize of 90 px, x must exceed 210.
        scaling = event.getX() > getWidth() - cornerSize && event.getY() > getHeight() - cornerSize;
    }

    /**
     * Moves the window, keeping it inside its parent.
     */
    private void drag(int dx, int dy) {
        View parent = (View) getParent();
        // The window is clamped to the parent, with the right or bottom edge tested before 0. With
        // a parent of 1000, a width of 300, startLeft 600 and dx 200: min(800, 700) = 700. If the
        // window is wider than the parent, left becomes 0.
        int left = Math.max(0, Math.min(startLeft + dx, parent.getWidth() - startWidth));
        int top = Math.max(0, Math.min(startTop + dy, parent.getHeight() - startHeight));
        // Moving or resizing means the window no longer fills its parent.
        inout = false;
        setBounds(left, top, startWidth, startHeight);
    }

    /**
     * Resizes the window from its bottom-right corner, inside its parent and not below a minimum
     * size; a video keeps 16:9.
     */
    private void scale(int dx, int dy) {
        View parent = (View) getParent();
        // The window cannot grow past the parent's right or bottom edge. minSize is applied last,
        // so it wins when the room left is smaller.
        int width = Math.max(minSize, Math.min(startWidth + dx, parent.getWidth() - startLeft));
        int height = Math.max(minSize, Math.min(startHeight + dy, parent.getHeight() - startTop));
        // The height follows the width, with integer division: 320 gives 180. If that runs past
        // the bottom, the width follows the height instead: a parent of 600 with startTop 450
        // gives height 150 and width 266.
        if (type == TYPE_VIDEO) {
            height = width * 9 / 16;
            if (startTop + height > parent.getHeight()) {
                height = parent.getHeight() - startTop;
                width = height * 16 / 9;
            }
        }
        inout = false;
        setBounds(startLeft, startTop, width, height);
    }

    private void completeDrag(int event, int width, int height) {
        if (onCompleteDragListener != null) {
            onCompleteDragListener.onCompleteDrag(event, dragGone, width, height);
        }
    }

    /**
     * Told after the window was hidden or shown, went out or in, or became (not) only clickable.
     */
    public interface OnClickDragButtonListener {
        void onHide(boolean isHideVideoView);

        void onShow(boolean isHideVideoView);

        void onInOut(boolean isOut);

        void setOnlyClick(boolean isClick);
    }

    /**
     * Told when a drag, resize, out or in has ended: the event (EVENT_...), whether the window is
     * hidden, and its new width and height in px.
     */
    public interface OnCompleteDragListener {
        void onCompleteDrag(int event, boolean isHideVideoView, int width, int height);
    }
}
