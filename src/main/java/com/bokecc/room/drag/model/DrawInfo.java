/*
 * Keeps whiteboard drawing messages that arrive as JSON and paints them on a Canvas, storing them
 * per document id and then per page index. addDrawInfo(JSONObject) reads the type, docid, page and
 * drawid of a message. It then either builds one of the DrawGraphic subclasses and appends it to
 * that page's list, or applies a clear, backward, undo, clear-all, laser or publisher-change
 * action to the stored lists. It returns the new graphic so startDrawing can paint just that
 * stroke, or null when the whole page must be repainted. Coordinates are fractions of the page,
 * scaled by the canvas size at draw time. The docId and drawid fields are overwritten by each
 * message and read by graphics built later in the same call.
 */
package com.bokecc.room.drag.model;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.common.utils.TextDrawUtil;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.doc.LinePoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 画的路数据
 */
public class DrawInfo implements Serializable {

    /**
     * Log tag passed to Tools.log by RectDrawDetail when its message has no draw object.
     */
    private final String TAG = "DrawInfo";
    /**
     * Raw "draw" string from the latest laser-pen message, written by addDrawInfo and by the
     * LaserPenDrawDetail constructor.
     */
    private String draw = "";

    /**
     * Values of the "type" field in incoming messages; addDrawInfo switches on them and the
     * graphics compare against them at draw time.
     */
    private static final int TYPE_CLEAR = 0;
    private static final int TYPE_BACKWARD = 1;
    private static final int TYPE_LINE = 2;

    public static final int TYPE_RECT = 3;
    public static final int TYPE_OVAL = 4;
    public static final int TYPE_TEXT = 5;
    public static final int TYPE_DOUBLE_ARROW_LINE = 22;
    public static final int TYPE_SINGLE_ARROW_LINE = 21;
    public static final int TYPE_RECT_ROUND = 20;
    public static final int TYPE_ELLIPSE = 19;
    public static final int TYPE_TRIANGLE = 15;
    public static final int TYPE_RECT_FILL = 23;
    public static final int TYPE_OVAL_FILL = 24;
    public static final int TYPE_TRIANGLE_FILL = 25;

    /**
     * Types 6, 7, 9 and 12 are handled inside addDrawInfo; of these, only type 12 is stored as a
     * graphic.
     */
    private static final int TYPE_CLEAR_ALL = 6;
    private static final int TYPE_CHANGE_PUBLISHER = 7;
    private static final int TYPE_UNDO = 9;
    private static final int TYPE_ERASER = 10;
    public static final int TYPE_LINE_PEN = 11;
    private static final int TYPE_LASER_PEN = 12;
    public static final int TYPE_NITE_WRITER_PEN = 13;

    /**
     * Type of the previous message, across all documents and pages; lets addDrawInfo remove laser
     * points once another tool is used.
     */
    private int lastPaintTool;
    /**
     * Drawid of the latest message that carried one; it is kept when a message has no drawid, and
     * TYPE_UNDO and the point lists read it.
     */
    private String drawid;
    /**
     * Document of the latest message that carried a docid; clear() and addDrawInfo use it, so a
     * message without docid acts on the previous document.
     */
    private String docId;
    /**
     * docId -> page index -> graphics in arrival order; the list order is the paint order, which
     * decides what each eraser stroke covers.
     */
    private Map<String, Map<Integer, List<DrawGraphic>>> drawingData = new ConcurrentHashMap<>();
    /**
     * Passed to DrawViewDemo when a laser point is painted.
     */
    private Context context;

    public DrawInfo(Context mContext) {
               this.context = mContext;
    }

    /**
     * Empties one page of the current docId in place; an unknown document or page is ignored.
     */
    public void clear(int pageIndex) {
        //清除数据
        if (drawingData != null && docId != null && drawingData.get(docId) != null) {
            // The docId null check before this get matters because ConcurrentHashMap.get throws
            // NullPointerException on a null key.
            List<DrawGraphic> mDrawingList = drawingData.get(docId).get(pageIndex);
            if (mDrawingList != null) {
                mDrawingList.clear();
            }
        }
    }

    /**
     * Drops every document and page; the map object itself stays usable.
     */
    public void clearAll() {
        drawingData.clear();

    }

