/*
 * Keeps whiteboard annotations for shared documents and paints them onto an Android Canvas.
 * Incoming JSON drawing messages go through addDrawInfo, which reads type, docid, page and drawid
 * and then does one of two things: it edits the stored lists (clear, undo, clear-all, laser
 * cleanup), or it builds a DrawGraphic subclass and appends it through addPageGraphics. The store
 * is drawingData, a ConcurrentHashMap keyed by docId whose values map a page index to that page's
 * graphics in arrival order. startDrawing later replays a page's list, or one fresh graphic, onto
 * a canvas, multiplying stored coordinates by the canvas width and height. Local undo removes an
 * entry here and reports its drawid through CCAtlasClient.
 */
package com.bokecc.ccdocview.model;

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
import android.view.View;

import com.bokecc.common.utils.DensityUtil;
import com.bokecc.ccdocview.DocUtil;
import com.bokecc.common.utils.Tools;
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
 * 文件的绘画信息
 * 用于设置每一页的画笔
 */
public class DrawInfo implements Serializable {
    private final String TAG = "DrawInfo";
    /**
     * Values of the JSON "type" field; 8, 14, 16, 17 and 18 have no constant and no switch case,
     * so such messages store nothing.
     */
    private static final int TYPE_CLEAR = 0;//清屏
    private static final int TYPE_BACKWARD = 1;//清空上一笔
    private static final int TYPE_LINE = 2;//老师的荧光笔
    public static final int TYPE_RECT = 3;//矩形
    public static final int TYPE_OVAL = 4;//圆

    public static final int TYPE_TEXT = 5;//文本
    private static final int TYPE_CLEAR_ALL = 6;//清除当前文档所有页
    private static final int TYPE_CHANGE_PUBLISHER = 7;//切换直播源
    private static final int TYPE_UNDO = 9;//撤销
    private static final int TYPE_ERASER = 10;//橡皮
    public static final int TYPE_LINE_PEN = 11;//画笔
    private static final int TYPE_LASER_PEN = 12;//激光笔

    public static final int TYPE_NITE_WRITER_PEN = 13;//荧光笔

    public static final int TYPE_TRIANGLE = 15;//三角形

    public static final int TYPE_ELLIPSE = 19;//椭圆

    public static final int TYPE_RECT_ROUND = 20;//圆角矩形

    public static final int TYPE_SINGLE_ARROW_LINE = 21;// 单箭头直线

    public static final int TYPE_DOUBLE_ARROW_LINE = 22;//双箭头直线

    public static final int TYPE_RECT_FILL = 23;//矩形（实心）

    public static final int TYPE_OVAL_FILL = 24;// 圆（实心）

    public static final int TYPE_TRIANGLE_FILL = 25;// 三角形（实心）

    /**
     * Document of the most recent message; addDrawInfo overwrites it only when the message carries
     * docid, and clear() reads it instead of taking a parameter.
     */
    private String docId;//该画笔所属的docId
    /**
     * drawid of the most recent message that carried one; TYPE_UNDO removes entries matching it,
     * and the line, highlighter and laser constructors stamp it into their LinePoints.
     */
    private String drawid;
    /**
     * Raw "draw" string of the latest laser-pen message, written both by addDrawInfo and by the
     * LaserPenDrawDetail constructor.
     */
    private String draw = "";

    //是否需要过滤他人的笔迹
    private boolean needFilter;
    /**
     * 上一个绘图工具
     */
    private int lastPaintTool;

    //map中的key为docId  val绘图动作
    private Map<String, Map<Integer, List<DrawGraphic>>> drawingData = new ConcurrentHashMap<>();
    /**
     * Used for dp-to-pixel conversion in the pen and text graphics and to construct the laser dot
     * view.
     */
    private Context context;

    public boolean isNeedFilter() {
        return needFilter;
    }

    /**
     * Read by needFilterOthers; when false every viewer's strokes pass.
     */
    public void setNeedFilter(boolean needFilter) {
        this.needFilter = needFilter;
    }

    public DrawInfo(Context context) {
        this.context = context;
    }

    /**
     * 清除当前页批注
     *
     * @param currentPage
     */
    public void clear(int currentPage) {
        // Uses the docId field from the last parsed message, so it clears the given page of
        // whichever document last sent annotations. The list is emptied in place and the page key
        // stays.
        if (drawingData != null && docId != null && drawingData.get(docId) != null) {
            List<DrawGraphic> list = drawingData.get(docId).get(currentPage);
            if (list != null) {
                list.clear();
            }
        }
    }

    /**
     * 清空所有页批注
     */
    public void clearAll() {
        // Drops every document and page, unlike a TYPE_CLEAR_ALL message, which empties only the
        // current docId.
        drawingData.clear();
    }

    /**
     * 撤销
     *
     * @param currentDocId
     * @param currentFileName
     * @param currentPage
     */
    public void teacherUndo(String currentFileName, int currentPage, String currentDocId) {
        Tools.log(TAG, "teacherUndo currentDocId:" + currentDocId + ", currentFileName:" + currentFileName + ", currentPage:" + currentPage);
        // Returning early on an empty id also avoids a null key, which ConcurrentHashMap rejects
        // with a NullPointerException.
        if (TextUtils.isEmpty(currentDocId)) {
            return;
        }
        if (drawingData.containsKey(currentDocId) && drawingData.get(currentDocId).containsKey(currentPage)) {
            List<DrawGraphic> list = drawingData.get(currentDocId).get(currentPage);
            // Walks from the newest entry backwards and removes only the first one that has a
            // drawid, passing over entries without one; e.g. [A(d1), B(d2), C(no id)] removes B
            // and sends undo for d2.
            for (int i = list.size() - 1; i >= 0; i--) {
                DrawGraphic detail = list.get(i);
                if (!TextUtils.isEmpty(detail.drawId)) {
                    list.remove(i);
                    // The entry is already gone from the local list when the undo request is sent,
                    // so the next repaint omits it regardless of the remote result.
                    CCAtlasClient.getInstance().undo(currentFileName, currentPage, currentDocId, detail.drawId);
                    break;
                }
            }
        }
    }

