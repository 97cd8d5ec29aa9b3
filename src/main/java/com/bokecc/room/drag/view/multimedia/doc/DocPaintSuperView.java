/*
 * Shows one document as a draggable, resizable window inside a document zone. It keeps the
 * window's position and size as fractions of that zone, and turns local move, zoom, maximize,
 * minimize, restore and close actions into DocOperatorBean events sent through
 * CCDocPaintView.sendPusherEvent. Remote commands arrive through dragDocView, reShowDocView,
 * maximizeDocView, scrollDocView and the handlePusher methods, and apply the same layout changes.
 * initData creates uiDocView, so it must run before any method that reaches the document view.
 * Layout changes that arrive before the current page has drawn are parked in dragData and replayed
 * when DpLoadListener reports CCDocDrawComplete. Drawings are kept per document id in a static map
 * shared by all instances, saved on close and reloaded by the next initData for that id.
 */
package com.bokecc.room.drag.view.multimedia.doc;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bokecc.ccdocview.CCDocPaintView;
import com.bokecc.ccdocview.model.DocOperatorBean;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.model.CCDomPosition;
import com.bokecc.room.drag.model.CCDragData;
import com.bokecc.room.drag.model.DocAddPage;
import com.bokecc.room.drag.model.DocLibDocBean;
import com.bokecc.room.drag.model.DocMediaBean;
import com.bokecc.room.drag.model.DocPageInfo;
import com.bokecc.room.drag.model.DocScrollData;
import com.bokecc.room.drag.model.DomVideoBean;
import com.bokecc.room.drag.view.widget.CCDocDragScaleView;
import com.bokecc.room.drag.view.widget.CCDragScaleView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * DocPaintSuperView 基于 CCDocDragScaleView
 * 负责View相关功能：各种动画、隐藏最小化等等
 */
public class DocPaintSuperView extends CCDocDragScaleView {
    /**
     * 文档显示模式  适应模式
     */
    public static final int Mode_FIT = 0;
    /**
     * 文档显示模式  铺满模式
     */
    public static final int Mode_FILL = 1;
    private static final String TAG = "DocPaintSuperView";
    private static final String TAG_DOC_MEIDA = "DocPaintManager_docMedia";
    private static final String TAG_DOC_PPT_TRIGGER = "DocPaintManager_doc_ppt_trigger";

    /**
     * Operator codes for getDataAndSendPusher; the drag-scale listener's onCompleteDrag reports
     * its type with these codes, and only 0 (drag) and 3 (zoom) are acted on there.
     */
    private static final int PUSHER_EVENT_DRAG = 0;
    private static final int PUSHER_EVENT_ENLARGE = 1;
    private static final int PUSHER_EVENT_ZOOM_IN = 2;
    private static final int PUSHER_EVENT_ZOOM = 3;
    private static final int PUSHER_EVENT_MINIMIZE = 4;
    private static final int PUSHER_EVENT_RESTORE = 5;
    private static final int PUSHER_EVENT_RESTOREMAX = 6;
    private static final int PUSHER_EVENT_GO_DRAWBOARD = 7;
    private static final int PUSHER_EVENT_GO_DOCUMENT = 8;

    /**
     * Set from the value bean's rid in initData and handed to the listener when this window is
     * brought to the front.
     */
    private String docId;
    // 当前工具类型  画笔  橡皮 拖动
    private int currentToolType;
    // 当前画笔颜色
    private String currentPaintColor = "#FF000F";
    // 当前画笔宽度
    private float currentStrokeWidth = 1f;
    // 当前字体大小
    private int currentPaintTextSize = 10;
    // 当前文档显示模式
    private int docMode;
    // 全局滑动开关
    private boolean globalScrollEnable = false;
    /**
     * Optional host callback; each use below checks it for null, so the window works without one.
     */
    private DocHandleListener docHandleListener;
    //是否是老师页面标识
    private boolean isTeacher;
    //是否老师操作标识
    private boolean authTeacher;
    //是否画笔授权标识
    private boolean authMark;
    /**
     * Pixel size of the whole document zone; every rate is a fraction of these, they are the
     * maximum window size, and half of each is the minimum.
     */
    private int docZoneWidth;
    private int docZoneHeight;
    /**
     * Created in initData; null before that, so setters that reach the paint view throw if called
     * earlier.
     */
    private UIDocView uiDocView;
    private boolean isTrigger;
    private FrameLayout docParent;
    /**
     * Media state set before loading, applied once when the first page finishes drawing, then
     * cleared.
     */
    private DocMediaBean mediaBean;
    /**
     * The most recent layout change received while loadComplete was false; replayed and cleared on
     * CCDocDrawComplete.
     */
    private CCDragData dragData;
    /**
     * False from initData and after each page change until the paint view reports
     * CCDocDrawComplete.
     */
    private boolean loadComplete;
    private long pusherSendTime;
    private Context context;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private long domTime;
    /**
     * Static, so it outlives every window: keyed by document id, filled by releaseSingleDocView
     * and read by initData, emptied only by clearDrawData.
     */
    private static Map<String, Map> drawDataMap = new HashMap<>();

    /**
     * Window rectangle as fractions of the zone, e.g. widthRate 0.5 in a 1280 px zone is 640 px;
     * changeDocZoneSize rebuilds the layout from these.
     */
    private double leftRate;
    private double topRate;
    private double widthRate;
    private double heightRate;

    public DocPaintSuperView(Context context) {
        super(context);
        initView(context);
    }

    public DocPaintSuperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DocPaintSuperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The other constructors leave all permission flags false and the zone size 0, so only this
     * one gives initData a usable maximum and minimum size.
     */
    public DocPaintSuperView(Context context, boolean isTeacher, boolean authTeacher, boolean authMark, boolean isTrigger, int docZoneWidth, int docZoneHeight) {
        super(context);
        this.isTeacher = isTeacher;
        this.authTeacher = authTeacher;
        this.authMark = authMark;
        this.docZoneWidth = docZoneWidth;
        this.docZoneHeight = docZoneHeight;
        this.isTrigger = isTrigger;
        initView(context);
    }

