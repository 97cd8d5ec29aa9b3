package com.bokecc.ccdocview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bokecc.ccdocview.model.DrawInfo;
import com.bokecc.ccdocview.model.PageInfo;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.doc.DrawTextBean;
import com.bokecc.sskt.base.doc.LinePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawing layer over a document page. It paints the page's strokes (kept in DrawInfo) on a
 * bitmap of its size, lets a user with the right draw lines, highlighter strokes, straight lines
 * and text, and sends them, undo and clear to the room through CCAtlasClient.
 */
public class DocView extends View {

    private static final String TAG = "DocView";

    /** Tool codes of the paint menu. */
    private static final int TOOL_PEN = 1;
    private static final int TOOL_TEXT = 2;
    private static final int TOOL_FLUORESCENT_PEN = 4;
    private static final int TOOL_STRAIGHT_LINE = 7;

    /** Draw types of the room's draw messages (see DrawInfo). */
    private static final int TYPE_CLEAR = 0;
    private static final int TYPE_LINE = 2;
    private static final int TYPE_TEXT = 5;
    private static final int TYPE_LINE_PEN = 11;
    private static final int TYPE_NITE_WRITER_PEN = 13;

    /** With timely paint a stroke goes out in pieces of this many points while it is drawn. */
    private static final int TIMELY_POINTS = 10;

    private final DrawInfo drawInfo;
    private PageInfo pageInfo = new PageInfo();
    private DocWebView docWebView;
    private TextClickListener textClickListener;

    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    /** A received graphic that can be painted on top of the bitmap, when drawOnce allows it. */
    private DrawInfo.DrawGraphic pendingGraphic;
    private boolean needFullRepaint = true;
    private boolean drawOnce;

    private boolean timelyPaint;
    private boolean useThumbnail;
    private boolean canDraw;
    private int currentPaintTool = TOOL_PEN;
    private float strokeWidth = 2;
    private String color = "#E33423";
    private int textSize = 12;
    private long lastClickTime;
    private int docWidth;
    private int docHeight;

    /**
     * Own strokes already painted here, by draw id, with how many copies the room may still send
     * back (the socket hands them back at once while the class is not live).
     */
    private final Map<String, Integer> ownStrokes = new HashMap<>();

    private final Path path = new Path();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<LinePoint> points;
    private int sentPoints;
    private String drawId;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /** Where the text goes, in fractions of the view; negative while no place was tapped. */
    private float textX = -1;
    private float textY = -1;
    private String inTimeText;