    /**
     * 撤销
     *
     * @param currentDocId
     * @param currentFileName
     * @param currentPage
     */
    public void studentUndo(String currentUserId, String currentFileName, int currentPage, String currentDocId) {
        Tools.log(TAG, "studentUndo currentDocId:" + currentDocId + ", currentFileName:" + currentFileName + ", currentPage:" + currentPage+ ",userId:" + currentUserId );
        if (TextUtils.isEmpty(currentDocId)) {
            return;
        }
        // Same backward search as teacherUndo, but an entry counts only when its viewerId equals
        // currentUserId, so a user can undo only their own newest stroke and others' strokes are
        // skipped.
        if (drawingData.containsKey(currentDocId) && drawingData.get(currentDocId).containsKey(currentPage)) {
            List<DrawGraphic> list = drawingData.get(currentDocId).get(currentPage);
            for (int i = list.size() - 1; i >= 0; i--) {
                DrawGraphic detail = list.get(i);
                if (!TextUtils.isEmpty(detail.drawId)) {
                    if (TextUtils.equals(currentUserId, detail.viewerId)) {
                        list.remove(i);
                        CCAtlasClient.getInstance().undo(currentFileName, currentPage, currentDocId, detail.drawId);
                        break;
                    }
                }
            }
        }
    }

    public String getDrawid() {
        return drawid;
    }