    public String getDocId() {
        return docId;
    }

    public int getCurrentToolType() {
        return currentToolType;
    }

    /**
     * Tool type 8 is treated as the move tool: only a teacher-authorized window with tool 8 can be
     * dragged, and the paint view scrolls only when that also coincides with zoom mode 2.
     */
    public void setCurrentToolType(int currentToolType) {
        this.currentToolType = currentToolType;
        boolean draggable = authTeacher && (currentToolType == 8);
        setDraggable(draggable);
        uiDocView.setCanMove(draggable);
        CCDocPaintView ccDocPaintView = uiDocView.getCCDocPaintView();
        ccDocPaintView.setCurrentPaintTool(currentToolType);
        // Zoom mode 2 is the frame mode that transformMode produces for fill mode, so scrolling is
        // offered only when the page can exceed the frame.
        if (authTeacher && (currentToolType == 8) && ccDocPaintView.getCurrentDocZoomMode() == 2) {
            ccDocPaintView.setCanScroll(true);
        }else{
            ccDocPaintView.setCanScroll(false);
        }
    }

    public CCDragData getDragData() {
        return dragData;
    }

    public void setDragData(CCDragData dragData) {
        this.dragData = dragData;
    }

    public boolean isLoadComplete() {
        return loadComplete;
    }

    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }

    public int getDocMode() {
        return docMode;
    }

    /**
     * Only stores the mode; the frame is rebuilt by callers such as maximizeDocView or
     * changeDocMode.
     */
    public void setDocMode(int docMode) {
        this.docMode = docMode;
    }

    public void setPusherSendTime(long pusherSendTime) {
        this.pusherSendTime = pusherSendTime;
    }

    public long getPusherSendTime() {
        return pusherSendTime;
    }

    public void setRate(double leftRate, double topRate, double widthRate, double heightRate) {
        this.leftRate = leftRate;
        this.topRate = topRate;
        this.widthRate = widthRate;
        this.heightRate = heightRate;
    }

    public double getLeftRate() {
        return leftRate;
    }

    public double getTopRate() {
        return topRate;
    }

    public double getWidthRate() {
        return widthRate;
    }

    public double getHeightRate() {
        return heightRate;
    }

    public long getDomTime() {
        return domTime;
    }

    public void setDomTime(long domTime) {
        this.domTime = domTime;
    }

    private void initView(Context context) {
        this.context = context;
    }

    /**
     * Builds the inner document view, wires its listeners, seeds the page history and places the
     * window either full-zone or at the given rectangle. Later calls rely on uiDocView created
     * here.
     */
    public void initData(boolean restore,
                         DomVideoBean.ValueBean valueBean,
                         DocPageInfo currentPageInfo,
                         boolean isTopMax,
                         CCDocPaintView.TextClickListener textClickListener,
                         FrameLayout docParent) {
        docId = valueBean.getRid();
        this.docParent = docParent;
        // Minimum size is half the zone via a right shift, e.g. a 1280x720 zone gives 640x360.
        setMaxSize(docZoneWidth, docZoneHeight);
        setMinSize(docZoneWidth >> 1, docZoneHeight >> 1);
        uiDocView = new UIDocView(context);
        if (isTeacher) {
            uiDocView.setSelectPageEnable(true);
        }
        setLoadComplete(false);
        //组装历史记录的第一页数据
        DocAddPage docAddPage = new DocAddPage();
        docAddPage.setAction("page_change");
        docAddPage.setTime(0);
        docAddPage.setValue(currentPageInfo);
        String historyPageInfo = new Gson().toJson(docAddPage);

        CCDocPaintView paintView = uiDocView.getCCDocPaintView();
        // Listeners are attached before the history is set so the load and page-change callbacks
        // it triggers reach this window.
        paintView.setDpListener(new DpLoadListener());
        paintView.setDocPageChangeListener(new PageChangeListener());
        paintView.setTextClickListener(textClickListener);
        uiDocView.setControlSizeListener(new DocOnControlSizeListener());
        paintView.setDocHistory(2, historyPageInfo);
        uiDocView.setDocID(valueBean.getRid());
        uiDocView.setDocTitle(currentPageInfo.getPageTitle());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        uiDocView.setLayoutParams(layoutParams);

        // pptDisplay carries the display mode matching Mode_FIT (0) or Mode_FILL (1).
        int mode = valueBean.getData().getPptDisplay();
        Tools.logw(TAG, "mode :" + mode);
        setDocMode(mode);
        addView(uiDocView);

        DomVideoBean.ValueBean.DataBean data = valueBean.getData();
        int dsiplay = data.getDisplay();
        DomVideoBean.ValueBean.DataBean.PositionBean domPosition = data.getPosition();

        // Fractions are scaled to pixels and truncated, e.g. left 0.255 in a 1000 px zone gives
        // 255.
        final int left = (int) (docZoneWidth * domPosition.getLeft());
        final int top = (int) (docZoneHeight * domPosition.getTop());
        int width = (int) (docZoneWidth * domPosition.getWidth());
        int height = (int) (docZoneHeight * domPosition.getHeight());

        // The raw fractions are kept as rates so later zone resizes can recompute the rectangle
        // without rounding drift.
        double leftRate = domPosition.getLeft();
        double topRate = domPosition.getTop();
        double widthRate = domPosition.getWidth();
        double heightRate = domPosition.getHeight();

        setRate(leftRate, topRate, widthRate, heightRate);
        // Opens maximized when display is 1 with isTopMax on a fresh add, when display is 3, or
        // when the rectangle already covers the whole zone (width and height rate 1 gives exactly
        // the zone size).
        if ((!restore && dsiplay == 1 && isTopMax) || dsiplay == 3 || (width == docZoneWidth
                && height == docZoneHeight)) {// 全屏
            setMaximize(false);
            int inTop = 0;
            int inLeft = 0;
            int inWidth = 0;
            int inHeight = 0;
            // The normal position is the rectangle to return to when leaving the maximized state;
            // it is stored in the In* fields.
            CCDomPosition normalPosition = domPosition.getNormalPosition();
            if (normalPosition != null) {
                inTop = (int) (docZoneHeight * normalPosition.getTop());
                inLeft = (int) (docZoneWidth * normalPosition.getLeft());
                inWidth = (int) (docZoneWidth * normalPosition.getWidth());
                inHeight = (int) (docZoneHeight * normalPosition.getHeight());
            }
            // With no usable normal position (missing, or zero width or height) a fixed restore
            // size is used, e.g. a 720 px tall zone gives 432 px.
            if (inWidth <= 0 || inHeight <= 0) {
                inWidth = (int) (docZoneWidth * 0.33788018433179723);//这里写上硬代码
                inHeight = (int) (docZoneHeight * 0.6);//这里写上硬代码
            }
            setTop(0);
            setLeft(0);
            setInTop(inTop);
            setInLeft(inLeft);
            setInWidth(inWidth);
            setInHeight(inHeight);
            uiDocView.setMaxControl(authTeacher);
            uiDocView.setTopLayoutShow(false);
            Tools.logw(TAG, "mode :" + mode);
            // A maximized frame always spans the whole zone, with the stored display mode mapped
            // by transformMode.
            paintView.setDocFrame(docZoneWidth, docZoneHeight, transformMode(mode));
            controlGlobalScroll(paintView);
            // On restore the saved scroll offsets are stored on uiDocView; handleDocViewScroll
            // applies them once the page finishes drawing.
            if (restore) {
                DocScrollData scrollData = data.getScrollTo();
                uiDocView.setScrollData(scrollData);
            }
            // Overwrites the computed size so addDocPaintView lays the window out over the full
            // zone.
            width = docZoneWidth;
            height = docZoneHeight;
        } else {
            if (isTeacher) {
                Tools.logw(TAG, "出现异常 老师端非全屏add mode :" + mode);
            }
            // A non-maximized window always uses frame mode 1, the fit mapping, regardless of the
            // stored display mode.
            paintView.setDocFrame(width, height, 1);
        }
        // Display 2 means minimized, so the window is added but left GONE.
        addDocPaintView(top, left, width, height, dsiplay == 2);//隐藏
        // Restores drawings saved when a window for this same document id was last closed.
        if (drawDataMap.containsKey(valueBean.getRid())) {
            paintView.loadHistoryDrawData(drawDataMap.get(valueBean.getRid()));
        }
        Tools.log(TAG, "authTeacher:" + authTeacher + ", authMark:" + authMark + ", isTigger:" + isTrigger);
        if (authTeacher) {
            authTeacherForSingleView(true);
        }
        // Marking rights are granted to teacher-authorized windows as well as to windows with draw
        // authorization.
        if (authMark || authTeacher) {
            authDrawForSingleView(true);
        }
        // Trigger permission enables page turning, and the student trigger permission is set only
        // while the tool type is still 0 (its default, unless initPaintTools set another).
        if (isTrigger) {
            uiDocView.setPageChangeControl(true);
            if (currentToolType == 0) {
                paintView.setStudentPermisson(CCDocPaintView.StudentPermissonType.TIGGER);
            }
        }
    }


    /**
     * Turns the teacher controls on or off for this window: dragging needs tool 8, the top bar
     * shows only when not maximized, and revoking also closes the preview. This method only ever
     * enables scrolling; it never turns it off.
     */
    public void authTeacherForSingleView(boolean isAuth) {
        setDraggable(isAuth && (currentToolType == 8));
        if (isMax()) {
            uiDocView.setTopLayoutShow(false);
        } else {
            uiDocView.setTopLayoutShow(true);
        }
        if (isAuth) {
            uiDocView.setCanMove((currentToolType == 8));
        } else {
            uiDocView.setCanMove(false);
            uiDocView.closePreview();
        }
        uiDocView.setTopControlShow(isAuth);
        uiDocView.setPageChangeControl(isAuth);
        uiDocView.setBottomControl(isAuth);
        uiDocView.setMaxControl(isAuth && isMax());
        CCDocPaintView ccDocPaintView = uiDocView.getCCDocPaintView();
        if (currentToolType == 8 && ccDocPaintView.getCurrentDocZoomMode() == 2) {
            ccDocPaintView.setCanScroll(true);
        }
    }

    /**
     * Installs the drag-scale callbacks, positions the window, sets its drag state and visibility,
     * then tells the host a view was added.
     */
    private void addDocPaintView(int top, int left, int width, int height, boolean hide) {
        setDragScaleListener(new CCDragScaleView.DragScaleListener() {
            @Override
            public void onCompleteDrag(int type, boolean isOnlyMove, int maxWidth, int maxHeight) {
                Tools.loge(TAG, "addDocPaintView type :" + type + ",width:" + maxWidth + ", height" + maxHeight);
                Tools.loge(TAG, "addDocPaintView isLoadComplete :" + isLoadComplete());
                // Only the end of a drag or zoom refits the paint view and broadcasts the new
                // rectangle; other drag types are ignored here.
                if (type == PUSHER_EVENT_DRAG || type == PUSHER_EVENT_ZOOM) {
                    updateDocSuperView(type, isOnlyMove, maxWidth, maxHeight);
                    getDataAndSendPusher(type, maxWidth, maxHeight);
                }
            }

            @Override
            public void bringToFront() {
                // Touch-to-front on this window is reported to the host as a selection of this
                // document.
                if(docHandleListener != null){
                    docHandleListener.selectItemView(DocPaintSuperView.this, docId);
                }
            }
        });
        setDragLayoutParams(left, top, width, height);
        setBackground(Tools.getGradientDrawable(0, 2));
        setDraggable(authTeacher && (currentToolType == 8));
        if (hide) {
            setVisibility(View.GONE);
        }
        // Called after layout and visibility are set, so the host sees the final state of the
        // added view.
        if (docHandleListener != null) {
            docHandleListener.addCurrentView();
        }
    }

    /**
     * Recomputes the window for a new zone size from the stored rates, e.g. widthRate 0.5 and a
     * new 1200 px width give 600 px. Margins are truncated to whole pixels.
     */
    public void changeDocZoneSize(int width, int height) {
        docZoneWidth = width;
        docZoneHeight = height;
        setMaxSize(width, height);
        setMinSize(width >> 1, height >> 1);
        int realWidth = (int) (getWidthRate() * docZoneWidth);
        int realHeight = (int) (getHeightRate() * docZoneHeight);
        double realLeft = getLeftRate() * docZoneWidth;
        double realTop = getTopRate() * docZoneHeight;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(realWidth, realHeight);
        layoutParams.leftMargin = (int)realLeft;
        layoutParams.topMargin = (int)realTop;
        setLayoutParams(layoutParams);
        // A maximized window keeps filling the new zone in its display mode; otherwise the frame
        // follows the rescaled window in mode 1.
        if (isMax()) {
            uiDocView.getCCDocPaintView().setDocFrame(width, height, transformMode(getDocMode()));
            controlGlobalScroll(uiDocView.getCCDocPaintView());
        } else {
            uiDocView.getCCDocPaintView().setDocFrame(realWidth, realHeight, 1);
        }
        Tools.log(TAG, "the child index is getTitle:" + uiDocView.getTitle());
    }

    /**
     * Drops every saved drawing, so documents reopened afterwards start blank.
     */
    public static void clearDrawData() {
        if (drawDataMap == null) {
            return;
        }
        drawDataMap.clear();
    }

    public void setStrokeWidth(float stroke) {
        uiDocView.getCCDocPaintView().setStrokeWidth(stroke);
    }

    public void selectTextSize(int textSize) {
        uiDocView.getCCDocPaintView().setTextSize(textSize);
    }

    public void selectPaintColor(String paintColor) {
        uiDocView.getCCDocPaintView().setColor(paintColor);
    }

    /**
     * Stores the tool settings only; they reach the paint view when authDrawForSingleView(true)
     * runs, which initData does for authorized windows, so they must be set before initData to
     * apply at creation.
     */
    public void initPaintTools(int currentToolType, String paintColor, float stroke, int textSize) {
        this.currentToolType = currentToolType;
        this.currentPaintColor = paintColor;
        this.currentStrokeWidth = stroke;
        this.currentPaintTextSize = textSize;
    }

    /**
     * Makes the window visible and raises it above its siblings in the parent.
     */
    private void moveToTopLevel() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    /**
     * Saves the current drawing under the document id unless isInout is true, releases the paint
     * view, clears the children and hides the window before notifying the host.
     */
    public void releaseSingleDocView(boolean isInout) {
        Tools.log(TAG, "releaseSingleDocView docPaintSuperView:" );
        CCDocPaintView docView = uiDocView.getCCDocPaintView();
        if (docView != null) {
            if (!isInout) {
                drawDataMap.put(docView.getDocId(), docView.getCurrentData());
            }
            docView.release();
        }
        removeAllViews();
        setVisibility(GONE);
        if (docHandleListener != null) {
            docHandleListener.removeCurrentView();
        }
    }

    /**
     * Rebroadcasts the current state: restoremax if maximized, otherwise restore with the present
     * pixel size.
     */
    public void sendPusherToTop() {
        int operator;
        if (isMax()) {
            operator = PUSHER_EVENT_RESTOREMAX;
        } else {
            operator = PUSHER_EVENT_RESTORE;
        }
        getDataAndSendPusher(operator, getWidth(), getHeight());
    }

    /**
     * Converts the window state into a DocOperatorBean and sends it. Sizes and margins become
     * fractions of the zone, e.g. a 640 px width in a 1280 px zone is sent as 0.5. Codes 7 and 8
     * instead send a whiteboard switch with no geometry.
     */
    private void getDataAndSendPusher(int operator, int width, int height) {
        DocOperatorBean builder = new DocOperatorBean();
        if (operator == PUSHER_EVENT_GO_DRAWBOARD || operator == PUSHER_EVENT_GO_DOCUMENT) {
            builder.setOperation(operator == PUSHER_EVENT_GO_DOCUMENT ? "backToDoc" : "backToWhiteBoard");
            builder.setDocId("whiteBoardStatus");
        } else {
            if (operator == PUSHER_EVENT_ZOOM) {
                builder.setOperation("zoom");
                builder.setDisplay(1);
            } else if (operator == PUSHER_EVENT_DRAG) {
                builder.setOperation("drag");
                builder.setDisplay(1);
            } else if (operator == PUSHER_EVENT_ZOOM_IN) {
                builder.setOperation("zoomIn");
                builder.setDisplay(1);
            } else if (operator == PUSHER_EVENT_ENLARGE) {
                builder.setOperation("enlarge");
                builder.setPptDisplay(getDocMode());
                builder.setDisplay(3);
                // Enlarge also carries the restore rectangle (the In* fields) as fractions, so
                // receivers know where to return on restore.
                builder.setInLeftR(getInLeft() * 1d / docZoneWidth);
                builder.setInTopR(getInTop() * 1d / docZoneHeight);
                builder.setInWidthR(getInWidth() * 1d / docZoneWidth);
                builder.setInHeightR(getInHeight() * 1d / docZoneHeight);
            } else if (operator == PUSHER_EVENT_MINIMIZE) {
                builder.setOperation("minimize");
                builder.setDisplay(2);
            } else if (operator == PUSHER_EVENT_RESTORE) {
                builder.setOperation("restore");
                builder.setDisplay(1);
            } else if (operator == PUSHER_EVENT_RESTOREMAX) {
                builder.setOperation("restore");
                builder.setPptDisplay(getDocMode());
                builder.setDisplay(3);
            }
            builder.setDocId(uiDocView.getDocID());
            builder.setHeightR(height * 1d / docZoneHeight);
            builder.setWidthR(width * 1d / docZoneWidth);
            // Enlarge always reports a full-zone size, whatever width and height were passed.
            if (operator == PUSHER_EVENT_ENLARGE) {
                builder.setHeightR(1d);
                builder.setWidthR(1d);
            }
            // Assumes the parent gives this view margin layout params; the margins are the
            // window's left and top.
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            builder.setLeftR(params.leftMargin * 1d / docZoneWidth);
            builder.setTopR(params.topMargin * 1d / docZoneHeight);

            // Each send asks the host for the next stacking level, so the sending window ends up
            // on top for receivers.
            if (docHandleListener != null) {
                builder.setzIndex(docHandleListener.addOneLevel());
            }
        }
        // Local rates are updated to what was sent, so a later changeDocZoneSize rebuilds the same
        // rectangle.
        setRate(builder.getLeftR(), builder.getTopR(), builder.getWidthR(), builder.getHeightR());
        builder.setRoomId(CCAtlasClient.getInstance().getRoomId());
        builder.setRecordId("dalksjdlkajsd");
        CCDocPaintView.sendPusherEvent(builder);
    }

    /**
     * Scrolling needs zoom mode 2 plus either teacher authority or the global flag, which this
     * class leaves false.
     */
    private void controlGlobalScroll(CCDocPaintView ccDocPaintView) {
        ccDocPaintView.setCanScroll((globalScrollEnable || authTeacher) && ccDocPaintView.getCurrentDocZoomMode() == 2);
    }

    public UIDocView getUiDocView() {
        return uiDocView;
    }

    public void setMediaBean(DocMediaBean mDocMediaBean) {
        mediaBean = mDocMediaBean;
    }

    /**
     * If history media has not played yet, the new state is also stored as the latest so
     * DpLoadListener uses it instead of the older mediaBean. In both cases it is applied now.
     */
    public void handlePusherDocMedia(DocMediaBean docMediaBean) {
        CCDocPaintView paintView = uiDocView.getCCDocPaintView();
        if (uiDocView.isLoadHistorySuccess()) {
            Tools.log(TAG_DOC_MEIDA, "播放成功执行最新");
        } else {
            uiDocView.setLatestMediaData(docMediaBean);
            Tools.log(TAG_DOC_MEIDA, "没有播放成功替换");
        }
        handleMediaData(paintView, docMediaBean.getDocId(), docMediaBean);
    }

    /**
     * Applies media data only when the ids match and the bean's pageNum equals the zero-based
     * current page plus one, e.g. page index 2 matches pageNum 3. From handlePusherDocMedia the id
     * passed is the bean's own, so only the page test can reject it.
     */
    private void handleMediaData(CCDocPaintView ccDocPaintView, String docId, DocMediaBean docMediaBean) {
        Tools.log(TAG, "handleMediaData docID:" + docId);
        int page = ccDocPaintView.getCurrentPage() + 1;
        if (TextUtils.equals(docMediaBean.getDocId(), docId)) {
            if (page == docMediaBean.getPageNum()) {
                ccDocPaintView.handleMediaData(docMediaBean.getDpData());
            }
        }
    }

    /**
     * On CCDocDrawComplete, applies the saved scroll first, then pending media, then marks the
     * page loaded and replays any deferred layout change.
     */
    private class DpLoadListener implements CCDocPaintView.OnDpListener {
        @Override
        public void onDpLoad(String docId, CCDocPaintView.DpLoadType result, int pageNum, int totalPage) {
            if (result == CCDocPaintView.DpLoadType.CCDocDrawComplete) {
                handleDocViewScroll();
            }
            if (mediaBean != null && result == CCDocPaintView.DpLoadType.CCDocDrawComplete) {
                CCDocPaintView paintView = uiDocView.getCCDocPaintView();
                // Newer media that arrived while loading replaces the history copy before it is
                // applied, so stale media is not shown.
                if (uiDocView.getmLatestMediaData() != null) {
                    Tools.log(TAG_DOC_MEIDA, "历史数据过期，更新为最新数据");
                    mediaBean = uiDocView.getmLatestMediaData();
                }
                handleMediaData(paintView, docId, mediaBean);
                // Clearing ensures the history media is applied on the first completed draw only,
                // not on each page load.
                mediaBean = null;
                uiDocView.setLoadHistoryMedia(true);
            }
            if (result == CCDocPaintView.DpLoadType.CCDocDrawComplete) {
                setLoadComplete(true);
                CCDragData dragData = getDragData();
                Tools.loge("QQ", " isLoadComplete():" + isLoadComplete() + " dragData:" + dragData);
                if (dragData != null) {
                    // Replays the last deferred drag or zoom, which could not refit the frame
                    // while the page was loading.
                    updateDocSuperView(dragData.getType(), dragData.isOnlyMove(), dragData.getWidth(), dragData.getHeight());
                    setDragData(null);
                }
            }
        }
    }

    /**
     * A page change marks the page unloaded, so layout changes wait for the new page to draw.
     */
    private class PageChangeListener implements CCDocPaintView.OnDocPageChangeListener {
        @Override
        public void onDocPageChange(String docId, int page) {
            Tools.log("QQ", "onDocPageChange docId:" + docId + ", pageNumber:" + page);
            setLoadComplete(false);
            uiDocView.pageChangeEvent(page);
        }
    }

    /**
     * Refits the paint view to the window after a size change. While the page is loading, the
     * request is stored instead (only the latest is kept) and replayed later. Pure moves skip
     * refitting because the size is unchanged.
     */
    private void updateDocSuperView(int type, boolean isOnlyMove, int maxWidth, int maxHeight) {
        if (!isLoadComplete()) {
            setDragData(new CCDragData(type, isOnlyMove, maxWidth, maxHeight));
            return;
        }
        if (!isOnlyMove) {
            CCDocPaintView ccDocPaintView = uiDocView.getCCDocPaintView();
            if (isMax()) {
                uiDocView.setMaxControl(authTeacher);
                uiDocView.setTopLayoutShow(false);
                Tools.logw(TAG, " mode :" + docMode);
                ccDocPaintView.setDocFrame(docZoneWidth, docZoneHeight, transformMode(docMode));
                controlGlobalScroll(ccDocPaintView);
            } else {
                Tools.logw(TAG, "DOC_MODE_FIT mode :" + getDocMode());
                ccDocPaintView.setDocFrame(maxWidth, maxHeight, 1);
                // Left and top rates are stored as 0 here; a following getDataAndSendPusher
                // replaces them with the real margins.
                setRate(0d, 0d, maxWidth * 1d / docZoneWidth, maxHeight * 1d / docZoneHeight);
                uiDocView.setMaxControl(false);
                uiDocView.setTopLayoutShow(true);
            }
        }
    }

    /**
     * Granting pushes the stored color, stroke, text size and tool into the paint view and stops
     * it passing touches through; revoking re-enables the interceptor only.
     */
    public void authDrawForSingleView(boolean isAuth) {
        CCDocPaintView paintView = uiDocView.getCCDocPaintView();
        if (paintView != null) {
            if (isAuth) {
                paintView.setColor(currentPaintColor);
                paintView.setStrokeWidth(currentStrokeWidth);
                paintView.setTextSize(currentPaintTextSize);
                paintView.setNoInterceptor(true);
                paintView.setCurrentPaintTool(currentToolType);
            } else {
                paintView.setNoInterceptor(false);
            }
        }
    }

    /**
     * Reapplies the stored scroll fractions, but only in zoom mode 2, where the page can exceed
     * the frame.
     */
    private void handleDocViewScroll() {
        Tools.log(TAG, "handleDocViewScroll docID:" );
        DocScrollData scollData = uiDocView.getScrollData();
        if (scollData != null) {
            CCDocPaintView ccDocPaintView = uiDocView.getCCDocPaintView();
            if (ccDocPaintView.getCurrentDocZoomMode() == 2) {
                ccDocPaintView.scrollDocByRate(scollData.getScrollX(), scollData.getScrollY());
            }
        }
    }

    /**
     * Sets the display mode. A window that is not yet maximized goes through the view's maximize
     * path. An already maximized one is refitted in place, and the scroll is reapplied on a posted
     * call, after the frame change has been handled.
     */
    public void maximizeDocView(int pptDisplay) {
        setDocMode(pptDisplay);
        if (!isMax()) {
            uiDocView.clickMaximizeBtn(false);
        } else {
            uiDocView.getCCDocPaintView().setDocFrame(docZoneWidth, docZoneHeight, transformMode(pptDisplay));
            post(new Runnable() {
                @Override
                public void run() {
                    handleDocViewScroll();
                }
            });
            moveToTopLevel();
        }
    }

    /**
     * Stores the rectangle from the value bean as the restore target, then runs the view's restore
     * action.
     */
    public void restoreDocView(DomVideoBean.ValueBean valueBean) {
        setInitPosition(valueBean);
        uiDocView.clickRestoreBtn(false);
    }

    /**
     * Converts the bean's position fractions into the In* restore rectangle; with no position the
     * previous restore rectangle is kept.
     */
    private void setInitPosition(DomVideoBean.ValueBean valueBean) {
        DomVideoBean.ValueBean.DataBean.PositionBean domPosition = valueBean.getData().getPosition();
        if (domPosition != null) {
            double left = domPosition.getLeft();
            double top = domPosition.getTop();
            double width = domPosition.getWidth();
            double height = domPosition.getHeight();
            int inLeft = (int) (docZoneWidth * left);
            int inTop = (int) (docZoneHeight * top);
            int inWidth = (int) (docZoneWidth * width);
            int inHeight = (int) (docZoneHeight * height);
            setInLeft(inLeft);
            setInTop(inTop);
            setInWidth(inWidth);
            setInHeight(inHeight);
        }
    }

    /**
     * Shows the window and applies a remote state. An "enlarge" flag or isTopMax maximizes a
     * window that is not maximized. A "zoomIn" flag with a bean restores to the bean's rectangle.
     * Other flags only show and raise it.
     */
    public void reShowDocView(DomVideoBean.ValueBean valueBean,
                              String flag,
                              boolean isSendPusher,
                              boolean isTopMax) {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        boolean enlarge = TextUtils.equals("enlarge", flag) || isTopMax;
        Tools.log(TAG, "reShowDocView getDocMode()" + getDocMode() + ",needEnlarge:" + enlarge + ",temDocView.isInout()= " + (isMax() + ", isTopMax=" + isTopMax));
        if (enlarge && !isMax()) {
            uiDocView.clickMaximizeBtn(false);
        } else {
            if (valueBean != null) {
                if (TextUtils.equals("zoomIn", flag)) {
                    setInitPosition(valueBean);
                    uiDocView.clickRestoreBtn(false);
                }
            }
        }
        // The broadcast is restoremax when enlarging and restore otherwise, using the current
        // pixel size.
        if (isSendPusher) {
            getDataAndSendPusher(enlarge ? PUSHER_EVENT_RESTOREMAX : PUSHER_EVENT_RESTORE, getWidth(), getHeight());
        }
        moveToTopLevel();
    }

    /**
     * Moves and resizes the window to a remote rectangle with an animation, then refits the paint
     * view. A maximized window is only raised and logged, not moved.
     */
    public void dragDocView(DomVideoBean.ValueBean valueBean) {
        DomVideoBean.ValueBean.DataBean.PositionBean domPosition = valueBean.getData().getPosition();
        int left = (int) (docZoneWidth * domPosition.getLeft());
        int top = (int) (docZoneHeight * domPosition.getTop());
        int width = (int) (docZoneWidth * domPosition.getWidth());
        int height = (int) (docZoneHeight * domPosition.getHeight());

        moveToTopLevel();
        if (!isMax()) {
            setRate(domPosition.getLeft(), domPosition.getTop(), domPosition.getWidth(), domPosition.getHeight());
            performTranslationAnimate(left, top, width, height, new CCDragScaleView.AnimatorListener() {
                @Override
                public void animatorEnd() {
                    try {
                        if (uiDocView != null) {
                            CCDocPaintView ccDocPaintView = uiDocView.getCCDocPaintView();
                            if (ccDocPaintView != null) {
                                // Maximized state is checked again after the animation, since it
                                // can change while the animation runs.
                                if (isMax()) {
                                    ccDocPaintView.setDocFrame(docZoneWidth, docZoneHeight, transformMode(docMode));
                                    controlGlobalScroll(ccDocPaintView);
                                } else {
                                    ccDocPaintView.setDocFrame(width, height, 1);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Tools.handleException(e);
                    }
                }
            });
        } else {
            Tools.logw(TAG, "docview is maximize cannot drag");
        }
    }

    /**
     * Passes PPT trigger data to the paint view in both branches; the load-history check only
     * changes the log message.
     */
    public void handlePusherPPTTrigger(String data) {
        CCDocPaintView ccDocPaintView = uiDocView.getCCDocPaintView();
        if (uiDocView.isLoadHistorySuccess()) {
            Tools.log(TAG_DOC_PPT_TRIGGER, "播放成功执行最新");
        } else {
            Tools.log(TAG_DOC_PPT_TRIGGER, "没有播放成功替换");
        }
        ccDocPaintView.handlePPTTriggerData(data);
    }

    /**
     * Stores the scroll so it is reapplied after the next redraw, and scrolls now without checking
     * the zoom mode.
     */
    public void scrollDocView(DomVideoBean.ValueBean valueBean) {
        CCDocPaintView ccDocPaintView = uiDocView.getCCDocPaintView();
        DocScrollData scrollData = valueBean.getData().getScrollTo();
        uiDocView.setScrollData(scrollData);
        ccDocPaintView.scrollDocByRate(scrollData.getScrollX(), scrollData.getScrollY());
    }

    public void addDocHandleListener(DocHandleListener listener) {
        docHandleListener = listener;
    }

    /**
     * Host callbacks: added, removed and closed notices, selection, and a source for the next
     * stacking level used as zIndex.
     */
    public interface DocHandleListener {
        void onClickCloseBtn(String docID);

        void addCurrentView();

        void removeCurrentView();

        int addOneLevel();

        void updateSelectView();

        void selectItemView(DocPaintSuperView docPaintSuperView, String docId);
    }

    /**
     * Handles the document view's control actions. The isSendPusher flag separates local clicks,
     * which broadcast, from replays of remote commands, which do not.
     */
    private class DocOnControlSizeListener implements UIDocView.ControlSizeListener {
        @Override
        public void onHide(boolean isSendPusher) {
            Tools.log(TAG, "===onHide ");
            // The visibility check makes a repeated hide a no-op, so the minimize event is not
            // sent twice.
            if (getVisibility() != View.GONE) {
                setVisibility(View.GONE);
                if (docHandleListener != null) {
                    docHandleListener.updateSelectView();
                }
                if (isSendPusher)
                    getDataAndSendPusher(PUSHER_EVENT_MINIMIZE, getWidth(), getHeight());
            }
        }

        @Override
        public void onRestore(boolean isSendPusher) {
            Tools.log(TAG, "===onRestore ");
            int inLeft = 0;
            int inTop = 0;
            // Restore always targets the top-left quarter of the zone, e.g. 640x360 at 0,0 for a
            // 1280x720 zone.
            int inWidth = docZoneWidth / 2;
            int inHeight = docZoneHeight / 2;
            setInLeft(inLeft);
            setInTop(inTop);
            setInWidth(inWidth);
            setInHeight(inHeight);
            setRestore(false);
            Tools.loge(TAG, "onRestore updateDocSuperView isLoadComplete :" + isLoadComplete());
            // Refits before broadcasting, so the sent rates, taken from the actual margins,
            // override the zero offsets updateDocSuperView stores.
            updateDocSuperView(PUSHER_EVENT_ZOOM_IN, false, getInWidth(), getInHeight());
            if (isSendPusher) {
                getDataAndSendPusher(PUSHER_EVENT_ZOOM_IN, getInWidth(), getInHeight());
            }
            moveToTopLevel();
        }

        @Override
        public void onClickMaximizeBtn(boolean isSendPusher) {
            Tools.log(TAG, "onClickMaximizeBtn: loadComplete" + loadComplete);
            setMaximize(false);
            setTop(0);
            setLeft(0);
            // Rates become the full zone at once, so a zone resize during loading still keeps the
            // window maximized.
            setRate(0, 0, 1d, 1d);
            Tools.loge(TAG, "onClickMaximizeBtn updateDocSuperView  isLoadComplete :" + isLoadComplete());
            updateDocSuperView(PUSHER_EVENT_ENLARGE, false, docZoneWidth, docZoneHeight);
            if (isSendPusher) {
                getDataAndSendPusher(PUSHER_EVENT_ENLARGE, docZoneWidth, docZoneHeight);
            }
            moveToTopLevel();
        }

        @Override
        public void onClickCloseBtn() {
            // The id is read before the release, since releasing removes the document view.
            String delectDocId = uiDocView.getDocID();
            releaseSingleDocView(false);
            // The delete event is sent only while the room is live; the host is notified either
            // way.
            if (CCAtlasClient.getInstance().isRoomLive()) {
                DocOperatorBean builder = new DocOperatorBean();
                builder.setOperation("delete");
                builder.setDocId(delectDocId);
                builder.setRecordId("dalksjdlkajsd");
                CCDocPaintView.sendPusherEvent(builder);
            }
            if (docHandleListener != null) {
                docHandleListener.onClickCloseBtn(delectDocId);
            }
        }

        @Override
        public void onChangeModeFit() {
            setDocMode(Mode_FIT);
            changeDocMode();
        }

        @Override
        public void onChangeModeFill() {
            setDocMode(Mode_FILL);
            changeDocMode();
            // Fill mode can exceed the frame, so scrolling is enabled here whatever the teacher
            // authority.
            uiDocView.getCCDocPaintView().setCanScroll(true);
        }

        /**
         * Always refits to the full zone, matching the maximized window these mode buttons act on.
         */
        private void changeDocMode() {
            int currentMode = getDocMode();
            Tools.logw(TAG, " mode :" + currentMode);
            uiDocView.getCCDocPaintView().setDocFrame(docZoneWidth, docZoneHeight, transformMode(currentMode));
        }
    }

    /**
     * Fills valueBean as an "add" of a library document: maximized (display 3), fit mode,
     * full-zone position at the given zIndex, and page 0. The page image URL is built as
     * picDomain/image/roomId/docId/0.jpg.
     */
    public static void assembleDocData(DocLibDocBean docBean,
                                       DomVideoBean.ValueBean valueBean,
                                       int zIndex) {
        String picDomain = docBean.getPicDomain();
        String url = picDomain + "/image/" + docBean.getRoomId() + "/" + docBean.getId() + "/" + 0 + ".jpg";
        DomVideoBean.ValueBean.DataBean.PropertyBean propertyBean = new DomVideoBean.ValueBean.DataBean.PropertyBean();
        propertyBean.setFileName(docBean.getName());
        propertyBean.setDocid(docBean.getId());
        propertyBean.setTotalPage(docBean.getPageSize());
        propertyBean.setUrl(url);
        propertyBean.setPage(0);
        // useSDK is stored as 1 for true; any other value is treated as false.
        boolean useSDK = docBean.getUseSDK() == 1 ? true : false;
        propertyBean.setUseSDK(useSDK);
        propertyBean.setMode(docBean.getMode());
        propertyBean.setPageTitle(docBean.getName());
        propertyBean.setUserid(CCAtlasClient.getInstance().getUserIdInPusher());
        propertyBean.setFlag("enlarge");

        valueBean.setRid(docBean.getId());
        valueBean.setOperation("add");

        DomVideoBean.ValueBean.DataBean dataBean = new DomVideoBean.ValueBean.DataBean();
        dataBean.setDisplay(3);
        dataBean.setProperty(propertyBean);
        dataBean.setPptDisplay(0);

        DomVideoBean.ValueBean.DataBean.PositionBean positionBean = new DomVideoBean.ValueBean.DataBean.PositionBean();
        positionBean.setLeft(0);
        positionBean.setTop(0);
        positionBean.setWidth(1);
        positionBean.setHeight(1);
        positionBean.setzIndex(zIndex);

        dataBean.setPosition(positionBean);
        valueBean.setData(dataBean);
    }

    /**
     * Broadcasts the assembled add only while the room is live. It also sends a socket page change
     * to page 0 with the zone size and current live time.
     */
    public static void sendAddDocData(DocLibDocBean docBean,
                                      DomVideoBean.ValueBean valueBean,
                                      int docZoneWidth,
                                      int docZoneHeight) {
        if (CCAtlasClient.getInstance().isRoomLive()) {
            DomVideoBean.ValueBean.DataBean dataBean = valueBean.getData();
            DomVideoBean.ValueBean.DataBean.PositionBean position = dataBean.getPosition();
            DomVideoBean.ValueBean.DataBean.PropertyBean property = dataBean.getProperty();
            DocOperatorBean builder = new DocOperatorBean();
            builder.setOperation(valueBean.getOperation());
            builder.setDisplay(dataBean.getDisplay());
            builder.setPptDisplay(dataBean.getPptDisplay());
            builder.setDocId(docBean.getId());
            builder.setHeightR(position.getHeight());
            builder.setWidthR(position.getWidth());
            builder.setLeftR(position.getLeft());
            builder.setTopR(position.getTop());
            builder.setzIndex(position.getzIndex());
            builder.setRoomId(CCAtlasClient.getInstance().getRoomId());
            builder.setRecordId("dalksjdlkajsd");
            builder.setFileName(property.getFileName());
            builder.setPageTitle(property.getFileName());
            builder.setTotalPage(property.getTotalPage());
            builder.setPage(property.getPage());
            builder.setUseSDK(property.isUseSDK());
            builder.setUserid(CCAtlasClient.getInstance().getUserIdInPusher());
            builder.setPicDomain(docBean.getPicDomain());
            builder.setDocRoomId(docBean.getRoomId());
            builder.setMode(docBean.getMode());
            String url = property.getUrl();
            builder.setUrl(url);
            CCDocPaintView.sendPusherEvent(builder);
            CCSocketManager.getInstance().socketdocPageChange(docBean.getId(), docBean.getName(), docBean.getPageSize(),
                    url, property.isUseSDK(), 0, docBean.getMode(), docZoneWidth, docZoneHeight, CCAtlasClient.getInstance().getLiveTime());
        }
    }

    // 适应模式(0)对应文档框架模式1，其余对应2
    private int transformMode(int mode) {
        // e.g. Mode_FILL (1) maps to 2, the zoom mode that the scroll checks in this class
        // require.
        return mode == 0 ? 1 : 2;
    }
}