    public DocView(Context context) {
        this(context, null);
    }

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawInfo = new DrawInfo(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * With timely paint the room sees a stroke while it is being drawn; without, when it ends.
     */
    public void setTimelyPaint(boolean timelyPaint) {
        this.timelyPaint = timelyPaint;
    }

    /**
     * A thumbnail only shows the strokes; it takes no drawing.
     */
    public void setUseThumbnail(boolean useThumbnail) {
        this.useThumbnail = useThumbnail;
    }

    /**
     * The web view under this layer, which shows the document pages this layer is given.
     */
    public void setDocWebViewSetVisibility(DocWebView docWebView) {
        this.docWebView = docWebView;
    }

    public void setTextClickListener(TextClickListener textClickListener) {
        this.textClickListener = textClickListener;
    }

    /**
     * Whether this user may draw; without it touches go through to the document.
     */
    public void setNoInterceptor(boolean canDraw) {
        this.canDraw = canDraw;
        if (!canDraw) {
            // A stroke in progress is dropped; points not yet sent are never sent.
            cancelStroke();
        }
    }

    public void setCurrentPaintTool(int tool) {
        currentPaintTool = tool;
        // Leaving the text tool drops the tapped place and the typed preview, so the next text
        // needs a new tap.
        if (tool != TOOL_TEXT) {
            textX = -1;
            inTimeText = null;
            invalidate();
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setColor(String hexColor) {
        color = hexColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    /**
     * The page now shown: its strokes are painted at the next startDrawPaint, once it has loaded.
     */
    public synchronized void setDocBackground(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
        pendingGraphic = null;
        needFullRepaint = true;
        textX = -1;
        inTimeText = null;
        cancelStroke();
        // Erased now so the old page's strokes never show over the new page while it loads.
        if (cacheBitmap != null) {
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /**
     * Loads a page change (the value of a page_change message) into the web view, which takes it
     * as a message, in "value".
     */
    public void setWebViewData(JSONObject pageJson) {
        if (docWebView != null) {
            try {
                docWebView.setPPTBackground(new JSONObject().put("value", pageJson), false);
            } catch (JSONException e) {
                Tools.handleException(TAG, e);
            }
        }
    }

    /**
     * Loads the last page change of the history into the web view, which keeps it until its page
     * has loaded.
     */
    public void setHistoryData(JSONObject historyJson) {
        if (docWebView != null) {
            docWebView.setDocHistory(historyJson);
        }
    }

    /**
     * The document area in pixels; the zoom mode is the parent's to apply.
     */
    public void setDocFrame(int docWidth, int docHeight, int scaleMode) {
        this.docWidth = docWidth;
        this.docHeight = docHeight;
        requestLayout();
    }

    public int getDocWidth() {
        // Falls back to the view's own size while no frame was set (zero or less).
        return docWidth > 0 ? docWidth : getWidth();
    }

    public int getDocHeight() {
        return docHeight > 0 ? docHeight : getHeight();
    }

    public boolean isWhiteboard() {
        return "WhiteBorad".equals(pageInfo.getDocId());
    }

    /**
     * The strokes of the shown document, page by page.
     */
    public Map<Integer, List<DrawInfo.DrawGraphic>> getCurrentData() {
        return drawInfo.getCurrentData(pageInfo.getDocId());
    }

    /**
     * Takes a received draw message's data (line, shape, text, undo, clear…); it shows at the next
     * startDrawPaint. An own stroke that the room sends back is not taken twice.
     */
    public synchronized void drawContent(JSONObject data) {
        String id = data.optString("drawid");
        Integer echoes = ownStrokes.get(id);
        // Only messages carrying "draw" (strokes and text) are matched against own ids, so an undo
        // or clear with an own id still goes through. Each copy uses up one count, and the id is
        // forgotten at the last.
        if (data.has("draw") && echoes != null) {
            if (echoes <= 1) {
                ownStrokes.remove(id);
            } else {
                ownStrokes.put(id, echoes - 1);
            }
            return;
        }
        DrawInfo.DrawGraphic graphic = drawInfo.addDrawInfo(data);
        // A graphic for another document or page is kept in drawInfo but only painted when that
        // page is shown.
        boolean onPage = TextUtils.equals(data.optString("docid"), pageInfo.getDocId())
                && data.optInt("page") == pageInfo.getPageIndex();
        // Highlighter pieces merge with the stroke before them, so they are painted afresh.
        if (graphic == null || data.optInt("type") == TYPE_NITE_WRITER_PEN) {
            needFullRepaint = true;
        } else if (onPage) {
            // Only one graphic can wait to be painted on top; a second one before the next
            // startDrawPaint forces a full repaint, so neither is lost.
            if (pendingGraphic == null) {
                pendingGraphic = graphic;
            } else {
                needFullRepaint = true;
            }
        }
    }

    /**
     * Takes a list of draw messages, e.g. the history; each item is the data itself or carries it
     * in "data" (as a JSON string or object).
     */
    public synchronized void drawContent(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                Object data = item.opt("data");
                if (data instanceof String) {
                    drawInfo.addDrawInfo(new JSONObject((String) data));
                } else if (data instanceof JSONObject) {
                    drawInfo.addDrawInfo((JSONObject) data);
                } else {
                    drawInfo.addDrawInfo(item);
                }
            } catch (JSONException e) {
                Tools.handleException(TAG, e);
            }
        }
        // Many graphics may have come in, so the page is always painted afresh.
        needFullRepaint = true;
    }

    /**
     * Takes the strokes of a whole document (as getCurrentData gives them, e.g. from another
     * view of the same document).
     */
    public synchronized void drawContent(String docId, Map drawData) {
        drawInfo.addDrawInfo(docId, drawData);
        needFullRepaint = true;
    }

    /**
     * Lets the next startDrawPaint paint only the one graphic just received, on top of what is
     * painted, instead of painting the page afresh.
     */
    public void enableDrawOnce() {
        drawOnce = true;
    }

    public void disableDrawOnce() {
        drawOnce = false;
    }

    /**
     * Paints the shown page's strokes: only the graphic just received when drawOnce allows it,
     * otherwise all of them afresh.
     */
    public synchronized void startDrawPaint() {
        // With no bitmap yet, the flags stay set; onSizeChanged paints everything once the view
        // has a size.
        if (cacheBitmap != null) {
            if (drawOnce && !needFullRepaint && pendingGraphic != null) {
                drawInfo.startDrawing(pageInfo, cacheCanvas, cacheBitmap.getWidth(), cacheBitmap.getWidth(), pendingGraphic);
            } else {
                repaint();
            }
            // Reset after either branch, so the next received graphic is judged on its own.
            pendingGraphic = null;
            needFullRepaint = false;
        }
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate();
    }

    private void repaint() {
        // Painting only adds to the bitmap, so it is erased first or removed strokes would stay.
        cacheBitmap.eraseColor(Color.TRANSPARENT);
        drawInfo.startDrawing(pageInfo, cacheCanvas, cacheBitmap.getWidth(), cacheBitmap.getWidth(), null);
    }

    /**
     * Undoes the last stroke on this page: any stroke for the teacher and the assistant, one's own
     * for everyone else. The room is told.
     */
    public synchronized void teacherUndo() {
        int role = CCAtlasClient.getInstance().getRole();
        // Roles 0 and 4 undo any stroke on the page; every other role only strokes carrying its
        // own user id.
        if (role == 0 || role == 4) {
            drawInfo.teacherUndo(pageInfo.getFileName(), pageInfo.getPageIndex(), pageInfo.getDocId());
        } else {
            drawInfo.studentUndo(CCAtlasClient.getInstance().getUserIdInPusher(), pageInfo.getFileName(),
                    pageInfo.getPageIndex(), pageInfo.getDocId());
        }
        needFullRepaint = true;
        startDrawPaint();
    }

    /**
     * Clears every stroke of this page, for the whole room.
     */
    public synchronized void clear() {
        // The clear gets its own draw id, and is applied here before it is sent.
        String id = newDrawId();
        try {
            JSONObject data = new JSONObject();
            data.put("type", TYPE_CLEAR);
            data.put("docid", pageInfo.getDocId());
            data.put("page", pageInfo.getPageIndex());
            data.put("drawid", id);
            // A clear carries no "draw", so drawContent takes any copy of it the room sends back.
            drawInfo.addDrawInfo(data);
        } catch (JSONException e) {
            Tools.handleException(TAG, e);
        }
        // CCAtlasClient.clear takes the file name first and the document id third.
        CCAtlasClient.getInstance().clear(pageInfo.getFileName(), pageInfo.getPageIndex(), pageInfo.getDocId(), id);
        needFullRepaint = true;
        startDrawPaint();
    }

    /**
     * Forgets every stroke shown here, without telling the room.
     */
    public synchronized void clearLocalDraw() {
        drawInfo.clearAll();
        ownStrokes.clear();
        needFullRepaint = true;
        startDrawPaint();
    }

    /**
     * Shows the text being typed where the text tool was tapped.
     */
    public void showInTimeText(String text) {
        inTimeText = text;
        invalidate();
    }

    /**
     * Sends the typed text, placed where the text tool was tapped, and shows it here.
     */
    public synchronized void sendDrawText(String text) {
        // Nothing is sent without a tapped place, with empty text, or before the view has a size.
        if (textX < 0 || TextUtils.isEmpty(text) || getWidth() == 0) {
            return;
        }
        String id = newDrawId();
        int width = getWidth();
        int height = getHeight();
        DrawTextBean bean = new DrawTextBean();
        bean.setPusherType(TYPE_TEXT);
        bean.setCurrentDocId(pageInfo.getDocId());
        bean.setCurrentFileName(pageInfo.getFileName());
        bean.setCurrentPage(pageInfo.getPageIndex());
        bean.setCurrentColor(color);
        bean.setCurrentSize(strokeWidth);
        bean.setCurrentDrawId(id);
        bean.setDrawWidth(width);
        bean.setDrawHeight(height);
        bean.setX(textX);
        bean.setY(textY);
        bean.setLabel(text);
        bean.setPpt_width(width);
        bean.setPpt_Height(height);
        bean.setTextSize(textSize);
        try {
            // The same data the room passes on (the page width goes out divided by 1.33).
            JSONObject draw = new JSONObject();
            draw.put("x", textX);
            draw.put("y", textY);
            draw.put("label", text);
            // E.g. a 1000 px wide view sends 751 (1000 / 1.33 = 751.9, cut to an int).
            draw.put("ppt_width", (int) (width / 1.33));
            draw.put("ppt_height", height);
            draw.put("size", textSize);
            JSONObject data = strokeData(TYPE_TEXT, id, width, height);
            data.put("draw", draw);
            // One copy of the text is expected back from the room.
            paintOwn(id, data, 1);
        } catch (JSONException e) {
            Tools.handleException(TAG, e);
        }
        CCAtlasClient.getInstance().sendDrawData(bean);
        // The place is used up; the next text needs a new tap.
        textX = -1;
        inTimeText = null;
        invalidate();
    }

    /**
     * Stops touch work and drops what is painted; the view is not used afterwards.
     */
    public synchronized void recycle() {
        cancelStroke();
        drawInfo.clearAll();
        ownStrokes.clear();
        pendingGraphic = null;
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
            cacheCanvas = null;
        }
    }

    @Override
    protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old bitmap is recycled before a new one is made for the new size.
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
            cacheCanvas = null;
        }
        // A zero size leaves no bitmap, so startDrawPaint then only invalidates.
        if (w > 0 && h > 0) {
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            // The new bitmap is empty, so all strokes of the page are painted again.
            repaint();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        if (points != null) {
            canvas.drawPath(path, strokePaint);
        }
        if (textX >= 0 && !TextUtils.isEmpty(inTimeText)) {
            // Color.parseColor throws on a string it cannot read, so color must be a form such as
            // "#E33423".
            textPaint.setColor(Color.parseColor(color));
            textPaint.setTextSize(textPixels());
            // The font's top is negative, so this is a positive distance that puts the first
            // line's top near the tapped point.
            float lineHeight = -(textPaint.getFontMetrics().top + textPaint.getFontMetrics().descent);
            float y = textY * getHeight() + lineHeight;
            for (String line : inTimeText.split("\n")) {
                canvas.drawText(line, textX * getWidth(), y, textPaint);
                y += lineHeight * 2;
            }
        }
    }

    /**
     * The text size in pixels that DrawInfo will give the sent text here.
     */
    private float textPixels() {
        int width = getWidth();
        // Undoes the ppt_width division the same way, with the same int cut, so the preview
        // matches what is painted from the sent data. E.g. width 1000, size 12: 1000 * 12 / 751 *
        // 1.33 ≈ 21.25 px.
        return width * textSize / (float) (int) (width / 1.33) * 1.33f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set on every touch, including touches this view does not take.
        lastClickTime = System.currentTimeMillis();
        // Returning false lets the touch go through to the document below.
        if (!canDraw || useThumbnail || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        if (currentPaintTool == TOOL_TEXT) {
            return handleTextTouch(event);
        }
        int type = drawType();
        if (type < 0) {
            return false;
        }
        // Clamped to the view so every stored point lies between 0 and 1 as a fraction.
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        float y = Math.max(0, Math.min(event.getY(), getHeight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(type, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke started (after a cancel or a second finger) is ignored
                // until the next down.
                if (points == null) {
                    break;
                }
                // A second finger ends the stroke.
                if (event.getPointerCount() > 1) {
                    endStroke(type, x, y);
                    break;
                }
                moveStroke(type, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (points != null) {
                    endStroke(type, x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A tap with the text tool marks where the text goes and asks for it.
     */
    private boolean handleTextTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Only a tap within the touch slop places text; a drag places nothing.
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    // Kept as fractions so the place stays right if the view is resized.
                    textX = downX / getWidth();
                    textY = downY / getHeight();
                    inTimeText = null;
                    invalidate();
                    if (textClickListener != null) {
                        textClickListener.onClick();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The draw type of the current tool, or -1 for a tool that does not draw.
     */
    private int drawType() {
        switch (currentPaintTool) {
            case TOOL_PEN:
                return TYPE_LINE;
            case TOOL_FLUORESCENT_PEN:
                return TYPE_NITE_WRITER_PEN;
            case TOOL_STRAIGHT_LINE:
                return TYPE_LINE_PEN;
            default:
                return -1;
        }
    }

    private void startStroke(int type, float x, float y) {
        // Every piece of this stroke goes out under the same draw id.
        drawId = newDrawId();
        points = new ArrayList<>();
        sentPoints = 0;
        points.add(point(x, y));
        downX = x;
        downY = y;
        lastX = x;
        lastY = y;
        boolean highlighter = type == TYPE_NITE_WRITER_PEN;
        strokePaint.setColor(Color.parseColor(color));
        // The highlighter paints at half alpha and three times the width, matching the 0.5 alpha
        // sent in strokeData.
        strokePaint.setAlpha(highlighter ? 127 : 255);
        strokePaint.setStrokeWidth(highlighter ? strokeWidth * 3 : strokeWidth);
        path.reset();
        path.moveTo(x, y);
        invalidate();
    }

    private void moveStroke(int type, float x, float y) {
        if (type == TYPE_LINE_PEN) {
            // A straight line runs from where it started to where the finger is.
            path.reset();
            path.moveTo(downX, downY);
            path.lineTo(x, y);
        } else {
            // Each segment bends through the last point and ends at the midpoint to the new one,
            // which smooths the line.
            path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
        }
        lastX = x;
        lastY = y;
        points.add(point(x, y));
        // Straight lines are never sent in pieces. With sentPoints 0 the first piece goes at 11
        // points (0 to 10); the next at 22 points (10 to 21).
        if (timelyPaint && type != TYPE_LINE_PEN && points.size() - sentPoints > TIMELY_POINTS) {
            sendPiece(type, false);
        }
        invalidate();
    }

    private void endStroke(int type, float x, float y) {
        // The lifted point is always added, so a stroke has at least two points.
        points.add(point(x, y));
        if (type == TYPE_LINE_PEN) {
            // A straight line is its two ends.
            ArrayList<LinePoint> ends = new ArrayList<>();
            ends.add(points.get(0));
            ends.add(points.get(points.size() - 1));
            points = ends;
        }
        sendPiece(type, true);
        points = null;
        path.reset();
        invalidate();
    }

    /**
     * Paints and sends the points not sent yet, starting at the last point sent, so the pieces of
     * one stroke join up.
     */
    private synchronized void sendPiece(int type, boolean last) {
        // The last point already sent is sent again, so the pieces join; the first piece starts at
        // 0.
        int from = Math.max(0, sentPoints - 1);
        ArrayList<LinePoint> piece = new ArrayList<>(points.subList(from, points.size()));
        sentPoints = points.size();
        int width = getWidth();
        int height = getHeight();
        try {
            JSONObject data = strokeData(type, drawId, width, height);
            JSONArray draw = new JSONArray();
            for (LinePoint point : piece) {
                JSONObject xy = new JSONObject();
                xy.put("x", point.x);
                xy.put("y", point.y);
                draw.put(xy);
            }
            data.put("draw", draw);
            // Every piece is kept under the same id, so the number of copies expected back grows
            // by one per piece.
            paintOwn(drawId, data, 1);
        } catch (JSONException e) {
            Tools.handleException(TAG, e);
        }
        // The slots of CCAtlasClient.sendLine are filled as they reach the draw message: draw type,
        // file name, page, document id, canvas width and height, colour, thickness.
        CCAtlasClient.getInstance().sendLine(type, pageInfo.getFileName(), pageInfo.getPageIndex(), pageInfo.getDocId(),
                width, height, color, strokeWidth, piece, drawId);
        // After the last piece endStroke resets the path itself.
        if (!last) {
            // The piece is painted now; the path goes on from its end.
            path.reset();
            path.moveTo(lastX, lastY);
        }
    }

    /**
     * The data of an own draw message, as the room passes it on.
     */
    private JSONObject strokeData(int type, String id, int width, int height) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("alpha", type == TYPE_NITE_WRITER_PEN ? 0.5 : 1);
        data.put("color", color);
        // The name is empty while the client has no interact bean.
        data.put("viewername", CCAtlasClient.getInstance().getInteractBean() == null
                ? "" : CCAtlasClient.getInstance().getInteractBean().getUserName());
        data.put("viewerid", CCAtlasClient.getInstance().getUserIdInPusher());
        data.put("drawid", id);
        data.put("docid", pageInfo.getDocId());
        data.put("name", pageInfo.getFileName());
        data.put("page", pageInfo.getPageIndex());
        data.put("thickness", strokeWidth);
        data.put("type", type);
        data.put("width", width);
        data.put("height", height);
        return data;
    }

    /**
     * Keeps an own stroke (or text) and paints it on top of the page at once.
     */
    private void paintOwn(String id, JSONObject data, int echoes) {
        Integer pending = ownStrokes.get(id);
        // Counts add up, so a stroke sent in N pieces waits for N copies.
        ownStrokes.put(id, pending == null ? echoes : pending + echoes);
        DrawInfo.DrawGraphic graphic = drawInfo.addDrawInfo(data);
        // Without a bitmap the stroke is still kept, and shows once onSizeChanged paints the page.
        if (cacheBitmap == null) {
            return;
        }
        // Highlighter pieces merge with the stroke before them, so the page is painted afresh, as
        // in drawContent.
        if (graphic == null || data.optInt("type") == TYPE_NITE_WRITER_PEN) {
            repaint();
        } else {
            drawInfo.startDrawing(pageInfo, cacheCanvas, cacheBitmap.getWidth(), cacheBitmap.getWidth(), graphic);
        }
    }

    private void cancelStroke() {
        points = null;
        path.reset();
    }

    private LinePoint point(float x, float y) {
        // Points are stored as fractions of the view, so they scale to any size they are painted
        // at.
        return new LinePoint(drawId, x / getWidth(), y / getHeight());
    }

    private String newDrawId() {
        // The user id and the time in milliseconds, e.g. "u1_123456".
        return CCAtlasClient.getInstance().getUserIdInPusher() + "_" + System.currentTimeMillis();
    }

    /**
     * Hears a tap with the text tool, which asks for the text to place there.
     */
    public interface TextClickListener {
        void onClick();
    }
}
