/*
 * Captures single-finger strokes on a drawing layer and turns each finished stroke into a JSON
 * object handed to a DrawCompleteListener. While collection is on, onTouchEvent copies each touch
 * into a DocMotionEvent and queues it on a HandlerThread that is created on first use. That worker
 * builds three things and then posts the result back to the UI thread: the shared Path, guarded by
 * synchronizing on it; an array of M, Q and L commands; and an integer bounding box. onDraw paints
 * the Path in progress and rebuilds it as a single segment for the straight-line tool. The text
 * tool instead reports a short tap through TextClickListener, and sendDrawText emits the text
 * object; recycle stops the worker.
 */
package com.bokecc.room.drag.view.drawboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.common.utils.TextDrawUtil;
import com.bokecc.sskt.base.CCAtlasClient;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCDrawView extends View {

    private static final String TAG = "CCDrawView";
    private Context context;
    private Paint mPaint;
    private Path mPath;

    /**
     * Start and end of the straight-line tool; mStartX is set to -1 when a line ends so onDraw
     * stops rebuilding the segment.
     */
    private float mStartX, mStartY, mEndX, mEndY;
    /**
     * Previous touch point, used as the quadratic control point for pen strokes and as the press
     * point for text tap detection.
     */
    private float mLastX, mLastY;

    /**
     * Base stroke width; the fluorescent pen paints and reports three times this value.
     */
    private float currentSize = 2;
    private String colorDefaultStudent = "#78a7f5";
    /**
     * Rewritten by checkAlpha into a nine-character #AARRGGBB string and sent as stroke or fill;
     * mPaint keeps its default color until setColor or setCurrentPaintTool runs.
     */
    private String currentColor = colorDefaultStudent;
    private int mRole;
    private int currentPaintTool = Tool_PEN;
    /**
     * True from ACTION_DOWN until handleDrawEnd; it gates path growth, bounding-box updates and
     * stroke completion.
     */
    private boolean canDraw;
    /**
     * When false, touches go to View and nothing is recorded.
     */
    private boolean canCollection;
    /**
     * Internal tool codes, written as mode in the JSON; they differ from the codes passed to
     * setCurrentPaintTool.
     */
    private static final int Tool_PEN = 2;
    private static final int TOOL_FLUORESCENT_PEN = 13;
    private static final int Tool_TEXT = 5;
    private static final int TOOL_STRAIGHT_LINE = 11;
    /**
     * Font size in reference units; sendDrawText scales it by view width over defaultFontWidth but
     * reports it unscaled as fontSize.
     */
    private int mTextSize = 10;
    private final float defaultFontWidth = 600;

    private DrawCompleteListener drawCompleteListener;
    private TextClickListener textClickListener;
    private long mLastClickTime;
    /**
     * Integer bounding box of the current touch in view pixels, written by collectionData on the
     * worker thread and read for the JSON and the text tap position.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Commands of the current stroke, recreated on every ACTION_DOWN and embedded as path in the
     * result.
     */
    private JSONArray jsonArray;
    private static final int AlphaValue = 125;

    /**
     * Worker that handles touches in arrival order; created on the first collected touch and
     * stopped by recycle.
     */
    private HandlerThread mHandlerThread;
    private Handler mWorkHandler;
    private long clickTime;
    /**
     * View height captured at ACTION_DOWN, used as the canvas height for text objects.
     */
    private int mViewHeight;

    public CCDrawView(Context context) {
        super(context);
        initView(context);
    }

    public CCDrawView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CCDrawView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void setTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
    }

    public void setCanCollection(boolean canCollection) {
        this.canCollection = canCollection;
    }

    private void initView(final Context context) {
        this.context = context;
        mPath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(currentSize);
    }

    /**
     * Records the time of every touch for getLastClickTime. When collecting, it consumes the whole
     * gesture so later events keep arriving; otherwise it clears any partial stroke and defers to
     * View.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLastClickTime = System.currentTimeMillis();

        if (canCollection) {
            initWorkThread(event);
            return true;
        } else {
            if (mPath != null) {
                synchronized (mPath) {
                    mPath.reset();
                }
            }
            return super.onTouchEvent(event);
        }

    }

    /**
     * Snapshots the action and the first pointer's coordinates, because the framework reuses the
     * MotionEvent after dispatch, then queues them so the worker sees events in order.
     */
    private void initWorkThread(MotionEvent event) {

        int currentIndex = event.getActionIndex();

        // A multi-finger move ends the current stroke
        if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1) {
            // Rewriting the event itself makes the snapshot carry ACTION_UP, so handleDrawEnd
            // finishes the stroke. canDraw then stays false for the rest of the gesture.
            event.setAction(MotionEvent.ACTION_UP);
        }


        Tools.loge(TAG, "event.getPointerCount()===" + event.getPointerCount() + ",current index" + currentIndex);

        // Built once; its callback routes every message to handleTouchEvent.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("handlerThread");
            mHandlerThread.start();
            mWorkHandler = new Handler(mHandlerThread.getLooper(), new WorkCallback());
        }

        Message message = Message.obtain();
        message.what = 0;

        message.obj = new DocMotionEvent(event.getAction(), event.getX(), event.getY());
        mWorkHandler.sendMessage(message);
    }

    /**
     * Runs on the worker looper; each message carries a DocMotionEvent.
     */
    private class WorkCallback implements Handler.Callback {
        private long clickTime;
        @Override
        public boolean handleMessage(Message msg) {

            DocMotionEvent docMotionEvent = (DocMotionEvent) msg.obj;
            handleTouchEvent(docMotionEvent);

            return true;
        }
    }

    /**
     * Grows the live Path and the command array from one touch. The action is masked, so
     * pointer-down and pointer-up variants reach default and are ignored.
     */
    private void handleTouchEvent(DocMotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        int action = 0;
        int h = getHeight();
        int w = getWidth();


        // Must run before the switch. On ACTION_DOWN it resets the box before canDraw is set. On
        // ACTION_UP it adds the lift point while canDraw is still true, before handleDrawEnd
        // clears it and reads the box.
        collectionData(event);

        action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:


                jsonArray = new JSONArray();

                canDraw = true;
                mStartX = x;
                mStartY = y;
                mLastX = x;
                mLastY = y;

                // Text only records the press time for tap detection and adds no command.
                if (currentPaintTool == Tool_TEXT) {
                    clickTime = SystemClock.uptimeMillis();
                    canDraw = true;
                } else {
                    synchronized (mPath) {
                        mPath.reset();
                        mPath.moveTo(x, y);
                    }
                    // The first command is [M, x, y], e.g. [M, 40.0, 60.0] for a press at (40,
                    // 60).
                    JSONArray jsonArray1 = new JSONArray();
                    jsonArray1.put("M");
                    try {
                        jsonArray1.put(x);
                        jsonArray1.put(y);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonArray1);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPaintTool == Tool_TEXT) {
                    break;
                }


                if (canDraw) {

                    JSONArray multipleLinejsonArray = new JSONArray();
                    // Tools other than pen, fluorescent pen and straight line, such as a code
                    // setCurrentPaintTool left unmapped, add nothing on a move, so their path
                    // holds only M and L.
                    if (currentPaintTool == Tool_PEN || currentPaintTool == TOOL_FLUORESCENT_PEN) {
                        multipleLinejsonArray.put("Q");
                    } else if (currentPaintTool == TOOL_STRAIGHT_LINE) {
                        // Straight lines add no command while moving; only the end point drawn by
                        // onDraw changes.
                        mEndX = x;
                        mEndY = y;
                    }

                    if (currentPaintTool == Tool_PEN || currentPaintTool == TOOL_FLUORESCENT_PEN) {
                        // Smooth the stroke with a quadratic curve through the midpoint
                        try {
                            multipleLinejsonArray.put(mLastX);
                            multipleLinejsonArray.put(mLastY);
                            // The previous point is the control point and the midpoint is the end
                            // point: last (10, 10) and new (20, 30) give [Q, 10, 10, 15, 20].
                            float endX = (mLastX + x) / 2;
                            float endY = (mLastY + y) / 2;
                            multipleLinejsonArray.put(endX);
                            multipleLinejsonArray.put(endY);
                            synchronized (mPath) {
                                mPath.quadTo(mLastX, mLastY, endX, endY);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mLastX = x;
                        mLastY = y;
                        jsonArray.put(multipleLinejsonArray);
                    }

                    // Redraw request from the worker thread; onDraw reads mPath under the same
                    // lock.
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleDrawEnd(x, y);
                break;
            default:
                break;
        }
    }

    /**
     * Finishes a stroke once; further up or cancel events in the gesture return early because
     * canDraw is already false.
     */
    private void handleDrawEnd(float x, float y) {
        if (!canDraw) {
            return;
        }
        canDraw = false;

        if (currentPaintTool == TOOL_STRAIGHT_LINE) {
            // A negative start stops onDraw from rebuilding the line. Execution then falls through
            // to the shared code, so the line is sent as [M, press point] then [L, lift point].
            mStartX = -1;
        } else if (currentPaintTool == Tool_TEXT) {
            // A short tap without movement opens text input at the touch point
            ViewConfiguration configuration = ViewConfiguration.get(context);
            int touchSlop = configuration.getScaledTouchSlop();
            // mLastX and mLastY still hold the press point for text, because moves never update
            // them; a tap needs the lift within touch slop and under 300 ms of uptime since
            // ACTION_DOWN.
            boolean click = (Math.abs(x - mLastX) <= touchSlop) && (Math.abs(y - mLastY) <= touchSlop);
            if (click && SystemClock.uptimeMillis() - clickTime < 300) {
                // Runs on the UI thread with the box corner, which can sit a few pixels off the
                // press point if the finger moved within the slop.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (textClickListener != null) {
                            textClickListener.onClick(left, top);
                        }

                    }
                });

            }
            // Text never produces a stroke object here; it is sent through sendDrawText.
            return;
        }

        JSONArray multipleLinejsonArray = new JSONArray();
        // Every stroke ends with [L, x, y] at the lift point; this is not added to mPath, which is
        // reset right after.
        multipleLinejsonArray.put("L");
        try {
            multipleLinejsonArray.put(x);
            multipleLinejsonArray.put(y);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(multipleLinejsonArray);

        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", currentPaintTool);
            // The id joins the pusher user id and the current wall-clock time in milliseconds.
            jsonObject.put("pathId", CCAtlasClient.getInstance().getUserIdInPusher() + "_" + System.currentTimeMillis());
            jsonObject.put("angle", 0);
            jsonObject.put("left", left);
            jsonObject.put("top", top);
            jsonObject.put("stroke", currentColor);
            float width;
            if (currentPaintTool == TOOL_FLUORESCENT_PEN) {
                width = currentSize * 3;
            } else {
                width = currentSize;
            }
            jsonObject.put("strokeWidth", width);
            jsonObject.put("strokeLineCap", "round");
            jsonObject.put("strokeLineJoin", "round");
            // Width and height never fall below the stroke width: a tap leaves a 1 x 1 box, so a
            // fluorescent pen with currentSize 2 gives 6 for both.
            if (right - left < width) {
                jsonObject.put("width", (int) width);
            } else {
                jsonObject.put("width", right - left);
            }
            if (bottom - top < width) {
                jsonObject.put("height", (int) width);
            } else {
                jsonObject.put("height", bottom - top);
            }
            // Canvas size is read at completion; text objects use the height captured at
            // ACTION_DOWN instead.
            jsonObject.put("addCanvasW", getWidth());
            jsonObject.put("addCanvasH", getHeight());
            jsonObject.put("canvasW", getWidth());
            jsonObject.put("canvasH", getHeight());
            jsonObject.put("scaleX", 1);
            jsonObject.put("scaleY", 1);
            jsonObject.put("flipX", false);
            jsonObject.put("flipY", false);
            JSONObject centerPoint = new JSONObject();
            // Integer midpoint by shift: left 10 and right 31 give centerX 20.
            centerPoint.put("centerX", (left + right) >> 1);
            centerPoint.put("centerY", (top + bottom) >> 1);
            jsonObject.put("centerPoint", centerPoint);
            jsonObject.put("addCenterX", (left + right) >> 1);
            jsonObject.put("addCenterY", (top + bottom) >> 1);
            jsonObject.put("path", jsonArray);

            Tools.loge(TAG, "handleDrawEnd width :" + (right - left) + ", height:" + (bottom - top));

            // Clearing the path and notifying happen on the UI thread, so the listener never runs
            // on the worker.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mPath != null) {
                        synchronized (mPath) {
                            mPath.reset();
                        }
                    }
                    invalidate();

                    if (drawCompleteListener != null) {
                        drawCompleteListener.drawComplete(jsonObject);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the touch's integer bounding box. ACTION_DOWN seeds a 1 x 1 box at the press point and
     * records the view height; later events only widen it while canDraw is true.
     */
    private void collectionData(DocMotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                left = (int) event.getX();
                mViewHeight = getHeight();
                top = (int) event.getY();
                right = left + 1;
                bottom = top + 1;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                if (!canDraw) {
                    return;
                }
                // A straight line is bounded by its two ends, so moves are skipped and only the
                // lift point widens the box.
                if (currentPaintTool == TOOL_STRAIGHT_LINE && event.getAction() == MotionEvent.ACTION_MOVE) {
                    return;
                }

                // Grow the bounding box of the stroke
                int x = (int) event.getX();
                int y = (int) event.getY();
                // left < right and top < bottom hold from the seed onward, so a point can pass at
                // most one edge per axis and else-if is enough.
                if (x < left) {
                    left = x;
                } else if (x > right) {
                    right = x;
                }
                if (y < top) {
                    top = y;
                } else if (y > bottom) {
                    bottom = y;
                }

                Tools.loge(TAG, "width :" + (right - left) + ", height:" + (bottom - top));
                break;
            default:
                break;
        }
    }

    public void setDrawCompleteListener(DrawCompleteListener drawCompleteListener) {
        this.drawCompleteListener = drawCompleteListener;
    }

    /**
     * Draws only the stroke in progress; finished strokes are not kept in this view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Tools.log(TAG, "======onDraw=======");

        try {
            if (mPath != null) {
                synchronized (mPath) {
                    // For the straight-line tool the path is rebuilt each frame as one segment
                    // from the press point to the latest move point, as long as mStartX is not
                    // negative.
                    if (currentPaintTool == TOOL_STRAIGHT_LINE) {
                        if (mStartX >= 0) {
                            mPath.reset();
                            mPath.moveTo(mStartX, mStartY);
                            mPath.lineTo(mEndX, mEndY);
                        }
                    }
                    canvas.drawPath(mPath, mPaint);
                }
            }
        } catch (Exception e) {
            Tools.handleException(TAG, e);
        }
    }

    /**
     * Applies the width to mPaint at once, tripled for the fluorescent pen, matching how
     * handleDrawEnd reports it.
     */
    public void setStrokeWidth(float currentSize) {
        Tools.log(TAG, "setStrokeWidth:" + currentSize);
        this.currentSize = currentSize;
        if (currentPaintTool == TOOL_FLUORESCENT_PEN) {
            mPaint.setStrokeWidth(currentSize * 3);
        } else {
            mPaint.setStrokeWidth(currentSize);
        }
    }

    /**
     * Parses the color as given, then checkAlpha rewrites its alpha for the current tool and
     * applies it again.
     */
    public void setColor(String color) {
        Tools.log(TAG, "setColor color:" + color);
        currentColor = color;
        mPaint.setColor(Color.parseColor(currentColor));
        checkAlpha();
    }

    /**
     * Reapplies width and alpha for the current tool, so it runs on every tool or color change.
     * #78a7f5 with the pen becomes #FF78a7f5, and switching to the fluorescent pen turns that into
     * #7F78a7f5. Strings of other lengths are logged and kept as they are.
     */
    private void checkAlpha() {
        String strCurrentColor = currentColor;

        // The fluorescent pen is drawn half transparent
        String alpha = "#" + (currentPaintTool == TOOL_FLUORESCENT_PEN ? "7F" : "FF");

        if (currentPaintTool == TOOL_FLUORESCENT_PEN) {
            mPaint.setStrokeWidth(currentSize * 3);
        } else {
            mPaint.setStrokeWidth(currentSize);
        }

        if ((strCurrentColor.length() == 7) && strCurrentColor.startsWith("#")) {
            currentColor = strCurrentColor.replace("#", alpha);
        } else if (strCurrentColor.length() == 9 && strCurrentColor.startsWith("#")) {
            currentColor = alpha + strCurrentColor.substring(3);
        } else {
            Tools.loge(TAG, "Abnormal color format ..." + currentColor);
        }

        mPaint.setColor(Color.parseColor(currentColor));

    }

    /**
     * Maps caller codes to internal ones: 1 pen, 2 text, 4 fluorescent pen, 7 straight line; any
     * other value is stored unchanged. Passing 2 therefore selects text, not the internal pen code
     * 2.
     */
    public void setCurrentPaintTool(int tool) {
        switch (tool) {
        case 1:
            tool = Tool_PEN;
            break;
        case 2:
            tool = Tool_TEXT;
            break;
        case 4:
            tool = TOOL_FLUORESCENT_PEN;
            break;
        case 7:
            tool = TOOL_STRAIGHT_LINE;
            break;
        default:
            break;
        }

        currentPaintTool = tool;
        checkAlpha();
    }

    /**
     * Wall-clock time of the latest touch on this view, updated whether or not collection is on.
     */
    public long getLastClickTime() {
        return mLastClickTime;
    }

    public void setTextClickListener(TextClickListener textClickListener) {
        this.textClickListener = textClickListener;
    }

    /**
     * Emits a text object at left/top, the corner the text tap reported. Font size is scaled to
     * the view width: mTextSize 10 on a 1200-pixel-wide view gives 20.
     */
    protected void sendDrawText(final String text) {

        mPaint.setTextSize((int) (mTextSize * getWidth() / defaultFontWidth));
        // The first two entries are taken as the text block's width and height, rounded up.
        float[] rectSize = TextDrawUtil.autoSplitText2(text, mPaint);
        int width = (int) Math.ceil(rectSize[0]);
        int height = (int) Math.ceil(rectSize[1]);

        Tools.loge(TAG, "width=" + width + ", height=" + height);
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", currentPaintTool);
            jsonObject.put("pathId", CCAtlasClient.getInstance().getUserIdInPusher() + "_" + System.currentTimeMillis());
            jsonObject.put("angle", 0);
            jsonObject.put("opacity", 1);
            jsonObject.put("left", left);
            jsonObject.put("top", top);
            jsonObject.put("fill", currentColor);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("addCanvasW", getWidth());
            jsonObject.put("addCanvasH", mViewHeight);
            jsonObject.put("canvasW", getWidth());
            jsonObject.put("canvasH", mViewHeight);
            jsonObject.put("scaleX", 1);
            jsonObject.put("scaleY", 1);
            jsonObject.put("flipX", false);
            jsonObject.put("flipY", false);
            jsonObject.put("text", text);
            jsonObject.put("fontSize", mTextSize);

            JSONObject centerPoint = new JSONObject();
            // The center uses integer halves of the measured size, so a width of 45 adds 22.
            int centerX = left + width / 2;
            int centerY = top + height / 2;
            centerPoint.put("centerX", centerX);
            centerPoint.put("centerY", centerY);
            jsonObject.put("addCenterX", centerX);
            jsonObject.put("addCenterY", centerY);
            jsonObject.put("centerPoint", centerPoint);

            Tools.loge(TAG, "handleDrawEnd width :" + (right - left) + ", height:" + (bottom - top));

            // Delivered on the UI thread, like stroke objects.
            post(new Runnable() {
                @Override
                public void run() {
                    if (drawCompleteListener != null) {
                        drawCompleteListener.drawComplete(jsonObject);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Estimates the pixel size of text laid out within tvWidth. Carriage returns are dropped and
     * the text is split on newlines, which discards trailing empty lines. A line that fits counts
     * once and can widen the result; a longer line is wrapped character by character, adding a
     * line per wrap and fixing the width at tvWidth. Two lines measuring 20 and 30 with tvWidth
     * 100 and lineHeight 10 give [30, 20].
     */
    public static int[] autoSplitText(String content, final Paint tvPaint, final int tvWidth, int lineHeight) {
        int[] rectSize = new int[2];
        float tempWidth = 0;
        int lineCount = 0;
        StringBuilder stringBuilder = new StringBuilder();

        int totalWidth = 0;

        String[] enterSeparateTxt = content.replaceAll("\r", "").split("\n");
        for (String block : enterSeparateTxt) {
            int textWidth = (int) tvPaint.measureText(block);
            if (textWidth > tvWidth) {
                // Wrap the line character by character
                int length = block.length();
                tempWidth = 0;
                for (int i = 0; i < length; i++) {
                    final char item = block.charAt(i);
                    tempWidth += tvPaint.measureText(String.valueOf(item));

                    // An overflowing character starts a new line whose running width is that
                    // character alone.
                    if (tempWidth <= tvWidth) {
                        stringBuilder.append(item);
                    } else {
                        lineCount++;
                        stringBuilder.append("\n").append(item);
                        tempWidth = tvPaint.measureText(String.valueOf(item));
                    }
                }
                totalWidth = tvWidth;
            } else {
                if (textWidth > totalWidth) {
                    totalWidth = textWidth;
                }
                stringBuilder.append(block);
            }
            // Every block counts as at least one line.
            lineCount++;
            stringBuilder.append("\n");

        }

        if (!content.endsWith("\n")) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        for (String str : stringBuilder.toString().split("\n")) {
        }

        Tools.loge(TAG, "lineCount：" + lineCount);

        rectSize[0] = totalWidth;
        // Height is line count times the given line height; only the two measurements are
        // returned.
        rectSize[1] = lineCount * lineHeight;
        return rectSize;
    }

    /**
     * Uses the tight bounds of the given text, so the result depends on its glyphs rather than the
     * font's full line spacing.
     */
    private static int getLineHeight(final Paint paint, final String text) {
        final Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        Tools.loge(TAG, "行高：" + rect.height());
        return rect.height();
    }

    /**
     * Receives the corner of the tapped area on the UI thread.
     */
    protected interface TextClickListener {
        public void onClick(int x, int y);
    }

    /**
     * Called on the UI thread with each finished stroke or text object.
     */
    public interface DrawCompleteListener {
        public void drawComplete(JSONObject jsonObject);
    }

    /**
     * Drops queued touches and stops the worker looper; a stroke still in the queue is never
     * reported.
     */
    public void recycle() {
        try {

            if (mWorkHandler != null) {
                mWorkHandler.removeCallbacksAndMessages(null);
            }

            if (mHandlerThread != null) {
                mHandlerThread.quit();
            }

        } catch (Exception e) {
            Tools.handleException(TAG, e);
        }
    }

    /**
     * Copy of one touch: the raw action, pointer index bits included, and the first pointer's
     * coordinates.
     */
    private class DocMotionEvent implements Serializable {
        private int action;
        private float x;
        private float y;

        DocMotionEvent(int action, float x, float y) {
            this.action = action;
            this.x = x;
            this.y = y;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

    }

}
