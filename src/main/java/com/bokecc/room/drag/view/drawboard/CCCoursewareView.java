/*
 * Runs a drawing board with two layers: a container that holds one child view per shape, and a
 * CCDrawView drawing layer on top of it. Strokes finished on the drawing layer, and images passed
 * to addImageWidget, become CCCoursewareInfo records. Each record is added as a shape view and,
 * while the room is live, sent as an "add" message through the CCAtlasClient singleton. Records
 * pushed from the room or fetched by the history and list requests go through handleCourseware,
 * which adds, updates, deletes or clears by record type without sending anything back.
 * ccBaseCoursewareViewList mirrors the container's shape children and selectViewList holds at most
 * one selected shape; each removal path updates the container and both lists together. Touches
 * reach the children only while isAuthority is true, and setCurrentPaintTool and authority switch
 * that flag.
 */
package com.bokecc.room.drag.view.drawboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CCCoursewareHistoryRequest;
import com.bokecc.room.drag.common.network.CCCoursewareListRequest;
import com.bokecc.room.drag.view.drawboard.listener.TextClickListener;
import com.bokecc.room.drag.view.drawboard.widget.CCBaseCoursewareView;
import com.bokecc.room.drag.view.drawboard.widget.CCBrushCoursewareView;
import com.bokecc.room.drag.view.drawboard.widget.CCCircleCoursewareView;
import com.bokecc.room.drag.view.drawboard.widget.CCCoursewareViewListener;
import com.bokecc.room.drag.view.drawboard.widget.CCImageCoursewareView;
import com.bokecc.room.drag.view.drawboard.widget.CCTextCoursewareView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCCoursewareInfo;
import com.bokecc.sskt.base.callback.CCOnCoursewareListener;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCCoursewareView extends FrameLayout {

    /**
     * Log tag used by the drawing-complete and tool-switch log lines.
     */
    private final String TAG = CCCoursewareView.class.getSimpleName();
    /**
     * Added before drawView, so FrameLayout draws the shape views underneath the drawing layer.
     */
    private FrameLayout containerView;
    private CCDrawView drawView;
    /**
     * Tool codes are handed unchanged to CCDrawView.setCurrentPaintTool. Here only PEN,
     * FLUORESCENT_PEN, STRAIGHT_LINE, TEXT and MOVE grant authority, and every other code revokes
     * it.
     */
    public static final int Tool_TRIGGER = 0; // 落笔
    public static final int Tool_PEN = 1; // 笔
    public static final int TOOL_FLUORESCENT_PEN = 4; // 荧光笔
    public static final int Tool_TEXT = 2; // 文字工具
    public static final int Tool_DELETE = 3; // 橡皮擦
    public static final int Tool_ALBUM = 5; // 相册
    public static final int Tool_UNDO = 6; // 撤销
    public static final int TOOL_STRAIGHT_LINE = 7; // 直线
    public static final int Tool_MOVE = 8; // 移动
    public static final int Tool_IMAGE = 9; // 插入图片

    /**
     * Every shape view now in containerView, in the order it was added. getCoursewareView searches
     * it by pathId and changeSize walks it.
     */
    private List<CCBaseCoursewareView> ccBaseCoursewareViewList = new ArrayList<>();
    /**
     * Selected shapes; selectView keeps this at zero or one entry, so index 0 is the whole
     * selection.
     */
    private List<CCBaseCoursewareView> selectViewList = new LinkedList<>();
    /**
     * Starts false, so the board ignores touches until a granting tool is chosen. Shape views read
     * it through coursewareViewListener.getAuthority.
     */
    private boolean isAuthority;

    private TextClickListener textClickListener;

    public CCCoursewareView(Context context) {
        super(context);
        init();
    }

    public CCCoursewareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CCCoursewareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The container and drawing layer are built before the push listener is registered, so a
     * pushed record always has a container to go into.
     */
    private void init() {
        addCollectionDisplayZone();
        registerPushListener();
    }

    private void addCollectionDisplayZone() {
        containerView = new FrameLayout(getContext());
        LayoutParams relativeParamsCollection = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(relativeParamsCollection);
        addView(containerView);

        drawView = new CCDrawView(getContext());
        // Default pen colour until setColor is called.
        drawView.setColor("#FF0000");
        LayoutParams drawParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        drawView.setLayoutParams(drawParams);
        addView(drawView, drawParams);

        // The tap coordinates from the drawing layer are dropped; the outer listener is only told
        // that a text tap happened.
        drawView.setTextClickListener(new CCDrawView.TextClickListener() {
            @Override
            public void onClick(int x, int y) {
                if (textClickListener != null) {
                    textClickListener.onClick();
                }
            }
        });

        // The finished stroke is shown locally first and sent only when the room is live, so
        // strokes drawn offline stay on this device.
        drawView.setDrawCompleteListener(new CCDrawView.DrawCompleteListener() {
            @Override
            public void drawComplete(JSONObject jsonObject) {
                Tools.log(TAG, "onCourseware?type=add&data=" + jsonObject);
                CCCoursewareInfo courseware = new CCCoursewareInfo("add", jsonObject);
                addWidget(courseware);
                if (CCAtlasClient.getInstance().isRoomLive()) {
                    sendIMMsg("add", courseware);
                }
            }
        });
    }

    /**
     * Only the width is checked against half the view width, and both scales use the width ratio,
     * so the aspect ratio is kept. Example: view width 800 gives halfWidth 400; a 1000x600 image
     * gets scale 0.4, centerX 200 and centerY 120. A tall, narrow image is not shrunk.
     */
    public void addImageWidget(String imgUrl, float width, float height) {
        try {
            int canvasW = getWidth();
            int canvasH = getHeight();
            float scaleX = 1;
            float scaleY = 1;
            // getWidth() / 2 is integer division before the float conversion, so a width of 801
            // gives 400.
            float halfWidth = getWidth() / 2;
            // 放不下时等比缩小
            if (width > halfWidth) {
                scaleX = halfWidth / width;
                scaleY = halfWidth / width;
            }
            float centerX = width * scaleX / 2;
            float centerY = height * scaleY / 2;

            // With left and top at 0 the image sits at the top-left corner, and the centre is half
            // of its scaled size measured from that corner.
            int left = 0;
            int top = 0;

            JSONObject json = new JSONObject();
            json.put("addCenterX", centerX);
            json.put("addCenterY", centerY);
            json.put("addCanvasW", canvasW);
            json.put("addCanvasH", canvasH);
            // Mode 50 is the value addWidget maps to CCImageCoursewareView.
            json.put("mode", 50); // 形状
            // The pathId is the pusher user id plus the current millis. Later move, scale and
            // delete records find the shape by this id.
            json.put("pathId", CCAtlasClient.getInstance().getUserIdInPusher() + "_" + System.currentTimeMillis()); // 图形ID
            int angle = 0;
            json.put("angle", angle); // 角度
            json.put("left", left);
            json.put("top", top);
            int strokeWidth = 0;
            json.put("strokeWidth", strokeWidth);
            String strokeLineCap = "round";
            String strokeLineJoin = "round";
            json.put("strokeLineCap", strokeLineCap);
            json.put("strokeLineJoin", strokeLineJoin);
            json.put("canvasW", canvasW);
            json.put("canvasH", canvasH);
            json.put("scaleX", scaleX);
            json.put("scaleY", scaleY);
            json.put("flipX", false);
            json.put("flipY", false);
            json.put("width", width);
            json.put("height", height);
            json.put("src", imgUrl);
            JSONObject center = new JSONObject();
            center.put("centerX", centerX);
            center.put("centerY", centerY);
            json.put("centerPoint", center);

            CCCoursewareInfo courseware = new CCCoursewareInfo("add", json);
            addWidget(courseware);
            if (CCAtlasClient.getInstance().isRoomLive()) {
                sendIMMsg("add", courseware);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectPaintStroke(int drawRectLeft, int drawRectTop, int drawRectRight, int drawRightBottom) {
        for (CCBaseCoursewareView shapeView : ccBaseCoursewareViewList) {
            int shapeLeft = (int) shapeView.getTranslationX();
            int shapeTop = (int) shapeView.getTranslationY();
            int shapeRight = shapeLeft + shapeView.getWidth();
            int shapeBottom = shapeTop + shapeView.getHeight();
            // Edges that touch count as overlap. Example: a shape spanning x 10..60 overlaps a
            // rectangle whose left edge is 60.
            if (shapeRight >= drawRectLeft && shapeLeft <= drawRectRight && shapeBottom >= drawRectTop && shapeTop <= drawRightBottom) {
                selectView(shapeView, true);
            } else {
                selectView(shapeView, false);
            }
        }
    }

    /**
     * Single selection. An empty list takes the view. Otherwise the held view is swapped out only
     * when both pathIds are non-null and differ, so tapping the already selected shape, or a shape
     * with a null pathId, leaves the selection unchanged.
     */
    private void selectView(CCBaseCoursewareView coursewareView, boolean isSelect) {
        if (coursewareView == null) {
            return;
        }
        if (selectViewList.size() == 0) {
            selectViewList.add(coursewareView);
            coursewareView.setDrawStroke(true);
        } else {
            // Shapes are compared by pathId rather than by reference.
            CCBaseCoursewareView view = selectViewList.get(0);
            String pathId = view.getCoursewareInfo().getPathId();
            String pathId1 = coursewareView.getCoursewareInfo().getPathId();
            if (pathId != null && pathId1 != null && !pathId.equals(pathId1)) {
                selectViewList.remove(view);
                view.setDrawStroke(false);
                selectViewList.add(coursewareView);
                coursewareView.setDrawStroke(true);
            }
        }
    }

    /**
     * Turns off the stroke of the one selected shape and empties the selection; does nothing when
     * nothing is selected.
     */
    private void clearSelectView() {
        if (selectViewList.size() > 0) {
            CCBaseCoursewareView coursewareView = selectViewList.get(0);
            coursewareView.setDrawStroke(false);
            selectViewList.remove(coursewareView);
        }
    }

    public boolean haveSelectView() {
        return !selectViewList.isEmpty();
    }

    /**
     * Single pushed items are applied at once. A load request may first clear the board locally,
     * without sending "clear", and then fetches the list.
     */
    private void registerPushListener() {
        CCAtlasClient.getInstance().setCoursewareListener(new CCOnCoursewareListener() {

            @Override
            public void receiveCoursewareItem(CCCoursewareInfo courseware) {
                handleCourseware(courseware);
            }

            @Override
            public void loadCourseware(String limit, String pathId, boolean clear) {
                if (clear) {
                    clearScreen(false);
                }
                getCourseware(limit, pathId);
            }
        });
    }

    /**
     * Runs only while live and only when both the room id and the live id are non-empty. Failures
     * are only logged, so the board simply stays as it was.
     */
    private void getHistory() {
        if (!CCAtlasClient.getInstance().isRoomLive()) {
            return;
        }

        String roomId = CCAtlasClient.getInstance().getRoomId();
        String liveId = CCAtlasClient.getInstance().getInteractBean().getLiveId();
        if (roomId == null || roomId.length() == 0 || liveId == null || liveId.length() == 0) {
            return;
        }

        new CCCoursewareHistoryRequest(roomId, liveId,
                new CCRequestCallback<List<CCCoursewareInfo>>() {
                    @Override
                    public void onSuccess(List<CCCoursewareInfo> data) {
                        // Records are replayed in list order through handleCourseware. An "add"
                        // for a pathId already on the board is skipped, so replaying history twice
                        // does not duplicate shapes.
                        for (int i = 0; i < data.size(); i++) {
                            CCCoursewareInfo courseware = data.get(i);
                            handleCourseware(courseware);
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        Tools.log("获取快照失败：" + msg);
                    }
                });
    }

    /**
     * Unlike getHistory there is no live check and the room id is not validated. A failure shows a
     * toast with the server message appended.
     */
    private void getCourseware(String limit, String pathId) {
        String roomId = CCAtlasClient.getInstance().getRoomId();
        new CCCoursewareListRequest(roomId, limit, pathId, new CCRequestCallback<List<CCCoursewareInfo>>() {
            @Override
            public void onSuccess(List<CCCoursewareInfo> data) {
                for (int i = 0; i < data.size(); i++) {
                    CCCoursewareInfo courseware = data.get(i);
                    handleCourseware(courseware);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Tools.showToast(Tools.getString(R.string.cc_saas_get_kejian_fail) + msg);
            }
        });
    }

    /**
     * Records handled here are never sent back out. For move, scale, rotate and textEdited an
     * unknown pathId creates the shape from the record itself, so an update that arrives before
     * its add still shows. Unknown types are ignored.
     */
    private void handleCourseware(CCCoursewareInfo courseware) {

        CCBaseCoursewareView ccShapeView;
        switch (courseware.getType()) {
            // Adds are deduplicated by pathId.
            case "add":
                ccShapeView = getCoursewareView(courseware.getPathId());
                if (ccShapeView == null) {
                    addWidget(courseware);
                }
                break;
            case "delete":
                delete(courseware);
                break;
            case "clear":
                clearScreen(false);
                break;
            case "move":
                ccShapeView = getCoursewareView(courseware.getPathId());
                if (ccShapeView != null) {
                    ccShapeView.updateStatus(courseware, true);
                } else {
                    addWidget(courseware);
                }
                break;
            case "scale":
                ccShapeView = getCoursewareView(courseware.getPathId());
                if (ccShapeView != null) {
                    ccShapeView.updateStatus(courseware, false);
                } else {
                    addWidget(courseware);
                }
                break;
            case "rotate":
                ccShapeView = getCoursewareView(courseware.getPathId());
                if (ccShapeView != null) {
                    ccShapeView.updateStatus(courseware, false);
                } else {
                    addWidget(courseware);
                }
                break;
            case "textEdited":
                try {
                    // If the pathId belongs to a non-text shape, the cast throws and the catch
                    // drops the record with only a stack trace.
                    CCTextCoursewareView ccTextShapeView = (CCTextCoursewareView) getCoursewareView(courseware.getPathId());
                    if (ccTextShapeView != null) {
                        ccTextShapeView.updateText(courseware);
                    } else {
                        addWidget(courseware);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the view class from the record's mode, and any unlisted mode falls back to the brush
     * view. Each view is given this view's current width and height, which are 0 before layout. No
     * duplicate check is done, so callers must look up the pathId first when that matters.
     */
    private void addWidget(CCCoursewareInfo coursewareInfo) {
        int w = getWidth();
        int h = getHeight();
        CCBaseCoursewareView coursewareView;
        switch (coursewareInfo.getMode()) {
            case 2:
            case 3:
            case 11:
            case 13:
            case 15:
            case 21:
            case 22:
            case 23:
            case 25:
                coursewareView = new CCBrushCoursewareView(getContext(), coursewareInfo, w, h, coursewareViewListener);
                break;
            case 4:
            case 24:
                coursewareView = new CCCircleCoursewareView(getContext(), coursewareInfo, w, h, coursewareViewListener);
                break;
            case 5:
                coursewareView = new CCTextCoursewareView(getContext(), coursewareInfo, w, h, coursewareViewListener);
                break;
            case 50:
                coursewareView = new CCImageCoursewareView(getContext(), coursewareInfo, w, h, coursewareViewListener);
                break;
            default:
                coursewareView = new CCBrushCoursewareView(getContext(), coursewareInfo, w, h, coursewareViewListener);
                break;
        }
        // A tap on a shape goes to selectView, so it becomes the single selection.
        coursewareView.setOnClickListener(new CCBaseCoursewareView.DragOnclickListener() {
            @Override
            public void onSelect() {
                selectView(coursewareView, !coursewareView.isDrawStroke());
            }
        });
        // Every shape view shares one id, so findViewById cannot tell them apart; lookups go
        // through pathId instead.
        coursewareView.setId(R.id.courseware_item);
        containerView.addView(coursewareView);
        ccBaseCoursewareViewList.add(coursewareView);
    }

    /**
     * Collects the pathIds, removes the shapes locally, then sends one "delete" record with the id
     * array. Unlike add, this is sent whether or not the room is live, and with an empty selection
     * an empty array is still sent.
     */
    public void deleteSelectShape() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selectViewList.size(); i++) {
            CCBaseCoursewareView ccShapeView = selectViewList.get(i);
            jsonArray.put(ccShapeView.getCoursewareInfo().getPathId());
            containerView.removeView(ccShapeView);
        }
        ccBaseCoursewareViewList.removeAll(selectViewList);
        selectViewList.clear();

        CCCoursewareInfo deleteCourseware = new CCCoursewareInfo();
        deleteCourseware.setPathIds(jsonArray);
        sendIMMsg("delete", deleteCourseware);
    }

    /**
     * Applies a received delete. Ids with no matching shape are skipped; a JSON error stops the
     * loop, and shapes already removed stay removed.
     */
    private void delete(CCCoursewareInfo courseware) {
        try {
            if (courseware == null || courseware.getPathIds() == null) {
                return;
            }
            JSONArray jsonArray = courseware.getPathIds();
            for (int i = 0; i < jsonArray.length(); i++) {
                CCBaseCoursewareView ccBaseCoursewareView = getCoursewareView(jsonArray.getString(i));
                if (ccBaseCoursewareView != null) {
                    containerView.removeView(ccBaseCoursewareView);
                    ccBaseCoursewareViewList.remove(ccBaseCoursewareView);
                    selectViewList.remove(ccBaseCoursewareView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search that returns the first match. A null pathId never matches, because
     * equals(null) is false.
     */
    private CCBaseCoursewareView getCoursewareView(String pathId) {
        try {
            for (int i = 0; i < ccBaseCoursewareViewList.size(); i++) {
                CCBaseCoursewareView ccBaseCoursewareView = ccBaseCoursewareViewList.get(i);
                if (ccBaseCoursewareView == null || ccBaseCoursewareView.getCoursewareInfo() == null) {
                    continue;
                }
                String id = ccBaseCoursewareView.getCoursewareInfo().getPathId();
                if (id != null && id.equals(pathId)) {
                    return ccBaseCoursewareView;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Received clears and endLive pass false, so a clear that came from the room is not echoed
     * back.
     */
    public void clearScreen(boolean isSendIM) {
        containerView.removeAllViews();
        ccBaseCoursewareViewList.clear();
        selectViewList.clear();
        if (isSendIM) {
            sendIMMsg("clear", null);
        }
    }

    /**
     * Every outgoing board message passes through here; "clear" is sent with a null record.
     */
    private void sendIMMsg(String type, CCCoursewareInfo courseware) {
        CCAtlasClient.getInstance().sendIMCoursewareItem(type, courseware);
    }

    /**
     * Going live replays the stored history onto the board.
     */
    public void startLive() {
        getHistory();
    }

    /**
     * Ending the live session wipes the board locally without sending a clear.
     */
    public void endLive() {
        clearScreen(false);
    }

    /**
     * Only shapes already on the board get the new size. Shapes added later take getWidth and
     * getHeight at the time they are added.
     */
    public void changeSize(final int w, final int h) {
        for (int i = 0; i < ccBaseCoursewareViewList.size(); i++) {
            CCBaseCoursewareView ccShapeView = ccBaseCoursewareViewList.get(i);
            ccShapeView.changeSize(w, h);
        }
    }

    /**
     * One listener shared by all shape views. It turns their own move, delete and scale edits into
     * outgoing messages and reports the current authority flag.
     */
    private CCCoursewareViewListener coursewareViewListener = new CCCoursewareViewListener() {
        @Override
        public void move(CCCoursewareInfo courseware) {
            sendIMMsg("move", courseware);
        }

        @Override
        public void delete(CCCoursewareInfo courseware) {
            sendIMMsg("delete", courseware);
        }

        @Override
        public void scale(CCCoursewareInfo courseware) {
            sendIMMsg("scale", courseware);
        }

        @Override
        public boolean getAuthority() {
            return isAuthority;
        }

    };

    /**
     * Recycles only the drawing layer; shape views and the push listener are left as they are.
     */
    public void release() {
        if (drawView != null) {
            drawView.recycle();
        }
    }

    /**
     * Revoking authority also drops the selection, so no shape stays outlined while touches are
     * blocked.
     */
    public void authority(boolean hasAuthority) {
        isAuthority = hasAuthority;
        if (!hasAuthority) {
            clearSelectView();
        }
    }

    /**
     * 当无权限时会被拦截
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Without authority, neither the drawing layer nor any shape view gets the event, and the
        // parent sees it as not consumed.
        if (isAuthority) {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Reached only when no child consumed the event, such as a tap on an empty area; with
     * authority that tap clears the selection.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (isAuthority) {
            clearSelectView();
        }
        return super.onTouchEvent(event);
    }

    /**
     * The drawing layer always receives the code first. Pen-like tools turn drawing on and clear
     * the selection. MOVE keeps authority and the current selection but turns drawing off. Every
     * other code, including trigger, delete, album, undo and image, revokes authority and leaves
     * the allow-draw state unchanged.
     */
    public void setCurrentPaintTool(int mode) {
        if (drawView != null) {
            drawView.setCurrentPaintTool(mode);
        }
        switch (mode) {
            // 笔工具：笔、荧光笔、直线、文字
            case Tool_PEN:
            case TOOL_FLUORESCENT_PEN:
            case TOOL_STRAIGHT_LINE:
            case Tool_TEXT:
                authority(true);
                setAllowDraw(true);
                clearSelectView();
                break;
            case Tool_MOVE:
                authority(true);
                setAllowDraw(false);
                break;
            default:
                authority(false);
                Tools.loge(TAG, "toolType: " + mode);
                clearSelectView();
                break;
        }
    }

    public void setColor(String hexColor) {
        if (drawView != null) {
            drawView.setColor(hexColor);
        }
    }

    /**
     * No null check is needed, because drawView is created in init by every constructor.
     */
    public void setTextSize(final int size) {
        drawView.setTextSize(size);
    }

    /**
     * 设置画笔粗细
     */
    public void setStrokeWidth(float strokeWidth) {
        if (drawView != null) {
            drawView.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * 是否允许画画
     * @param allowDraw 是否允许画画
     */
    public void setAllowDraw(boolean allowDraw) {
        // Forwards to the drawing layer's collection switch; setCurrentPaintTool also calls this.
        drawView.setCanCollection(allowDraw);
    }

    /**
     * 输入文字
     */
    public void sendDrawText(String text) {
        // Text typed for the text tool is forwarded to the drawing layer, which places it.
        drawView.sendDrawText(text);
    }

    public void setTextClickListener(TextClickListener listener) {
        this.textClickListener = listener;
    }

    /**
     * Taken from the drawing layer, which records the click times.
     */
    public long getLastClickTime() {
        return drawView.getLastClickTime();
    }
}