    /**
     * 每绘制一个动作，增加一个 DrawInfo 集合
     *
     * @param jsonObject
     */
    public DrawGraphic addDrawInfo(JSONObject jsonObject) {
        // type defaults to 0, which is TYPE_CLEAR, so a message without a type clears its page;
        // page likewise defaults to 0.
        int type = 0;
        DrawGraphic drawGraphic = null;
        int currentPage = 0;
        try {
            if (!jsonObject.isNull("type")) {
                type = jsonObject.getInt("type");
            }
            // docId and drawid are fields and change only when the key is present, so a message
            // lacking them reuses the previous message's values.
            if (!jsonObject.isNull("docid")) {
                docId = jsonObject.getString("docid");
            }
            if (!jsonObject.isNull("page")) {
                currentPage = jsonObject.optInt("page");
            }
            if (!jsonObject.isNull("drawid")) {
                drawid = jsonObject.getString("drawid");
            }
            // Drawable cases build a DrawGraphic and store it with addPageGraphics; the rest edit
            // existing lists, and types with no case fall through untouched.
            switch (type) {
                case TYPE_CLEAR://清除当前页的所有画笔
                    // Empties the page list in place; a missing doc or page is simply ignored.
                    if (drawingData.containsKey(docId) && drawingData.get(docId).containsKey(currentPage)) {
                        drawingData.get(docId).get(currentPage).clear();
                    }
                    break;
                case TYPE_BACKWARD:// 清空上一笔
                    if (drawingData.containsKey(docId) && drawingData.get(docId).containsKey(currentPage)) {
                        List<DrawGraphic> drawInfos = drawingData.get(docId).get(currentPage);
                        // Removes the newest entry whatever its drawid; an empty page is left as
                        // is.
                        if (drawInfos.size() > 0) {
                            drawInfos.remove(drawInfos.size() - 1);
                        }
                    }
                    break;
                case TYPE_LINE:// 老师的荧光笔
                    drawGraphic = new LineDrawDetail(jsonObject);
                    addPageGraphics(docId, currentPage, drawGraphic);
                    break;
                case TYPE_RECT:// 矩形,圆角矩形
                // Rounded rectangles share RectDrawDetail; the corner comes from the message's
                // arcR value, not from the type.
                case TYPE_RECT_ROUND:
                    drawGraphic = new RectDrawDetail(jsonObject);
                    addPageGraphics(docId, currentPage, drawGraphic);
                    break;
                case TYPE_OVAL:// 圆
                    drawGraphic = new OvalDrawDetail(jsonObject);
                    addPageGraphics(docId, currentPage, drawGraphic);
                    break;
                case TYPE_ELLIPSE:// 椭圆
                    drawGraphic = new EllipseDrawDetail(jsonObject);
                    addPageGraphics(docId, currentPage, drawGraphic);
                    break;
                case TYPE_TRIANGLE:// 三角形
                    drawGraphic = new TriangleDrawDetail(jsonObject);
                    addPageGraphics(docId, currentPage, drawGraphic);
                    break;
                case TYPE_RECT_FILL:// 实心矩形
                    // setFill only marks the graphic; the paint switches to FILL style when
                    // DrawGraphic.draw runs.
                    drawGraphic = new RectDrawDetail(jsonObject);
                    drawGraphic.setFill(true);
                    addPageGraphics(docId, currentPage, drawGraphic);
                    break;
                case TYPE_OVAL_FILL:// 实心圆
                    drawGraphic = new OvalDrawDetail(jsonObject);
                    drawGraphic.setFill(true);
                    addPageGraphics(docId, currentPage, drawGraphic);
                    break;
                case TYPE_TRIANGLE_FILL:// 实心三角形
                    drawGraphic = new TriangleDrawDetail(jsonObject);
                    drawGraphic.setFill(true);
                    addPageGraphics(docId, currentPage, drawGraphic);
                    break;
                case TYPE_TEXT:// 文本
                    drawGraphic = new TextDrawDetail(jsonObject);
                    addPageGraphics(docId, currentPage, drawGraphic);
                    break;
                case TYPE_CLEAR_ALL:// clearAll()
                    // Empties every page of this document but keeps its docId key.
                    if (drawingData.containsKey(docId)) {
                        drawingData.get(docId).clear();
                    }
                    break;
                case TYPE_CHANGE_PUBLISHER://changePublisher()
                    // Wipes annotations of all documents, not just the current one.
                    drawingData.clear();
                    break;
                case TYPE_UNDO://undo()
                    if (drawingData.containsKey(docId) && drawingData.get(docId).containsKey(currentPage)) {
                        List<DrawGraphic> list = drawingData.get(docId).get(currentPage);
                        // Iterates backwards so removing by index does not skip the following
                        // element; every entry whose drawId equals the message's drawid is
                        // removed, not only the first.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            DrawGraphic detail = list.get(i);
                            if (!TextUtils.isEmpty(detail.drawId)) {
                                if (detail.drawId.equals(drawid)) {
                                    list.remove(i);
                                }
                            }
                        }
                    }
                    break;
                case TYPE_ERASER://橡皮差
                    drawGraphic = new EraserDrawDetail(jsonObject);
                    addPageGraphics(docId, currentPage, drawGraphic);
                    break;

                case TYPE_LASER_PEN://激光笔
                    // A missing "draw" key throws and ends in the outer catch. An empty string or
                    // an empty array means the laser was lifted: all laser entries on the page are
                    // removed and nothing new is stored.
                    draw = jsonObject.getString("draw");
                    if (TextUtils.isEmpty(draw) || jsonObject.optJSONArray("draw").length() == 0) {
                        //清除激光笔
                        if (drawingData.containsKey(docId) && drawingData.get(docId).containsKey(currentPage)) {
                            List<DrawGraphic> drawInfos = drawingData.get(docId).get(currentPage);
                            Iterator<DrawGraphic> infoIterator = drawInfos.iterator();
                            while (infoIterator.hasNext()) {
                                if (infoIterator.next().type == TYPE_LASER_PEN) {
                                    infoIterator.remove();
                                }
                            }
                        }
                        break;
                    }
                    // The new dot keeps only the final point. If the page then holds more than one
                    // laser entry, the lowest-index one is removed so one dot remains; e.g. [L1,
                    // shape, L2] becomes [shape, L2].
                    addPageGraphics(docId, currentPage, new LaserPenDrawDetail(jsonObject));
                    if (drawingData != null && drawingData.containsKey(docId) && drawingData.get(docId).containsKey(currentPage)) {
                        List<DrawGraphic> drawGraphicList = drawingData.get(docId).get(currentPage);
                        List<DrawGraphic> _drawGraphics = new ArrayList<>();
                        for (int i = 0; i < drawGraphicList.size(); i++) {
                            if (drawGraphicList.get(i).type == TYPE_LASER_PEN) {
                                _drawGraphics.add(drawGraphicList.get(i));
                            }
                        }
                        if (_drawGraphics.size() > 1) {//激光笔痕迹多于一个时，移除最早的一个
                            for (int i = 0; i < drawGraphicList.size(); i++) {
                                if (drawGraphicList.get(i).type == TYPE_LASER_PEN) {
                                    drawGraphicList.remove(i);
                                    // Recording the tool before this early return lets the next
                                    // non-laser message see that the laser was last used and clear
                                    // the remaining dot.
                                    lastPaintTool = type;
                                    return null;
                                }
                            }
                        }
                    }
                    // drawGraphic is never assigned in the laser case, so laser messages always
                    // return null.
                    break;

                case TYPE_LINE_PEN:// 画笔
                case TYPE_SINGLE_ARROW_LINE://箭头
                case TYPE_DOUBLE_ARROW_LINE://双箭头
                    // Straight pen, single arrow and double arrow all use LinePenDrawDetail, which
                    // chooses arrowheads from the stored type.
                    drawGraphic = new LinePenDrawDetail(jsonObject);
                    addPageGraphics(docId, currentPage, drawGraphic);
                    break;
                case TYPE_NITE_WRITER_PEN://荧光笔
                    // addPageGraphics may merge this chunk into the previous entry of the same
                    // highlighter stroke.
                    drawGraphic = new FluorescentPenDetail(jsonObject);
                    addPageGraphics(docId, currentPage, drawGraphic);
                    break;
            }

            // When the previous message used the laser and this one does not, every laser dot on
            // the page is removed. Null is returned even if a graphic was just stored, so the
            // caller gets no single graphic to paint for this message.
            if (lastPaintTool == TYPE_LASER_PEN && type != TYPE_LASER_PEN) {
                //处理切换绘画工具时激光笔残留线条的问题
                if (drawingData != null && drawingData.containsKey(docId) && drawingData.get(docId).containsKey(currentPage)) {
                    List<DrawGraphic> list = drawingData.get(docId).get(currentPage);
                    Iterator<DrawGraphic> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        DrawGraphic drawGraphic1 = iterator.next();
                        if (drawGraphic1.type == TYPE_LASER_PEN) {
                            iterator.remove();
                        }
                    }
                }
                lastPaintTool = type;
                return null;
            }
            // Reached only when no early return fired; an exception skips it and leaves
            // lastPaintTool unchanged.
            lastPaintTool = type;
        } catch (Exception e) {
            // Any failure, such as a missing required key, a null docId or an unparsable color,
            // lands here; the method then returns drawGraphic as it stood, which is null when its
            // constructor threw.
            e.printStackTrace();
            Tools.handleException("DocDrawInfo", e);
        }
        return drawGraphic;
    }

    /**
     * @param docId
     * @param currentPage
     * @param drawGraphic
     */
    private void addPageGraphics(String docId, int currentPage, DrawGraphic drawGraphic) {
        // Creates the document map and the page list lazily; a new document gets a plain HashMap
        // for its pages, so only the outer map is concurrent.
        if (drawingData.containsKey(docId)) {
            if (drawingData.get(docId).containsKey(currentPage)) {
                try {
                    List<DrawGraphic> list = drawingData.get(docId).get(currentPage);
                    // A highlighter stroke can arrive in several messages sharing one drawid. If
                    // the newest entry is a highlighter with the same drawId whose last point
                    // exactly equals the new chunk's first point, the old entry is removed and its
                    // points are prepended without the repeated point; e.g. old [p1,p2,p3] plus
                    // new [p3,p4] leaves one entry [p1,p2,p3,p4].
                    if (drawGraphic instanceof FluorescentPenDetail) {
                        if (list.size() > 0) {
                            Object object = list.get(list.size() - 1);
                            if (object instanceof FluorescentPenDetail) {
                                FluorescentPenDetail fluorescentPenDetail = (FluorescentPenDetail) object;
                                if (TextUtils.equals(fluorescentPenDetail.drawId, drawGraphic.drawId)) {
                                    List<LinePoint> fluorescentPenDetails = fluorescentPenDetail.getList();
                                    LinePoint linePoint = fluorescentPenDetails.get(fluorescentPenDetails.size() - 1);
                                    FluorescentPenDetail fluorescentPenDetail1 = (FluorescentPenDetail) drawGraphic;
                                    LinePoint linePoint1 = (LinePoint) fluorescentPenDetail1.getList().get(0);
                                    if (linePoint.x == linePoint1.x && linePoint.y == linePoint1.y) {
                                        list.remove(object);
                                        fluorescentPenDetail1.getList().remove(0);
                                        fluorescentPenDetail1.getList().addAll(0, fluorescentPenDetails);
                                    }
                                }
                            }
                        }
                    }
                    list.add(drawGraphic);
                } catch (Exception e) {
                    Tools.handleException(e);
                    e.printStackTrace();
                }
            } else {
                // The first graphic on a new page or document is stored without the highlighter
                // merge check.
                List<DrawGraphic> list = new ArrayList<>();
                list.add(drawGraphic);
                drawingData.get(docId).put(currentPage, list);
            }
        } else {
            List<DrawGraphic> list = new ArrayList<>();
            list.add(drawGraphic);
            HashMap<Integer, List<DrawGraphic>> map = new HashMap<>();
            map.put(currentPage, list);
            drawingData.put(docId, map);
        }
    }

    /**
     * pageInfo.getDocId() must be non-null because the concurrent map throws on a null key.
     * Nothing is drawn unless the document and page already have a list, even when a single
     * graphic is passed.
     */
    public void startDrawing(PageInfo pageInfo, Canvas canvas, int scaleRatio, int pageWidth, DrawGraphic currentDrawGraphic) {
        int currentPage = pageInfo.getPageIndex();
        String docId = pageInfo.getDocId();
        //每一项都是绘图项集合
        if (drawingData.get(docId) == null) {
            Log.i(TAG, "startDrawing: no docid");
            return;
        }
        List<DrawGraphic> list = drawingData.get(docId).get(currentPage);
        if (list == null) {
            Log.i(TAG, "startDrawing: no page");
            return;
        }

        // A non-null graphic is painted alone on top of what the canvas already holds, which pairs
        // with the graphic addDrawInfo returns; with null the whole page list is repainted.
        if (currentDrawGraphic != null) {
            DocUtil.log(TAG, "==Single stroke drawing, only one shape is drawn====");
            // draw receives scaleRatio in its second parameter slot and pageWidth in its third;
            // DrawGraphic.draw scales stroke widths by the second one.
            currentDrawGraphic.draw(canvas, scaleRatio, pageWidth);
            return;
        }
        // 每一项都是一个动作
        DocUtil.log(TAG, "==Draw multiple shapes=====");
        // Painted in insertion order, so later entries cover earlier ones, and an eraser entry
        // clears pixels that are already on the canvas beneath it.
        for (int i = 0; i < list.size(); i++) {
            DrawGraphic drawGraphic = list.get(i);
            drawGraphic.draw(canvas, scaleRatio, pageWidth);
        }
    }

    /**
     * 根据当前位置获取当前 docId 下的所有绘图动作
     *
     * @param currentDocId
     * @return
     */
    public Map<Integer, List<DrawGraphic>> getCurrentData(String currentDocId) {
        // Returns the stored page map itself, so a caller's changes alter what startDrawing
        // paints; an unknown id gives null and a null id throws.
        return drawingData.get(currentDocId);
    }

    public void addDrawInfo(String docid, Map drawInfo) {
        // Replaces the whole page map for docid with the given raw map, whose values must be lists
        // of DrawGraphic for later reads to work; a null key or value throws.
        drawingData.put(docid, drawInfo);
    }


    /**
     * 需要过滤只能查看自己的笔迹
     *
     * @param viewerid
     * @return
     */
    private boolean needFilterOthers(String viewerid) {
        // True when filtering is off or when the stroke's viewerid matches the local user id
        // reported by CCAtlasClient.
        return !needFilter || TextUtils.equals(CCAtlasClient.getInstance().getUserIdInPusher(), viewerid);
    }


    /**
     * android自动折行，并显示多行文本，支持\n换行
     * 逐字测量，String->StringBuilder->String[]->canvas.drawText 画出多行文本。
     *
     * @param canvas
     * @param x           左上角x坐标
     * @param y           左上角y坐标
     * @param text        文本
     * @param tp          画笔
     * @param width       文本区域宽度
     * @param lineSpacing 行高，实际行距为其两倍
     * @param textSize
     */
    private void autoSplitText(Canvas canvas, float x, float y, String text, Paint tp, int width, int lineSpacing, float textSize) {
        //先去掉\r
        text = text.replaceAll("\r", "");
        //再以\n分割
        String lineTxt[] = text.split("\n");
        StringBuilder showText = new StringBuilder();
        tp.setTextSize(textSize);
        float lineWidth = 0;
        for (String aLineTxt : lineTxt) {
            // A source line whose measured width (truncated to int) fits is kept whole; only wider
            // lines are wrapped character by character.
            int length = (int) tp.measureText(aLineTxt);
            if (length <= width) {
                showText.append(aLineTxt);
            } else {
                length = aLineTxt.length();
                lineWidth = 0;//用来记录此时行的宽度值，超过了width,即换行。每个字符来积累lineWidth
                // Adds each character's width and breaks before the first one that overflows,
                // carrying it to the new line; e.g. width 100 with 30 px characters turns "abcd"
                // into "abc" and "d".
                for (int n = 0; n < length; n++) {
                    char tempChar = aLineTxt.charAt(n);
                    String tempStr = String.valueOf(tempChar);
                    lineWidth += tp.measureText(tempStr);//累积lineWidth,如果没有超过限制则叠加字符
                    if (lineWidth <= width) {
                        showText.append(tempChar);//累积lineWidth宽度后仍能容纳在行宽中
                    } else {
                        //否则换行，当前字符放入下一行
                        showText.append("\n");
                        showText.append(tempChar);
                        lineWidth = tp.measureText(tempStr);
                    }
                }

            }
            // Every source line gets a newline here, so explicit line breaks in the text are kept.
            showText.append("\n");
        }
        // The final added newline is removed unless the text itself ended with one; split then
        // discards trailing empty pieces, so blank lines at the end are not drawn.
        if (!text.endsWith("\n")) {
            showText.deleteCharAt(showText.length() - 1);
        }
        lineTxt = showText.toString().split("\n");
        for (int n = 0; n < lineTxt.length; n++) {
            canvas.drawText(lineTxt[n], x, y, tp);
            // Baselines advance by twice lineSpacing, so consecutive lines sit one extra
            // line-height apart.
            y += lineSpacing * 2;
        }
    }

    /**
     * Setting the map to null makes this the last valid use of the object; clear checks for null,
     * but most other methods dereference the map directly.
     */
    public void release() {
        drawingData.clear();
        drawingData = null;
    }

    /**
     * 橡皮擦
     */
    private class EraserDrawDetail extends DrawGraphic {
        /**
         * Eraser path points as the raw x and y values from the message, scaled by canvas size at
         * draw time.
         */
        private List<Map<String, Double>> list = new ArrayList<>();

        EraserDrawDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("draw");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j = (JSONObject) jsonArray.get(i);
                Map<String, Double> map = new HashMap<>();
                map.put("x", j.getDouble("x"));
                map.put("y", j.getDouble("y"));
                list.add(map);
            }
        }

        /**
         * Paints a dot first so a single-point touch still clears a round spot, then strokes
         * through every later point. eraserpaint's stroke width comes from super.draw.
         */
        @Override
        public void draw(Canvas canvas, int pageWidth, int scaleRatio) {
            super.draw(canvas, pageWidth, scaleRatio);
            if (list.isEmpty()) {
                return;
            }
            Path path = new Path();
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            float startX = (float) (list.get(0).get("x") * width);
            float startY = (float) (list.get(0).get("y") * height);
            canvas.drawPoint(startX, startY, eraserpaint);
            path.moveTo(startX, startY);

            for (Map<String, Double> map : list.subList(1, list.size())) {
                startX = (float) (map.get("x") * width);
                startY = (float) (map.get("y") * height);
                path.lineTo(startX, startY);
            }
            canvas.drawPath(path, eraserpaint);
        }
    }


    /**
     * 激光笔
     */
    private class LaserPenDrawDetail extends DrawGraphic {
        /**
         * Holds at most one point, the pointer's latest position.
         */
        private List<LinePoint> list = new ArrayList<>();

        LaserPenDrawDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            // Also writes the outer draw field. Only the array's last element is kept, so the dot
            // sits at the final position; an empty string leaves the list empty and draw paints
            // nothing.
            draw = jsonObject.getString("draw");
            if (!TextUtils.isEmpty(draw)) {//不为空时只保留最后一个点
                JSONArray jsonArray = jsonObject.getJSONArray("draw");
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject j = (JSONObject) jsonArray.get(jsonArray.length() - 1);
                    list.add(new LinePoint(drawid, j.getDouble("x"), j.getDouble("y")));
                }
            }
        }

        @Override
        public void draw(Canvas canvas, int pageWidth, int scaleRatio) {
            super.draw(canvas, pageWidth, scaleRatio);
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            if (!list.isEmpty()) {
                float startX = (float) (list.get(0).x * width);
                float startY = (float) (list.get(0).y * height);
                // Constructing the view paints the dot at once through initLerse; the view object
                // itself is discarded afterwards.
                new DrawViewDemo(context, canvas, startX, startY, this.paint);
            }
        }
    }

    /**
     * 激光笔红点效果
     */
    private class DrawViewDemo extends View {

        private float currentX = 0F;
        private float currentY = 0F;

        /**
         * The laser graphic's own paint, which onDrawC reconfigures in place.
         */
        private Paint paint;

        /**
         * Each constructor stores the point and paint and then draws immediately, so a canvas must
         * be supplied.
         */
        public DrawViewDemo(Context context, Canvas canvas, float currentX, float currentY, Paint paint) {
            super(context);
            initLerse(canvas, currentX, currentY, paint);
        }

        public DrawViewDemo(Context context, Canvas canvas, float currentX, float currentY, Paint paint, AttributeSet attrs) {
            super(context, attrs);
            initLerse(canvas, currentX, currentY, paint);
        }

        public DrawViewDemo(Context context, Canvas canvas, float currentX, float currentY, Paint paint, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initLerse(canvas, currentX, currentY, paint);
        }

        void initLerse(Canvas canvas, float currentX, float currentY, Paint paint) {
            this.currentX = currentX;
            this.currentY = currentY;
            this.paint = paint;
            onDrawC(canvas);
        }

        /**
         * Overwrites the passed paint to red, filled and blurred with a solid mask, then draws a
         * circle of radius 4 offset by 8 on each axis from the point.
         */
        void onDrawC(Canvas canvas) {
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
            paint.setMaskFilter(new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.SOLID));
            canvas.drawCircle(currentX + 8.0f, currentY + 8.0f, 4.0f, paint);
        }

        /**
         * Linear interpolation between two Points; e.g. fraction 0.5 between (0,0) and (10,20)
         * gives (5,10). Values that are not Points cause a ClassCastException.
         */
        class PointEvalustor implements TypeEvaluator {

            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                Point p1 = (Point) startValue;
                Point p2 = (Point) endValue;
                float x = p1.getX() + (p2.getX() - p1.getX()) * fraction;
                float y = p1.getY() + fraction * (p2.getY() - p1.getY());
                return new Point(x, y);
            }
        }

        /**
         * Immutable coordinate pair used by PointEvalustor.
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
    }

    /**
     * 画笔
     */
    private class LinePenDrawDetail extends DrawGraphic {
        /**
         * Every point of the stroke is parsed, though draw uses only the first and the last.
         */
        private List<Map<String, Double>> list = new ArrayList<>();

        LinePenDrawDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("draw");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j = (JSONObject) jsonArray.get(i);
                Map<String, Double> map = new HashMap<>();
                map.put("x", j.getDouble("x"));
                map.put("y", j.getDouble("y"));
                list.add(map);
            }
        }

        @Override
        public void draw(Canvas canvas, int pageWidth, int scaleRatio) {
            super.draw(canvas, pageWidth, scaleRatio);
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Only the first and last points are used, so a pen stroke is drawn as one straight
            // line. An empty "draw" array draws nothing.
            if (list.isEmpty()) {
                return;
            }
            Path path = new Path();
            float startX = (float) (list.get(0).get("x") * width);
            float startY = (float) (list.get(0).get("y") * height);
            float endX = (float) (list.get(list.size() - 1).get("x") * width);
            float endY = (float) (list.get(list.size() - 1).get("y") * height);
            canvas.drawPoint(startX, startY, paint);
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            // Arrowhead arm length is 3dp in pixels plus the stroke thickness truncated to an int,
            // so thicker lines get larger heads.
            if (type == TYPE_DOUBLE_ARROW_LINE || type == TYPE_SINGLE_ARROW_LINE) {
                int count = DensityUtil.dp2px(context, 3) + (int) thickness;//多加3dp
                drawArrow(path, startX, startY, endX, endY, count);// 创建箭头
                // Swapping the endpoints puts the second head's tip on the start point.
                if (type == TYPE_DOUBLE_ARROW_LINE) {
                    drawArrow(path, endX, endY, startX, startY, count);// 创建箭头
                }
            }
            canvas.drawPath(path, paint);

        }

        /**
         * atan(PI/4) is about 0.666 rad, roughly 38 degrees. Each wing is the line vector rotated
         * by plus or minus that angle, scaled to size and subtracted from the tip; e.g. (0,0) to
         * (100,0) with size 10 gives wings near (92.1,-6.2) and (92.1,6.2).
         */
        private void drawArrow(Path path, float sx, float sy, float ex, float ey, int size) {
            // 箭头两边长为 size 像素
            double angle = Math.atan(Math.PI / 4);
            float dx = ex - sx;
            float dy = ey - sy;
            double[] point1 = rotateVec(dx, dy, angle, size);
            double[] point2 = rotateVec(dx, dy, -angle, size);
            path.moveTo((float) (ex - point1[0]), (float) (ey - point1[1]));
            path.lineTo(ex, ey);
            path.lineTo((float) (ex - point2[0]), (float) (ey - point2[1]));
        }

        /**
         * Applies the standard 2D rotation matrix, then rescales the result to newLen by dividing
         * by its own length.
         */
        private double[] rotateVec(float px, float py, double ang, double newLen) {
            double[] mathstr = new double[2];
            // 矢量旋转函数，参数分别是x分量、y分量、旋转角、新长度，返回旋转并缩放后的矢量
            double vx = px * Math.cos(ang) - py * Math.sin(ang);
            double vy = px * Math.sin(ang) + py * Math.cos(ang);
            // 获取旋转后矢量的长度
            double d = Math.sqrt(vx * vx + vy * vy);
            // 对新矢量长度进行缩放
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
            return mathstr;
        }
    }

    /**
     * 三角形
     */
    private class TriangleDrawDetail extends DrawGraphic {

        private float x;
        private float y;
        private float widthR;
        private float heightR;

        /**
         * Without a "draw" object the fields keep 0, and draw collapses to a point at the canvas
         * origin.
         */
        TriangleDrawDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            JSONObject object = jsonObject.optJSONObject("draw");
            if (object == null) {
                return;
            }
            x = (float) object.optDouble("x");
            y = (float) object.optDouble("y");
            widthR = (float) object.optDouble("width");
            heightR = (float) object.optDouble("height");
        }

        @Override
        public void draw(Canvas canvas, int pageWidth, int scaleRatio) {
            super.draw(canvas, pageWidth, scaleRatio);
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // (x,y) is the apex; the base lies height below it and spans width on each side. E.g.
            // x=0.5, y=0.2, width=0.1, height=0.3 on 1000x500 gives apex (500,100) and base
            // corners (400,250) and (600,250).
            float startX = x * width;
            float startY = y * height;
            float disX = widthR * width;
            float disY = heightR * height + startY;
            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(startX - disX, disY);
            path.lineTo(startX + disX, disY);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 椭圆
     */
    private class EllipseDrawDetail extends DrawGraphic {

        private float x;
        private float y;
        private float widthR;
        private float heightR;

        /**
         * Missing "draw" leaves all values at 0; missing keys inside it become NaN through
         * optDouble.
         */
        EllipseDrawDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            JSONObject object = jsonObject.optJSONObject("draw");
            if (object != null) {
                x = (float) object.optDouble("x");
                y = (float) object.optDouble("y");
                widthR = (float) object.optDouble("width");
                heightR = (float) object.optDouble("height");
            }
        }

        @Override
        public void draw(Canvas canvas, int pageWidth, int scaleRatio) {
            super.draw(canvas, pageWidth, scaleRatio);
            try {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                // (x,y) is the centre and width/height are half-axes; e.g. x=0.5, y=0.5,
                // width=0.2, height=0.1 on 1000x500 gives the box 300..700 by 200..300.
                float radiusX = widthR * width;
                float radiusY = heightR * height;
                float centerX = x * width;
                float centerY = y * height;
                float left = centerX - radiusX;
                float right = centerX + radiusX;
                float top = centerY - radiusY;
                float bottom = centerY + radiusY;
                RectF rect = new RectF(left, top, right, bottom);
                canvas.drawOval(rect, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 圆
     */
    private class OvalDrawDetail extends DrawGraphic {
        private float x;
        private float y;
        private float heightRadius;

        /**
         * Uses getJSONObject and getDouble, so a missing "draw" or key throws out to addDrawInfo's
         * catch and nothing is stored, unlike the optJSONObject shapes.
         */
        OvalDrawDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            JSONObject o = jsonObject.getJSONObject("draw");
            x = (float) o.getDouble("x");
            y = (float) o.getDouble("y");
            heightRadius = (float) o.getDouble("heightRadius");
        }

        @Override
        public void draw(Canvas canvas, int pageWidth, int scaleRatio) {
            super.draw(canvas, pageWidth, scaleRatio);
            try {
                int width = canvas.getWidth();
                int height = canvas.getHeight();

                // The radius is scaled by canvas height, and the centre is the scaled point
                // shifted up and left by that radius; e.g. x=0.5, y=0.5, heightRadius=0.1 on
                // 1000x500 gives radius 50 at centre (450,200).
                float radius = heightRadius * height;
                canvas.drawCircle(x * width - radius, y * height - radius, radius, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 长方形
     */
    private class RectDrawDetail extends DrawGraphic {

        private float x;
        private float y;
        private float rectWidth;
        private float rectHeight;
        private float arcR;

        /**
         * (x,y) is the top-left corner and width/height are extents, all scaled by canvas size;
         * arcR scales by canvas width.
         */
        RectDrawDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            JSONObject object = jsonObject.optJSONObject("draw");
            if (object == null) {
                DocUtil.log(TAG, "JSONObject draw is null ");
                return;
            }
            x = (float) object.optDouble("x");
            y = (float) object.optDouble("y");
            rectWidth = (float) object.optDouble("width");
            rectHeight = (float) object.optDouble("height");
            arcR = (float) object.optDouble("arcR");
        }

        @Override
        public void draw(Canvas canvas, int pageWidth, int scaleRatio) {
            super.draw(canvas, pageWidth, scaleRatio);
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Edges are truncated to ints, so the corner clamps below use integer division.
            int left = (int) (this.x * width);
            int right = (int) ((this.x + this.rectWidth) * width);
            int top = (int) (this.y * height);
            int bottom = (int) ((this.y + this.rectHeight) * height);

            if (arcR != 0) {
                float corner = arcR * width;
                // The corner drops to a quarter of a side only when that side is shorter than
                // twice the corner; e.g. a 100x40 box with corner 30 ends at 40/4 = 10.
                if ((right - left) < 2 * corner) {//圆角半径最大为四分之一宽，防止超出
                    corner = (right - left) / 4;
                }
                if ((bottom - top) < 2 * corner) {//圆角半径最大为四分之一高，防止超出
                    corner = (bottom - top) / 4;
                }

                canvas.drawRoundRect(new RectF(left, top, right, bottom), corner, corner, paint);//圆角矩形
            } else {
                canvas.drawRect(new Rect(left, top, right, bottom), paint);//矩形
            }

        }
    }

    /**
     * 线条
     */
    private class LineDrawDetail extends DrawGraphic {
        /**
         * Teacher-line points, each tagged with the outer drawid at parse time.
         */
        private List<LinePoint> list = new ArrayList<>();

        LineDrawDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("draw");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j = (JSONObject) jsonArray.get(i);
                list.add(new LinePoint(drawid, j.getDouble("x"), j.getDouble("y")));
            }
        }

        @Override
        public void draw(Canvas canvas, int pageWidth, int scaleRatio) {
            super.draw(canvas, pageWidth, scaleRatio);
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            Path path = new Path();
            float startX;
            float startY;

            needFilterOthers(viewerId);
            if (list.size() > 0) {
                startX = (float) (list.get(0).x * width);
                startY = (float) (list.get(0).y * height);
                path.moveTo(startX, startY);
                float x;
                float y;
                // Smooths the polyline: each point becomes a control point and the curve ends at
                // the midpoint to the next one, followed by a final line to the last point. For A,
                // B, C this gives quadTo(A, mid AB), quadTo(B, mid BC), lineTo C.
                for (LinePoint o : list.subList(1, list.size())) {
                    x = (float) (o.x * width);
                    y = (float) (o.y * height);
                    path.quadTo(startX, startY, (x + startX) / 2, (y + startY) / 2);
                    startX = x;
                    startY = y;
                }
                path.lineTo(startX, startY);
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * 荧光笔
     */
    private class FluorescentPenDetail extends DrawGraphic {
        private List<LinePoint> list = new ArrayList<>();

        /**
         * Returns the live list; addPageGraphics prepends an earlier chunk's points into it when
         * merging.
         */
        public List<LinePoint> getList() {
            return list;
        }

        FluorescentPenDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("draw");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j = (JSONObject) jsonArray.get(i);
                list.add(new LinePoint(drawid, j.getDouble("x"), j.getDouble("y")));
            }
        }

        @Override
        public void draw(Canvas canvas, int pageWidth, int scaleRatio) {
            super.draw(canvas, pageWidth, scaleRatio);
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            Path path = new Path();
            float startX;
            float startY;

            // Same midpoint smoothing as LineDrawDetail; the wider stroke comes from the tripled
            // thickness set in DrawGraphic.
            if (list.size() > 0) {
                startX = (float) (list.get(0).x * width);
                startY = (float) (list.get(0).y * height);
                path.moveTo(startX, startY);
                float x;
                float y;
                for (LinePoint o : list.subList(1, list.size())) {
                    x = (float) (o.x * width);
                    y = (float) (o.y * height);
                    path.quadTo(startX, startY, (x + startX) / 2, (y + startY) / 2);
                    startX = x;
                    startY = y;
                }
                path.lineTo(startX, startY);
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * 文本
     */
    private class TextDrawDetail extends DrawGraphic {
        private String text;
        private float ppt_width;
        private float ppt_Height;
        private float x;
        private float y;
        private Paint tp;
        private int textSize;

        /**
         * ppt_width, ppt_height and size must be integers in the message or getInt throws. tp is
         * copied from the already configured paint, so it inherits color and alpha.
         */
        TextDrawDetail(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            JSONObject j = jsonObject.getJSONObject("draw");
            x = (float) j.getDouble("x");
            y = (float) j.getDouble("y");
            text = j.getString("label");
            ppt_width = j.getInt("ppt_width");
            ppt_Height = j.getInt("ppt_height");
            textSize = j.getInt("size");
            tp = new Paint(paint);
            tp.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas, int pageWidth, int scaleRatio) {
            // super.draw changes paint, not tp, so the stroke width and fill style do not reach
            // the text paint.
            super.draw(canvas, pageWidth, scaleRatio);
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            // Scales the message font size by canvas width over the sender's page width, with a
            // 1.33 factor; e.g. width 1000, size 20, ppt_width 800 gives 20000/800*1.33 = 33.25.
            // The first product is int arithmetic.
            float size = (width * textSize / ppt_width) * 1.33f;
            tp.setTextSize(size);
            // Room from x to the right canvas edge, less 1dp, is the wrap width passed to
            // autoSplitText.
            int lineWidth = (int) (width - x * width - DensityUtil.dp2px(context, 1));//单行最大值
            // The first baseline sits this far below y, so the text's top starts near the given
            // point.
            int lineSpaceHeight = (int) -(tp.getFontMetrics().top + tp.getFontMetrics().descent);//每行内容高度,top是负数,取负值得到正数
            autoSplitText(canvas, x * width, y * height + lineSpaceHeight, text, tp, lineWidth, lineSpaceHeight, size);
        }

    }

    /**
     * Common base for all annotation graphics: the constructor reads the shared message keys and
     * configures both paints, and subclasses call super first and then parse their own "draw"
     * data. Being an inner class, each instance reads the enclosing DrawInfo's fields such as
     * drawid and context.
     */
    public abstract class DrawGraphic {
        String drawId;
        String viewerId;
        int type;
        /**
         * Reference page width from the message, the divisor that scales stroke width to the
         * current page; optInt yields 0 when absent.
         */
        int width;
        float thickness;
        /**
         * Eraser size step derived from thickness in the constructor, not read from the message.
         */
        float eraserthickness;
        private boolean isFill;
        /**
         * 画实心
         */
        public void setFill(boolean isFill) {
            this.isFill = isFill;
        }

        /**
         * 除橡皮差的画笔
         */
        Paint paint = new Paint();

        Paint eraserpaint = new Paint();

        DrawGraphic(JSONObject jsonObject) throws JSONException {
            // alpha is a 0-1 fraction scaled to 0-255 and truncated; e.g. 0.5 gives 127.
            int alpha = (int) (jsonObject.getDouble("alpha") * 255d);
            String color = jsonObject.optString("color");
            if (TextUtils.isEmpty(color) || TextUtils.equals("NaN", color)) {
                color = "#000000";//颜色为空时默认为黑色
            }
            drawId = jsonObject.optString("drawid");
            viewerId = jsonObject.optString("viewerid");
            type = jsonObject.getInt("type");
            try {
                // A color without '#' is read as a decimal integer and converted to six hex
                // digits; e.g. "255" becomes "#0000ff" and "16711680" becomes "#ff0000".
                if (!color.startsWith("#")) {
                    // 不是十六进制，转化
                    color = Integer.toHexString(Integer.valueOf(color));
                    // 补齐为6位
                    int length = 6 - color.length();
                    for (int i = 0; i < length; i++) {
                        color = "0" + color;
                    }
                    color = "#" + color;
                }
            } catch (NumberFormatException e) {
                // A non-numeric value just gets a '#' prefix; if parseColor then rejects it, the
                // IllegalArgumentException reaches addDrawInfo's catch.
                color = "#" + color;
            }

            eraserpaint.setAlpha(0);
            // DST_IN keeps destination pixels scaled by the source alpha, and the source alpha
            // here is 0, so strokes with this paint clear what lies under them.
            eraserpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            eraserpaint.setAntiAlias(true);
            eraserpaint.setStyle(Paint.Style.STROKE);
            eraserpaint.setStrokeJoin(Paint.Join.ROUND);
            eraserpaint.setStrokeCap(Paint.Cap.ROUND);

            paint.setAntiAlias(true); //去除锯齿
            paint.setColor(Color.parseColor(color));
            // setAlpha must follow setColor because setColor replaces the alpha channel too.
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.STROKE); //STROKE，空心
            paint.setFilterBitmap(true);
            paint.setStrokeJoin(Paint.Join.ROUND);// 画笔接洽点类型
            paint.setStrokeCap(Paint.Cap.ROUND);//画笔笔刷的类型

            thickness = (float) jsonObject.getDouble("thickness");
            // Highlighter thickness is tripled before the eraser mapping; e.g. 1 becomes 3.
            if (type == TYPE_NITE_WRITER_PEN) {//荧光笔
                thickness = thickness * 3;
            }
            // Maps thickness 1 to 1 and 3 to 2; any other value, including a tripled highlighter 3
            // becoming 9, maps to 3.
            if (thickness == 1) {
                eraserthickness = 1;
            } else if (thickness == 3) {
                eraserthickness = 2;
            } else {
                eraserthickness = 3;
            }

            width = jsonObject.optInt("width");
        }

        /**
         * Stroke width is recomputed on every draw from the second argument; e.g. thickness 2,
         * second argument 800 and width 400 give 4. The eraser uses eraserthickness*2*arg/200, so
         * 2 and 800 give 16.
         */
        public void draw(Canvas canvas, int pageWidth, int scaleRatio) {
            if (type == TYPE_ERASER) {
                eraserpaint.setStrokeWidth(eraserthickness * 2 * pageWidth / 200);
            } else {
                paint.setStrokeWidth(thickness * pageWidth / width);
            }
            if (isFill) {// 要填充则设置为fill模式
                // Fill is applied on each draw after the width, so filled shapes ignore stroke
                // width for their interior.
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }
}