    /**
     * Removes the newest graphic on the page that has a drawid, then reports that drawid through
     * CCAtlasClient.undo; at most one graphic goes per call.
     */
    public void teacherUndo(String roomId, int pageIndex, String docId) {
        if (drawingData.containsKey(docId)) {
            if (drawingData.get(docId).containsKey(pageIndex)) {
                List<DrawGraphic> mDrawingList = drawingData.get(docId).get(pageIndex);
                for (int i = mDrawingList.size() - 1; i >= 0; i--) {
                    DrawGraphic drawGraphic = mDrawingList.get(i);
                    // A graphic built from a message without drawid holds an empty string from
                    // optString, so it is skipped and cannot be undone here.
                    if (!TextUtils.isEmpty(drawGraphic.drawId)) {
                        mDrawingList.remove(i);
                        // The local list is changed before the undo is sent, so the caller can
                        // repaint at once without waiting for a reply.
                        CCAtlasClient.getInstance().undo(roomId, pageIndex, docId, drawGraphic.drawId);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same as teacherUndo but only the caller's own strokes count: the newest graphic whose
     * viewerId equals viewerId and that has a drawid.
     */
    public void studentUndo(String viewerId, String roomId, int pageIndex, String docId) {

        if (drawingData.containsKey(docId)) {
            if (drawingData.get(docId).containsKey(pageIndex)) {
                List<DrawGraphic> mDrawingList = drawingData.get(docId).get(pageIndex);
                for (int i = mDrawingList.size() - 1; i >= 0; i--) {
                    DrawGraphic drawGraphic = mDrawingList.get(i);
                    // A viewer with no strokes left on the page gets no removal and no undo call.
                    if (!TextUtils.isEmpty(drawGraphic.drawId) && TextUtils.equals(viewerId, drawGraphic.viewerId)) {
                        mDrawingList.remove(i);
                        CCAtlasClient.getInstance().undo(roomId, pageIndex, docId, drawGraphic.drawId);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Drawid of the latest message that carried one, or null before any did.
     */
    public String getDrawid() {
        return this.drawid;
    }

    /**
     * Applies one message and returns the graphic to paint on its own, or null when nothing new is
     * stored or the whole page must be repainted. Any exception, including one thrown by a graphic
     * constructor, is caught and logged, and null is returned.
     */
    public DrawGraphic addDrawInfo(JSONObject data) {

        DrawGraphic drawGraphic = null;
        try {

            //判断画的笔的类型
            int type = 0;
            // A missing type leaves 0, which the switch handles as TYPE_CLEAR and so empties the
            // page.
            if (!data.isNull("type")) {
                type = data.getInt("type");
            }

            //获取页码
            int pageIndex = 0;
            // Updates the shared docId field before any page lookup, because every branch below
            // reads it.
            if (!data.isNull("docid")) {
                this.docId = data.getString("docid");
            }

            if (!data.isNull("page")) {
                pageIndex = data.getInt("page");
                // On the document named "WhiteBorad", page 0 is stored under key -1, so callers
                // must use -1 to read that page; other documents keep page 0.
                if (pageIndex == 0 && TextUtils.equals("WhiteBorad", this.docId)) {
                    pageIndex = -1;
                }
            }

            //获取笔的id
            if (!data.isNull("drawid")) {
                // Set before the switch because LineDrawDetail, LaserPenDrawDetail and the
                // TYPE_UNDO branch read this field.
                drawid = data.getString("drawid");
            }

            //判断类型并添加
            switch (type) {
                //清除
                case TYPE_CLEAR:
                    // Empties only the current page; the page key stays in the map with an empty
                    // list.
                    if (drawingData.containsKey(this.docId) && drawingData.get(this.docId).containsKey(pageIndex)) {
                        drawingData.get(this.docId).get(pageIndex).clear();
                    }
                    break;

                case TYPE_LINE_PEN:
                case TYPE_DOUBLE_ARROW_LINE: //双箭头
                case TYPE_SINGLE_ARROW_LINE: //单箭头
                    // Straight pen and both arrow kinds share one class, which draws from the
                    // first point to the last and adds arrowheads by type.
                    drawGraphic = new LinePenDrawDetail(data);
                    addPageGraphics(docId, pageIndex, drawGraphic);
                    break;

                case TYPE_ERASER:
                    drawGraphic = new EraserDrawDetail(data);
                    addPageGraphics(docId, pageIndex, drawGraphic);
                    break;

                //撤销
                case TYPE_BACKWARD:
                    // Removes the last stored entry on the page whoever drew it; an empty or
                    // unknown page is left as is.
                    if (drawingData.containsKey(this.docId) && drawingData.get(this.docId).containsKey(pageIndex)) {
                        List<DrawGraphic> mDrawingList = drawingData.get(this.docId).get(pageIndex);
                        if (mDrawingList.size() > 0) {
                            mDrawingList.remove(mDrawingList.size() - 1);
                        }
                    }
                    break;

                //按 drawid 撤销
                case TYPE_UNDO:
                    if (drawingData.containsKey(this.docId) && drawingData.get(this.docId).containsKey(pageIndex)) {
                        List<DrawGraphic> mDrawingList = drawingData.get(this.docId).get(pageIndex);
                        // Walks backwards so removing index i does not shift entries still to be
                        // checked, and every entry with the matching drawid is removed, not just
                        // the first.
                        for (int i = mDrawingList.size() - 1; i >= 0; i--) {
                            DrawGraphic undoGraphic = mDrawingList.get(i);
                            if (!TextUtils.isEmpty(undoGraphic.drawId) && undoGraphic.drawId.equals(drawid)) {
                                mDrawingList.remove(i);
                            }
                        }
                    }
                    break;

                case TYPE_LINE:
                case TYPE_NITE_WRITER_PEN: //黑板笔和普通线条一致
                    // Both types become a polyline; the night-writer pen differs only by the
                    // tripled thickness set in DrawGraphic.
                    drawGraphic = new LineDrawDetail(data);
                    addPageGraphics(docId, pageIndex, drawGraphic);
                    break;

                case TYPE_RECT:
                case TYPE_RECT_ROUND:
                    drawGraphic = new RectDrawDetail(data);
                    addPageGraphics(docId, pageIndex, drawGraphic);
                    break;
                // Filled variants reuse the outline classes; setFill makes their draw switch the
                // paint to FILL.
                case TYPE_RECT_FILL:
                    drawGraphic = new RectDrawDetail(data);
                    drawGraphic.setFill(true);
                    addPageGraphics(docId, pageIndex, drawGraphic);
                    break;
                case TYPE_OVAL:
                    drawGraphic = new OvalDrawDetail(data);
                    addPageGraphics(docId, pageIndex, drawGraphic);
                    break;

                case TYPE_TRIANGLE:
                    drawGraphic = new TriangleDrawDetail(data);
                    addPageGraphics(docId, pageIndex, drawGraphic);
                    break;

                case TYPE_OVAL_FILL:
                    drawGraphic = new OvalDrawDetail(data);
                    drawGraphic.setFill(true);
                    addPageGraphics(docId, pageIndex, drawGraphic);
                    break;

                case TYPE_TRIANGLE_FILL:
                    drawGraphic = new TriangleDrawDetail(data);
                    drawGraphic.setFill(true);
                    addPageGraphics(docId, pageIndex, drawGraphic);
                    break;

                case TYPE_TEXT:
                    drawGraphic = new TextDrawDetail(data);
                    addPageGraphics(docId, pageIndex, drawGraphic);
                    break;

                case TYPE_ELLIPSE:
                    drawGraphic = new EllipseDrawDetail(data);
                    addPageGraphics(docId, pageIndex, drawGraphic);
                    break;

                // Drops every page of the current document but keeps the document key.
                case TYPE_CLEAR_ALL:
                    if (drawingData.containsKey(this.docId)) {
                        drawingData.get(this.docId).clear();
                    }
                    break;

                case TYPE_LASER_PEN:
                    // getString throws when "draw" is missing; the catch below then returns null
                    // without updating lastPaintTool.
                    draw = data.getString("draw");
                    // 有坐标时添加激光笔的点，否则抹掉当前页的激光笔
                    if (!TextUtils.isEmpty(draw) && data.optJSONArray("draw").length() != 0) {
                        // The new point is appended first, so the trimming below always sees it as
                        // the newest laser entry.
                        addPageGraphics(docId, pageIndex, new LaserPenDrawDetail(data));
                        //多次收到type=12的时候，抹掉前面type=12的数据
                        if (drawingData != null && drawingData.containsKey(docId)) {
                            if (drawingData.get(docId).containsKey(pageIndex)) {
                                List<DrawGraphic> mDrawingList = drawingData.get(docId).get(pageIndex);
                                List<DrawGraphic> drawGraphicList = new ArrayList<>();

                                // Counts laser entries; with the new point added, two or more
                                // means an older point is still stored.
                                for (int i = 0; i < mDrawingList.size(); i++) {
                                    if (mDrawingList.get(i).type == 12) {
                                        drawGraphicList.add(mDrawingList.get(i));
                                    }
                                }

                                // Removes only the first laser entry, the oldest one; with one
                                // earlier point plus the new one, this leaves one laser point on
                                // the page.
                                if (drawGraphicList.size() > 1) { //多于一个激光笔的点
                                    for (int i = 0; i < mDrawingList.size(); i++) {
                                        DrawGraphic drawGraphic1 = mDrawingList.get(i);
                                        if (drawGraphic1.type == 12) {  //前面的点
                                            mDrawingList.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Iterator removal avoids skipping or index errors while deleting inside
                        // the loop.
                        if (drawingData.containsKey(docId)) {
                            if (drawingData.get(docId).containsKey(pageIndex)) {
                                List<DrawGraphic> mDrawingList = drawingData.get(docId).get(pageIndex);
                                Iterator<DrawGraphic> laserIterator = mDrawingList.iterator();
                                while (laserIterator.hasNext()) {
                                    if (laserIterator.next().type == TYPE_LASER_PEN) {
                                        laserIterator.remove();
                                    }
                                }
                            }
                        }
                    }
                    break;

                //发布者改变
                case TYPE_CHANGE_PUBLISHER:
                    // A publisher change wipes every document and page, not just the current one.
                    drawingData.clear();
                    break;
            }

            // When the previous message was a laser point and this one is not, every laser point
            // on this page is dropped and null is returned, so the caller repaints the page
            // without the dot.
            if(lastPaintTool == TYPE_LASER_PEN && type != TYPE_LASER_PEN) { // 如果上次是画激光笔的
                if(drawingData != null && drawingData.containsKey(docId) && drawingData.get(docId).containsKey(pageIndex)) {
                    Iterator<DrawGraphic> iterator = drawingData.get(docId).get(pageIndex).iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().type == TYPE_LASER_PEN) {
                            iterator.remove();
                        }
                    }
                }
                // 返回 null，整页重绘
                drawGraphic = null;
            }
            // Reached only when no exception was thrown, so a failed message does not change the
            // laser tracking.
            lastPaintTool = type;

        } catch (Exception e) {
            // Errors go to the stack trace and to Tools.handleException; drawGraphic stays null,
            // or holds a graphic already stored if the failure came later.
            e.printStackTrace();
            Tools.handleException("DocDrawInfo", e);
        }
        // Null for clear, backward, undo, clear-all, publisher change, laser point and failed
        // messages.
        return drawGraphic;
    }

    /**
     * Appends one graphic, creating the page list and the document map on first use; the first
     * stroke on doc "A" page 2 turns an empty map into {"A": {2: [g]}}.
     */
    private void addPageGraphics(String docId, int page, DrawGraphic graphic) {
        if (drawingData.containsKey(docId)) {
            if (drawingData.get(docId).containsKey(page)) {
                drawingData.get(docId).get(page).add(graphic);
            } else {
                List<DrawGraphic> pageGraphics = new ArrayList<>();
                pageGraphics.add(graphic);
                drawingData.get(docId).put(page, pageGraphics);
            }
        } else {
            // New document maps are plain HashMaps; only the outer map is a ConcurrentHashMap.
            List<DrawGraphic> pageGraphics = new ArrayList<>();
            pageGraphics.add(graphic);
            Map<Integer, List<DrawGraphic>> docGraphics = new HashMap<>();
            docGraphics.put(page, pageGraphics);
            drawingData.put(docId, docGraphics);
        }
    }

    /**
     * 实时画的内容
     *
     * @param pageInfo
     * @param canvas
     * @param realWidth
     * @param offsetX
     * @param drawGraph
     */
    public void startDrawing(PageInfo pageInfo, Canvas canvas, int realWidth, int offsetX, DrawGraphic drawGraph) {

        //页码
        int position = pageInfo.getPageIndex();

        //docId
        String docId = pageInfo.getDocId();

        // Looks up by the docId of pageInfo, not by the docId field; an unknown document or page
        // paints nothing.
        if (drawingData.get(docId) == null) {
            Log.i("DrawInfo", "startDrawing: no docid");
            return;
        } else {
            // The page list must exist even for a single-stroke paint, so a graphic from a page
            // that was cleared away is not painted.
            List<DrawGraphic> distori = drawingData.get(docId).get(position);

            if (distori == null) {
                Log.i("DrawInfo", "startDrawing: no page");
                return;
            }

            //是否单个
            if (drawGraph != null) {
                // Paints only the given graphic on top of what the canvas already shows; the
                // stored list is not read here.
                Tools.log("DrawInfo", "==Single stroke drawing, only one shape is drawn====");
                drawGraph.draw(canvas, realWidth, offsetX);
            } else {
                Tools.log("DrawInfo", "==Draw multiple shapes=====");
                // Full repaint in stored order, so an eraser stroke clears whatever was painted
                // before it and nothing drawn after it.
                for (int i = 0; i < distori.size(); i++) {
                    distori.get(i).draw(canvas, realWidth, offsetX);
                }
            }

        }
    }

    // 一个画的笔类
    public abstract class DrawGraphic {

        /**
         * Document width from the message (0 when absent); draw divides the thickness by it to
         * scale the stroke width.
         */
        int width; //存储文档实际宽度
        int type;
        String drawId;
        String viewerId;

        /**
         * Paint shared by every shape; subclasses use it as set here and then by draw.
         */
        Paint paint = new Paint(); //画笔
        /**
         * Alpha 0 with DST_IN keeps the destination times the source alpha, so pixels under the
         * stroke become transparent instead of being painted.
         */
        Paint eraserpaint = new Paint(); //橡皮擦画笔
        float eraserthickness;
        float thickness;
        private boolean isFill; //是否填充

        /**
         * Parses the fields every message shares; alpha and thickness are required and throw
         * JSONException when missing.
         */
        DrawGraphic(JSONObject json) throws JSONException {

            double alphad = json.getDouble("alpha");
            // Alpha is a fraction of 1 scaled to the 0–255 paint range; 0.5 becomes 127 after the
            // cast truncates.
            int alpha = (int) (alphad * 255);

            // An empty or missing color falls back to black.
            String color = json.optString("color");

            if (TextUtils.isEmpty(color)) {
                color = "#000000";
            }

            // optString yields an empty string for a missing key, which the undo code treats as
            // having no drawid.
            drawId = json.optString("drawid");
            viewerId = json.optString("viewerid");
            type = json.getInt("type");

            try {
                //颜色可能是十进制数字，转换为 #RRGGBB
                if (!color.startsWith("#")) {
                    // A decimal color becomes hex padded to six digits: "255" -> "ff" -> "0000ff"
                    // -> "#0000ff".
                    color = Integer.toHexString(Integer.valueOf(color));
                    int leng = 6 - color.length();
                    for (int i = 0; i < leng; i++) {
                        color = "0" + color;
                    }
                    color = "#" + color;
                }
            } catch (NumberFormatException e) {
                // Text that is not a decimal number gets just the "#" prefix, so "ff0000" becomes
                // "#ff0000".
                color = "#" + color;
            }

            // Sets up the eraser paint with round joins and caps so erased lines have smooth ends.
            eraserpaint.setAlpha(0);
            eraserpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            eraserpaint.setAntiAlias(true);
            eraserpaint.setStyle(Paint.Style.STROKE);
            eraserpaint.setStrokeJoin(Paint.Join.ROUND);
            eraserpaint.setStrokeCap(Paint.Cap.ROUND);

            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor(color));
            // setAlpha runs after setColor, so the message's alpha replaces any alpha carried in
            // the color.
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.STROKE);
            paint.setFilterBitmap(true);
            paint.setStrokeJoin(Paint.Join.ROUND); //这部分是控制拐角处的问题
            paint.setStrokeCap(Paint.Cap.ROUND); //这部分是控制起始处和末尾处的问题

            // Thickness is in document units; draw converts it to pixels with the width above.
            thickness = (float) json.getDouble("thickness");

            //黑板笔(type_nite_writter)的粗细更粗
            if (this.type == TYPE_NITE_WRITER_PEN) {
                // Tripled before the eraser thickness is chosen, so a night-writer pen of 1 is
                // handled like thickness 3.
                thickness *= 3;
            }

            // Maps stroke thickness to eraser thickness: 1 -> 1, 3 -> 2, any other value -> 3.
            if (thickness == 1) {
                eraserthickness = 1;
            } else if (thickness == 3) {
                eraserthickness = 2;
            } else {
                eraserthickness = 3;
            }

            //不同文档的宽度
            this.width = json.optInt("width");

        }

        /**
         * Sets stroke width and style on the paints; every subclass calls this first and then
         * paints its shape.
         */
        public void draw(Canvas canvas, int realWidth, int offsetX) {

            //画笔的粗细
            if (type == TYPE_ERASER) {  //橡皮擦
                // Eraser width depends only on realWidth: eraserthickness 2 with realWidth 1000
                // gives 2*2*1000/200 = 20 px.
                eraserpaint.setStrokeWidth(eraserthickness * 2 * realWidth / 200);
            } else {
                // Scales document thickness to the shown width: thickness 3, realWidth 1080,
                // document width 720 gives 4.5 px; results under 1 are raised to 1.
                float strokeWidth = thickness * realWidth / width;
                if (strokeWidth < 1) {
                    strokeWidth = 1;
                }

                paint.setStrokeWidth(strokeWidth);
            }
            //是否填充
            if (isFill) {
                // Filled shapes switch to FILL here; setFill is only ever called with true, and
                // only right after construction.
                paint.setStyle(Paint.Style.FILL);
            }
        }

        public void setFill(boolean isFill) {
            this.isFill = isFill;
        }


    }

    /**
     * Freehand or night-writer stroke drawn as a polyline through every received point.
     */
    private class LineDrawDetail extends DrawGraphic {

        /**
         * Points as page fractions; each LinePoint also holds the drawid field as it was when
         * built.
         */
        private List<LinePoint> list = new ArrayList<>();

        /**
         * Every element of "draw" must be an object with x and y, otherwise the constructor
         * throws.
         */
        LineDrawDetail(JSONObject json) throws JSONException {

            super(json);

            JSONArray drawArray = json.getJSONArray("draw");

            //组装集合
            for (int i = 0; i < drawArray.length(); i++) {

                JSONObject object = (JSONObject) drawArray.get(i);
                // Reads the outer drawid field, which addDrawInfo set from this same message
                // before the constructor ran.
                LinePoint drawIndex = new LinePoint(drawid, object.getDouble("x"), object.getDouble("y"));
                list.add(drawIndex);

            }

        }

        /**
         * Joins the points with straight segments, x times canvas width and y times canvas height.
         */
        @Override
        public void draw(Canvas canvas, int realWidth, int offsetX) {
            super.draw(canvas, realWidth, offsetX);

            int mwidth = canvas.getWidth();  //手机页面的宽
            int mheight = canvas.getHeight();  //手机页面的高

            Path path = new Path();

            // An empty point list paints nothing.
            if (list.size() > 0) {
                double x = list.get(0).x;
                double y = list.get(0).y;
                // Point (0.25, 0.5) on a 1080x720 canvas starts the path at (270, 360).
                path.moveTo((float) (x * mwidth), (float) (y * mheight));

                // subList(1, size) skips the starting point already used by moveTo.
                for (LinePoint mPoint : list.subList(1, list.size())) {
                    path.lineTo((float) (mPoint.x * mwidth), (float) (mPoint.y * mheight));
                }

                canvas.drawPath(path, paint);

            }

        }

    }

    /**
     * Rectangle, rounded rectangle or filled rectangle given by top-left corner and size, all as
     * page fractions.
     */
    private class RectDrawDetail extends DrawGraphic {

        /**
         * arcR is the corner radius as a fraction of page width; 0 means square corners.
         */
        private float x, y, rectWidth, rectHeight, arcR;

        RectDrawDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);

            // Without a draw object every field stays 0 and the shape is an empty rectangle at the
            // origin.
            JSONObject json = jsonObject.optJSONObject("draw");
            if (json == null) {
                Tools.log(TAG, "JSONObject draw is null ");
                return;
            }
            // optDouble gives NaN for missing keys, so the rectangle's numbers carry NaN rather
            // than failing.
            x = (float) json.optDouble("x");
            y = (float) json.optDouble("y");
            rectWidth = (float) json.optDouble("width");
            rectHeight = (float) json.optDouble("height");
            arcR = (float) json.optDouble("arcR");

        }

        /**
         * Converts the fractions to pixel edges and picks square or rounded corners.
         */
        @Override
        public void draw(Canvas canvas, int realWidth, int offsetX) {
            super.draw(canvas, realWidth, offsetX);

            int mwidth = canvas.getWidth();  //手机页面的宽
            int mheight = canvas.getHeight();  //手机页面的高

            // x 0.1, width 0.2 on a 1000 px canvas gives left 100 and right 300; the casts
            // truncate to whole pixels.
            int l = (int) (x * mwidth);
            int r = (int) ((x + rectWidth) * mwidth);
            int t = (int) (y * mheight);
            int b = (int) ((y + rectHeight) * mheight);

            //TYPE_RECT_ROUND 圆角
            if (arcR != 0) {
                // Corner radius in pixels, scaled by canvas width for both axes.
                float flag = arcR * mwidth;

                //边长太短时缩小圆角
                if((r - l) < 2.0f * flag  ) {
                    // Integer division: a 40 px wide box with a 30 px radius fails 40 < 60 and
                    // gets radius 40/4 = 10.
                    flag =(r - l) / 4;
                }
                if((b - t) < 2.0f * flag  ) {
                    flag =(b - t) / 4;
                }
                // Both checks run, so the shorter side sets the final radius.
                RectF mRectF = new RectF(l, t, r, b);
                canvas.drawRoundRect(mRectF, flag, flag, paint);
            } else {

                Rect mRect = new Rect(l, t, r, b);
                canvas.drawRect(mRect, paint);
            }
        }

    }

    /**
     * Circle whose radius comes from heightRadius times canvas height.
     */
    private class OvalDrawDetail extends DrawGraphic {

        /**
         * All three values are required; getDouble throws when any is missing.
         */
        private float x, y, heightRadius;

        /**
         * Reads x, y and heightRadius from the draw object.
         */
        OvalDrawDetail(JSONObject json) throws JSONException {
            super(json);
            JSONObject jsonObject = json.getJSONObject("draw");
            x = (float) jsonObject.getDouble("x");
            y = (float) jsonObject.getDouble("y");
            heightRadius = (float) jsonObject.getDouble("heightRadius");
        }

        /**
         * Paints the circle; any exception during painting is caught and printed.
         */
        @Override
        public void draw(Canvas canvas, int realWidth, int offsetX) {
            super.draw(canvas, realWidth, offsetX);
            try {
                int mwidth = canvas.getWidth();  //手机页面的宽
                int mheight = canvas.getHeight();  //手机页面的高
                // heightRadius 0.1 on a 600 px tall canvas gives a 60 px radius.
                float mheightRadius = heightRadius * mheight;  //半径高
                // The centre is (x, y) moved up and left by one radius: x 0.5, y 0.4 on 1000x600
                // with radius 60 gives centre (440, 180).
                canvas.drawCircle(x * mwidth - mheightRadius, y * mheight - mheightRadius, mheightRadius, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // 椭圆
    private class EllipseDrawDetail extends DrawGraphic {

        /**
         * Centre point as page fractions; width and height hold the two half-axes as fractions of
         * page width and height.
         */
        private float x, y; //中心点的坐标
        private float widthR, heightR;
        /**
         * Without a draw object all values stay 0, which gives a zero-size oval.
         */
        EllipseDrawDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            JSONObject json = jsonObject.optJSONObject("draw");
            if (json != null) {
                x = (float) json.optDouble("x");
                y = (float) json.optDouble("y");
                widthR = (float) json.optDouble("width");
                heightR = (float) json.optDouble("height");
            }

        }

        /**
         * Builds the bounding box from centre and half-axes, then paints the oval.
         */
        @Override
        public void draw(Canvas canvas, int realWidth, int offsetX) {
            super.draw(canvas, realWidth, offsetX);
            try {
                int mWidth = canvas.getWidth();  //手机页面的宽
                int mHeight = canvas.getHeight();  //手机页面的高

                // widthR 0.1 and heightR 0.05 on 1000x600 give half-axes 100 and 30, so centre
                // (500, 300) gives box (400, 270, 600, 330).
                float widthRadius = widthR * mWidth;  //半径宽
                float heightRadius = heightR * mHeight;  //半径高
                float left = x * mWidth;
                float top = y * mHeight;

                // The oval fills this box; the half-axes are added on both sides of the centre.
                RectF mRect = new RectF(left - widthRadius, top - heightRadius, left + widthRadius, top + heightRadius);

                canvas.drawOval(mRect, paint);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    // 三角形
    private class TriangleDrawDetail extends DrawGraphic {

        /**
         * Apex as page fractions, plus half the base width and the height as page fractions.
         */
        private float x, y;
        private float widthR, heightR;

        /**
         * Reads the draw object without a null check, so a message without one throws inside the
         * constructor.
         */
        TriangleDrawDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            // Apex (x, y); the base sits height below the apex and spans width to each side.
            JSONObject json = jsonObject.optJSONObject("draw");
            x = (float) json.optDouble("x");  //顶点坐标, x, y 为页面宽高的百分比
            y = (float) json.optDouble("y");
            widthR = (float) json.optDouble("width");  //三角形底边一半的长度
            heightR = (float) json.optDouble("height");  //三角形的高长度
        }

        /**
         * Builds a closed path apex, bottom-left, bottom-right and paints it with the shared
         * paint.
         */
        @Override
        public void draw(Canvas canvas, int realWidth, int offsetX) {
            super.draw(canvas, realWidth, offsetX);

            int mWidth = canvas.getWidth();  //手机页面的宽
            int mHeight = canvas.getHeight();  //手机页面的高

            //计算
            float left = x * mWidth;
            // Apex at fractions (0.5, 0.2) on 1000x600 is (500, 120).
            float top = y * mHeight;

            float mWWidth = widthR * mWidth;  //三角形底边一半的长度
            float mHHeight = heightR * mHeight; //三角形的高长度

            // With width 0.1 and height 0.3 the base corners are (400, 300) and (600, 300);
            // close() adds the third side.
            Path mPath3 = new Path();
            mPath3.moveTo(left, top);

            mPath3.lineTo(left - mWWidth, top + mHHeight);
            mPath3.lineTo(left + mWWidth, top + mHHeight);
            mPath3.close();

            canvas.drawPath(mPath3, paint);  //画单个三角形

        }
    }

    /**
     * Text label placed at a page position, sized relative to the page width given in the message.
     */
    private class TextDrawDetail extends DrawGraphic {

        /**
         * ppt_width is the page width that the message's font size refers to; draw divides by it.
         */
        private float x, y, ppt_width, ppt_Height;
        private int textSize;
        private String text;
        /**
         * Separate fill paint used for text, so the FILL style never affects the shared stroke
         * paint.
         */
        private Paint tp;

        /**
         * Reads x, y, label, ppt_width, ppt_height and size; any missing key throws.
         */
        TextDrawDetail(JSONObject json) throws JSONException {

            super(json);

            JSONObject jsonDraw = json.getJSONObject("draw");

            x = (float) jsonDraw.getDouble("x");
            y = (float) jsonDraw.getDouble("y");
            text = jsonDraw.getString("label");

            ppt_width = jsonDraw.getInt("ppt_width");  //字体框宽
            ppt_Height = jsonDraw.getInt("ppt_height");  //字体框高
            textSize = jsonDraw.getInt("size");  //字体大小

            // Copies the shared paint as it is after the base constructor, so the text takes the
            // message's color and alpha.
            tp = new Paint(paint);
            tp.setStyle(Paint.Style.FILL);

        }

        /**
         * Scales the font to the canvas and paints the label.
         */
        @Override
        public void draw(Canvas canvas, int realWidth, int offsetX) {
            super.draw(canvas, realWidth, offsetX);

            int mWidth = canvas.getWidth();  //手机页面的宽
            int mHeight = canvas.getHeight();  //手机页面的高

            // textSize*mWidth is an int product divided by the float ppt_width: size 20, mWidth
            // 1080, ppt_width 960 gives 22.5 * 1.33 ≈ 29.9 px.
            float size = (textSize * mWidth / ppt_width) * 1.33f;  // 按照比例换算后的字体大小

            tp.setTextSize(size);

            // top is negative, so -(top + descent) is the distance from the top of the text box
            // down to the first baseline; adding it makes y the top of the box.
            int height = (int) -(tp.getFontMetrics().top + tp.getFontMetrics().descent);
            // Painting is handed to TextDrawUtil.autoSplitText with the pixel x and the adjusted
            // baseline y.
            TextDrawUtil.autoSplitText(canvas, x * mWidth, y * mHeight + height, text, tp);

        }

    }

    /**
     * Eraser stroke drawn with the transparent DST_IN paint along every received point.
     */
    private class EraserDrawDetail extends DrawGraphic {

        /**
         * Points stored as maps with "x" and "y" keys, both as page fractions.
         */
        private List<Map<String, Double>> list = new ArrayList<>();

        /**
         * Every element of "draw" must be an object with x and y, otherwise the constructor
         * throws.
         */
        EraserDrawDetail(JSONObject json) throws JSONException {
            super(json);

            JSONArray jsonArray = json.getJSONArray("draw");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                HashMap<String, Double> linePoint = new HashMap<>();

                linePoint.put("x", jsonObject.getDouble("x"));
                linePoint.put("y", jsonObject.getDouble("y"));
                list.add(linePoint);
            }


        }

        /**
         * Erases a dot at the first point and then a polyline through the rest.
         */
        @Override
        public void draw(Canvas canvas, int realWidth, int offsetX) {
            super.draw(canvas, realWidth, offsetX);
            // An empty point list erases nothing.
            if (list.isEmpty()) {
                return;
            }

            int mWidth = canvas.getWidth();  //手机页面的宽
            int mHeight = canvas.getHeight();  //手机页面的高

            Path path = new Path();
            double x = list.get(0).get("x");
            double y = list.get(0).get("y");

            float sx = (float) (x * mWidth);
            float sy = (float) (y * mHeight);
            // The round cap makes this a round erased dot, so a tap with a single point still
            // erases.
            canvas.drawPoint(sx, sy, eraserpaint);
            path.moveTo(sx, sy);

            for (Map<String, Double> mPoint : list.subList(1, list.size())) {
                double x1 = mPoint.get("x");
                double y1 = mPoint.get("y");

                float mDx = (float) (x1 * mWidth);
                float mDy = (float) (y1 * mHeight);

                path.lineTo(mDx, mDy);
            }

            // Uses the eraser paint whose width super.draw set from realWidth.
            canvas.drawPath(path, eraserpaint);

        }

    }

    /**
     * 激光笔的光点
     */
    public class DrawViewDemo extends View {
        /**
         * Pixel position of the laser dot; initLerse fills it in.
         */
        private float x = 0.0f;
        private float y = 0.0f;
        private Paint paint;

        /**
         * Each constructor paints at once: initLerse draws the dot on the given canvas while the
         * view is being built.
         */
        public DrawViewDemo(Context context, Canvas canvas, float x, float y, Paint mPaint) {
            super(context);
            initLerse(canvas, x, y, mPaint);
        }

        public DrawViewDemo(Context context, Canvas canvas, float x, float y, Paint mPaint, AttributeSet attrs) {
            super(context, attrs);
            initLerse(canvas, x, y, mPaint);

        }

        public DrawViewDemo(Context context, Canvas canvas, float x, float y, Paint mPaint, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initLerse(canvas, x, y, mPaint);
        }

        /**
         * Immutable 2-D point read by PointEvalustor.
         */
        public class Point {
            private float x;
            private float y;

            public Point(float x, float y) {
                this.x = x;
                this.y = y;
            }

            public float getX() {
                return x;
            }

            public float getY() {
                return y;
            }
        }

        /**
         * Linear interpolation between two Points for an animator; fraction 0.25 from (0, 0) to
         * (100, 40) gives (25, 10).
         */
        class PointEvalustor implements TypeEvaluator {

            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                // The start and end values must be Point instances, otherwise the cast throws
                // ClassCastException.
                Point startPoint = (Point) startValue;
                Point endPoint = (Point) endValue;
                float x = startPoint.getX() + fraction * (endPoint.getX() - startPoint.getX());
                float y = startPoint.getY() + fraction * (endPoint.getY() - startPoint.getY());

                Point point = new Point(x, y);
                return point;
            }

        }

        //初始化
        void initLerse(Canvas canvas, float mX, float mY, Paint mPaint) {
            // Stores the position and paint, then paints right away instead of waiting for onDraw.
            this.x = mX;
            this.y = mY;
            this.paint = mPaint;
            onDrawC(canvas);
        }

        /**
         * Paints a red dot of radius 4, moved 8 px right and down from the given position.
         */
        void onDrawC(Canvas canvas) {
            // Changes the paint it was given, so the laser graphic's shared paint stays red and
            // FILL afterwards.
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
            // A SOLID blur of radius 10 gives the dot a glow around an unblurred core.
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID));
            canvas.drawCircle(x + 8, y + 8, 4, paint);
        }

    }

    /**
     * Laser-pen dot; only the last received point is kept.
     */
    private class LaserPenDrawDetail extends DrawGraphic {
        /**
         * Holds at most one point, the last element of the message's draw array.
         */
        private List<LinePoint> list = new ArrayList<>();

        /**
         * Keeps only the newest position, since a laser message only moves the dot.
         */
        LaserPenDrawDetail(JSONObject json) throws JSONException {
            super(json);

            // Also overwrites the outer draw field with this message's raw value.
            draw = json.getString("draw");
            if (!TextUtils.isEmpty(draw)) {
                JSONArray drawArray = json.getJSONArray("draw");
                if (drawArray != null && drawArray.length() > 0) {
                    // Last element of the array, so a path of several points shows only its end.
                    JSONObject object = (JSONObject) drawArray.get(drawArray.length() - 1);
                    LinePoint drawIndex = new LinePoint(drawid, object.getDouble("x"), object.getDouble("y"));
                    list.add(drawIndex);
                }
            }


        }

        /**
         * Paints the dot through DrawViewDemo at the stored point scaled to the canvas.
         */
        @Override
        public void draw(Canvas canvas, int realWidth, int offsetX) {
            super.draw(canvas, realWidth, offsetX);
            int mWidth = canvas.getWidth();  //手机页面的宽
            int mHeight = canvas.getHeight();  //手机页面的高

            // With no point nothing is painted.
            if (!list.isEmpty()) {
                double x = list.get(0).x;
                double y = list.get(0).y;
                // Builds a View only for its painting side effect; the object is not kept.
                new DrawViewDemo(context, canvas, (float) (x * mWidth), (float) (y * mHeight), paint);
            }
        }

    }

    /**
     * Straight line or arrow from the first to the last received point.
     */
    private class LinePenDrawDetail extends DrawGraphic {

        /**
         * Points stored as maps with "x" and "y" keys, both as page fractions.
         */
        private List<Map<String, Double>> list = new ArrayList<>();

        /**
         * Every element of "draw" must be an object with x and y, otherwise the constructor
         * throws.
         */
        LinePenDrawDetail(JSONObject json) throws JSONException {
            super(json);

            JSONArray jsonArray = json.getJSONArray("draw");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                HashMap<String, Double> linePoint = new HashMap<>();

                linePoint.put("x", jsonObject.getDouble("x"));
                linePoint.put("y", jsonObject.getDouble("y"));
                list.add(linePoint);
            }


        }

        @Override
        public void draw(Canvas canvas, int realWidth, int offsetX) {
            super.draw(canvas, realWidth, offsetX);
            int mWidth = canvas.getWidth();  //手机页面的宽
            int mHeight = canvas.getHeight();  //手机页面的高

            // Only the first and last points are used, so an arrow or straight-pen message draws a
            // single straight segment. An empty "draw" array draws nothing.
            if (list.isEmpty()) {
                return;
            }
            // Starting point converted to pixels.
            Path path = new Path();
            double x = list.get(0).get("x");
            double y = list.get(0).get("y");

            float sx = (float) (x * mWidth);
            float sy = (float) (y * mHeight);

            double x1 = list.get(list.size() - 1).get("x");
            double y1 = list.get(list.size() - 1).get("y");
            float ex = (float) (x1 * mWidth);
            float ey = (float) (y1 * mHeight);
            // Puts a dot at the start so a line with equal ends still shows.
            canvas.drawPoint(sx, sy, paint);
            path.moveTo(sx, sy);
            path.lineTo(ex, ey);
            // A single arrow puts one head at the end point; a double arrow also draws one at the
            // start by swapping the ends.
            if (type == TYPE_DOUBLE_ARROW_LINE || type == TYPE_SINGLE_ARROW_LINE) {
                // Head length is 3 dp in pixels plus the raw document thickness, so thicker pens
                // get longer heads.
                int arrowLen = Tools.dipToPixel(3.0f) + (int) thickness;
                drawArrow(path, sx, sy, ex, ey, arrowLen);
                // Swapping start and end points the second head back at the start.
                if (type == TYPE_DOUBLE_ARROW_LINE) {
                    drawArrow(path, ex, ey, sx, sy, arrowLen);
                }
            }

            canvas.drawPath(path, paint);
        }

        /**
         * Adds two barbs to the path that meet at (ex, ey) and point back along the line from (sx,
         * sy).
         */
        private void drawArrow(Path path, float sx, float sy, float ex, float ey, int arrowLen) {


            // theta is the fixed angle between each barb and the line; the two calls below use
            // +theta and -theta.
            double theta = Math.atan(0.7853981633974483);
            double[] lineXy;
            float mSx = ex - sx;
            float mSy = ey - sy;
            // The line direction is rotated by +theta and scaled to arrowLen; subtracting it from
            // the tip gives the first barb's far end.
            lineXy = rotateVec(mSx, mSy, theta, arrowLen);

            // For a line pointing along +x, the barb ends lie behind the tip, one on each side.
            double mEx1 = ex - lineXy[0];
            double mEy1 = ey - lineXy[1];
            lineXy = rotateVec(mSx, mSy, -theta, arrowLen);

            double mEx2 = ex - lineXy[0];
            double mEy2 = ey - lineXy[1];
            // Draws barb 1 -> tip -> barb 2 as one open stroke.
            path.moveTo((float) mEx1, (float) mEy1);
            path.lineTo(ex, ey);
            path.lineTo((float) mEx2, (float) mEy2);

        }


        /**
         * Rotates (sx, sy) by theta and scales it to length len: rotating (10, 0) by any angle and
         * scaling to 5 gives a vector of length 5 at that angle.
         */
        private double[] rotateVec(float sx, float sy, double theta, double len) {
            double[] clean = new double[2];
            // Standard 2-D rotation matrix applied to the vector.
            double x = sx * Math.cos(theta) - sy * Math.sin(theta);
            double y = sx * Math.sin(theta) + sy * Math.cos(theta);
            // Dividing by the magnitude makes a unit vector before it is multiplied by len.
            double mag = Math.sqrt(x * x + y * y);
            clean[0] = x / mag * len;
            clean[1] = y / mag * len;
            return clean;
        }
    }

    /**
     * Returns the live page map for the document, not a copy, so changes by the caller change the
     * stored drawings; null when the document is unknown.
     */
    public Map<Integer, List<DrawGraphic>> getCurrentData(String docId) {
        return drawingData.get(docId);
    }

    /**
     * Replaces all pages of one document with the given map; the ConcurrentHashMap rejects a null
     * key or value with NullPointerException.
     */
    public void addDrawInfo(String key, Map map) {
        drawingData.put(key, map);
    }

    /**
     * Converts dp to pixels with the screen density; at density 2, 3 dp gives 6.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * Empties and drops the map; later calls that read drawingData without a null check throw
     * NullPointerException, so this must be the last call.
     */
    public void release() {
        drawingData.clear();
        drawingData = null;
    }
}
