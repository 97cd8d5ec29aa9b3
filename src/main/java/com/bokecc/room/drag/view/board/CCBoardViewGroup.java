/*
 * Hosts the classroom board area: a whiteboard drawing layer, a multimedia/document layer, a video
 * stream layer and a practice panel, all inflated from one layout. Page-change, draw and animation
 * messages arrive from a socket listener, a document sync listener and a timeout-compensation
 * request. They are de-duplicated by message id and routed either to the whiteboard (doc id
 * "WhiteBorad") or to the document layer. Permission changes (draw authorization, teacher
 * authorization, trigger) update shared flags and are pushed to both child views, as are pen tool,
 * color, size and width selections. initData must run after construction and before zoom or the
 * permission handlers, and setListener supplies the text-input panel that several of those
 * handlers use.
 */
package com.bokecc.room.drag.view.board;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bokecc.ccdocview.CCDocPaintView;
import com.bokecc.common.utils.DensityUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.DocLibDocBean;
import com.bokecc.room.drag.model.DocListBean;
import com.bokecc.room.drag.model.DocMediaBean;
import com.bokecc.room.drag.model.DocPageInfo;
import com.bokecc.room.drag.model.DomVideoBean;
import com.bokecc.room.drag.model.VideoStreamView;
import com.bokecc.room.drag.view.base.CCBaseActivity;
import com.bokecc.room.drag.view.dialog.CCPracticeDialog;
import com.bokecc.room.drag.view.drawboard.CCCoursewareView;
import com.bokecc.room.drag.view.menu.CCDocMenuListener;
import com.bokecc.room.drag.view.multimedia.CCMultiMediaViewGroup;
import com.bokecc.room.drag.view.multimedia.doc.CCBoardDrawingView;
import com.bokecc.room.drag.view.multimedia.doc.DocPaintSuperView;
import com.bokecc.room.drag.view.multimedia.doc.SendTextView;
import com.bokecc.room.drag.view.video.CCStreamView;
import com.bokecc.room.drag.view.video.widget.StreamVideoView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.OnDocSyncMessageListener;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.sskt.base.push.listener.CCDocSocketListener;
import com.bokecc.sskt.base.push.listener.CCPusherTimeoutListener;
import com.tstudy.blepenlib.data.CoordinateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 白板  画板  媒体流载体
 */
public class CCBoardViewGroup extends FrameLayout {

    /**
     * Tag passed to every Tools.log and Log.e call here.
     */
    private static final String TAG = "CCBoardViewGroup";

    /**
     * Set only in initData; zoom reads screen size through it, so zoom needs initData to have run
     * first.
     */
    private CCBaseActivity mContext;
    private CCBoardDrawingView ccBoardDrawingView;
    private CCMultiMediaViewGroup cc_board_view_multimedia;

    private SendTextView sendTextLayout;
    private CCStreamView mStreamView;
    private CCPracticeDialog ccPractice;

    private ImageView zoomButton;
    private boolean is1v1;
    /**
     * The original* pair keeps the size given to initData so that leaving full screen can restore
     * it; the plain pair holds the size currently applied.
     */
    private int originalDocZoneWidth, docZoneWidth;
    private int originalDocZoneHeight, docZoneHeight;

    private boolean isTeacher;
    private boolean authMark;
    private boolean authTeacher;
    private boolean isTigger;
    /**
     * Defaults to true and is recomputed only for role 1, from the room's whiteboard type; it is
     * passed to the drawing board's initData.
     */
    private boolean isCourseWare = true;

    private CCBoardViewListener ccBoardViewListener;
    /**
     * Message ids already handled by checkSame, shared by the socket and sync paths; it is only
     * emptied in clearAllViewSource.
     */
    private ArrayList<String> msgidList = new ArrayList<>();

    /**
     * Width-to-height ratio of the page, used by zoom to fit the board into the screen.
     */
    private double pageRate;
    private boolean isFullScreen = false;
    private OnZoomClickListener zoomListener;

    /**
     * Starts at -1, meaning no tool has been chosen; selectPaintTool stores the user's choice and
     * resetDocPaintView forces it to 1.
     */
    private int currentToolType = -1;

    /**
     * All three constructors defer to initView; field initializers such as the socket listeners
     * run before it, so initView registers non-null listeners.
     */
    public CCBoardViewGroup(Context context) {
        super(context);
        initView(context);
    }

    public CCBoardViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CCBoardViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Stores role, room mode and document-zone size, shows the zoom control in one-to-one rooms,
     * initializes both child views and applies teacher permissions. Roles 0 and 4 count as teacher
     * here.
     */
    public void initData(CCBaseActivity context, int role, boolean is1v1, int docZoneWidth, int docZoneHeight,
                         double pageRate) {
        this.mContext = context;
        isTeacher = role == 0 || role == 4;//老师
        this.is1v1 = is1v1;
        this.docZoneWidth = docZoneWidth;
        this.docZoneHeight = docZoneHeight;
        this.originalDocZoneWidth = docZoneWidth;
        this.originalDocZoneHeight = docZoneHeight;
        // Only role 1 reads the whiteboard type from the room; a value other than 0 keeps
        // courseware mode on.
        if (role == 1) {
            isCourseWare = CCAtlasClient.getInstance().getInteractBean().getWhiteboardType() != 0;
        }
        this.pageRate = pageRate;
        // The zoom button and its label are shown and wired only in one-to-one mode; in other
        // rooms zoom is never reachable from this button.
        if (this.is1v1) {
            zoomButton.setVisibility(View.VISIBLE);
            findViewById(R.id.zoomButton_tv).setVisibility(View.VISIBLE);
            zoomButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    zoom();
                }
            });
        }

        // 初始化白板
        ccBoardDrawingView.initData(isCourseWare, docZoneWidth, docZoneHeight);
        // 初始化文档
        cc_board_view_multimedia.initData(isTeacher, authTeacher, authMark, isTigger, docZoneWidth, docZoneHeight);

        //老师身份
        if (isTeacher) {
            // Runs after both children are initialized. The multimedia layer received the flags'
            // values from before these calls, and the handlers then push the teacher's trigger and
            // teacher authorization into both children.
            handleOnTigger(true);
            handleOnSetupTeacher(true);
        }
        // The practice panel gets the same document-zone size so its drawing matches the board.
        if(null != ccPractice) {
            ccPractice.setDocSize(docZoneWidth, docZoneHeight);
        }
    }

    /**
     * 处理练习操作
     *
     * @param practiceStatus
     */
    public void applyPracticeStatus(int practiceStatus) {
        // Status 0 hides the practice panel; any other value shows it.
        if (practiceStatus == 0) {
            ccPractice.dismiss();
        } else {
            ccPractice.show();
        }
    }

    /**
     * Inflates the layout into this group, finds the child views and wires their callbacks.
     * Practice and document callbacks are forwarded to ccBoardViewListener with a null check,
     * because that listener only arrives later through setListener.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_board_view_group_layout, this, true);
        ccBoardDrawingView = (CCBoardDrawingView) findViewById(R.id.cc_board_view_drawing);
        cc_board_view_multimedia = (CCMultiMediaViewGroup) findViewById(R.id.cc_board_view_multimedia);
        mStreamView = findViewById(R.id.cc_board_view_video); // 视频布局
        ccPractice = findViewById(R.id.cc_practice);
        // Practice connect requests are not handled locally; they go to the outer listener, so
        // they are dropped until setListener is called.
        ccPractice.setListener(new CCPracticeDialog.PracticeListener() {
            @Override
            public void connectNow() {
                if (null != ccBoardViewListener) {
                    ccBoardViewListener.connectNow();
                }
            }

            @Override
            public void showConnectStatus() {
                if(null != ccBoardViewListener) {
                    ccBoardViewListener.showConnectStatus();
                }
            }
        });
        zoomButton = (ImageView) findViewById(R.id.zoomButton);

        // The document layer reports list additions, removals and selections outward, and its
        // text-tool click toggles the shared text input.
        cc_board_view_multimedia.setListener(new CCMultiMediaViewGroup.CCMultiMediaListener() {

            @Override
            public void addDocList(DocListBean docListBean) {
                if (ccBoardViewListener != null) {
                    ccBoardViewListener.addDocList(docListBean);
                }
            }

            @Override
            public void removeDocList(String fileId) {
                if (ccBoardViewListener != null) {
                    ccBoardViewListener.removeDocList(fileId);
                }
            }

            @Override
            public void selectItemView(String fileId) {
                if (ccBoardViewListener != null) {
                    ccBoardViewListener.selectItemView(fileId);
                }
            }

            @Override
            public void handleTextClick() {
                CCBoardViewGroup.this.handleTextClick();
            }
        });
        // 设置Socket文档监听
        CCSocketManager.getInstance().setDocSocketListener(mCCDocSocketListener);
        // 推流超时监听
        CCSocketManager.getInstance().setCCPingTimeOutListener(mCCPuhserTimeOutListener);
        // 文档同步消息监听
        CCAtlasClient.getInstance().setDocSyncMessageListener(mDocSyncListener);
        // The socket and sync registrations just above are made on process-wide singletons, so the
        // most recently constructed board group is the one that receives those messages.
        ccBoardDrawingView.setBoardDrawingListener(new CCBoardDrawingView.CCBoardDrawingListener() {
            @Override
            public void handleTextClick() {
                CCBoardViewGroup.this.handleTextClick();
            }
        });
        // Menu actions fan out through this class's own methods, which apply each setting to both
        // the document layer and the whiteboard. Callers get this object from getDocMenuListener.
        ccDocMenuListener = new CCDocMenuListener() {
            @Override
            public void selectPaintTool(int toolType) {
                CCBoardViewGroup.this.selectPaintTool(toolType);
            }

            @Override
            public void selectPaintColor(String paintColor) {
                CCBoardViewGroup.this.selectPaintColor(paintColor);
            }

            @Override
            public void selectTextSize(int textSize) {
                CCBoardViewGroup.this.selectTextSize(textSize);
            }

            @Override
            public void setStrokeWidth(float strokeWidth) {
                CCBoardViewGroup.this.setStrokeWidth(strokeWidth);
            }

            @Override
            public void openResourceLib() {
                if (null != ccBoardViewListener) {
                    ccBoardViewListener.openResourceLib();
                }
            }

            @Override
            public void openImageToCoursewareView() {
                if (null != ccBoardViewListener) {
                    ccBoardViewListener.openImageToCourseWareView();
                }
            }

            // Routes to settingOnTrigger, which changes only the child views' permission type, not
            // the stored trigger flag.
            public void settingOnTrigger(boolean authMark) {
                CCBoardViewGroup.this.settingOnTrigger(authMark);
            }
        };
    }

    /**
     * On push timeout the document layer is asked for the missed page changes, and isTimeOut is
     * set first so the callback tags the results as timeout recovery; on reconnect the same
     * request runs with the flag cleared.
     */
    private CCPusherTimeoutListener mCCPuhserTimeOutListener = new CCPusherTimeoutListener() {
        @Override
        public void pusherTimeout() {
            isTimeOut = true;
            cc_board_view_multimedia.receiverPageChangeTimeout(true, pptCompanteCallback);
        }

        @Override
        public void reconnect() {
            isTimeOut = false;
            cc_board_view_multimedia.receiverPageChangeTimeout(false, pptCompanteCallback);
        }
    };

    /**
     * Read by pptCompanteCallback to choose the page-change source type and the report code.
     */
    private boolean isTimeOut = false;

    /**
     * Receives the page-change records fetched after a timeout or a reconnect and replays each
     * one. A JSONException in any entry stops the loop, because the catch surrounds the whole
     * loop.
     */
    private CCRequestCallback<JSONArray> pptCompanteCallback = new CCRequestCallback<JSONArray>() {

        @Override
        public void onSuccess(JSONArray data) {
            try {
                //解析
                JSONArray array = new JSONArray(data.toString());
                // A non-empty array is replayed entry by entry; an empty one is only reported.
                if (array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        String message = object.optString("message");
                        // Each entry's "message" is a string holding JSON with escape backslashes;
                        // they are stripped before parsing. For example, {\"value\":{...}} becomes
                        // {"value":{...}}.
                        JSONObject values = new JSONObject(message.replace("\\", ""));
                        long pusherSendTime = values.optLong("pusherSendTime");
                        JSONObject value = values.optJSONObject("value");
                        String docid = value.optString("docid");

                        // A whiteboard entry goes to the whiteboard. Entries after it in the
                        // array are still delivered.
                        if (TextUtils.equals(docid, "WhiteBorad")) {
                            ccBoardDrawingView.receivePageChange(values.toString());
                            continue;
                        } else {
                            // Source type 3 marks a replay fetched during a timeout and 2 one
                            // fetched on reconnect; live socket messages use 1.
                            int pageChangeSourceType = isTimeOut ? 3 : 2;
                            cc_board_view_multimedia.receivePageChange(docid, values.toString(), pusherSendTime, pageChangeSourceType);
                        }
                    }
                } else {
                    // With nothing to replay, a report is still sent, with code "451" while timed
                    // out and "452" after reconnect.
                    if (isTimeOut) {
                        CCAtlasClient.getInstance().pptReport("", "", "", -2, -1,
                                -1, "", "451", "");
                    } else {
                        CCAtlasClient.getInstance().pptReport("", "", "", -2, -1,
                                -1, "", "452", "");
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged; entries already delivered before the failure stay
                // applied.
                Log.e(TAG, "receiverPageChangeTimeout: " + e.getMessage());
            }
        }

        @Override
        public void onFailure(int i, String s) {
            Log.e(TAG, "receiverPageChangeTimeout: " + s);
        }
    };

    /**
     * Handles live socket messages: page changes, PPT animations and draw data.
     */
    private CCDocSocketListener mCCDocSocketListener = new CCDocSocketListener() {
        @Override
        public void PageChangeListener(String data) {
            try {
                Tools.log(TAG, "receive PageChangeListener:" + data);
                JSONObject object = new JSONObject(data);
                long pusherSendTime = object.optLong("pusherSendTime");
                JSONObject value = object.optJSONObject("value");
                // A page change whose msgid was already seen, for example from the sync path, is
                // dropped here so the page is not changed twice.
                if (checkSame(value, true)) {
                    return;
                }
                String docId = value.optString("docid");
                // The literal "WhiteBorad" marks the whiteboard; every other doc id goes to the
                // document layer with source type 1.
                if (TextUtils.equals(docId, "WhiteBorad")) {
                    // 白板
                    ccBoardDrawingView.receivePageChange(data);
                } else {
                    // 文档
                    cc_board_view_multimedia.receivePageChange(docId, data, pusherSendTime, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void PPtAnimationListener(String data) {
            Tools.log(TAG, "PPtAnimationListener");
            // Animations are applied only while the room is live; otherwise they are ignored.
            if (CCAtlasClient.getInstance().isRoomLive()) {
                cc_board_view_multimedia.pptAnimationListener(data);
            }
        }

        @Override
        public void drawlistenerlistener(String data) {
            Tools.log(TAG, "drawlistenerlistener");
            // The document layer gets the first chance at draw data; only when it returns false
            // does the whiteboard receive it.
            if (!cc_board_view_multimedia.drawlistenerlistener(data)) {
                ccBoardDrawingView.receiveDraw(data);
            }
        }

        @Override
        public void onReconnect() {
            Tools.log(TAG, "onReconnect");
        }
    };

    /**
     * Receives batches of document sync messages; each entry with a msgid already seen on the
     * socket path is skipped, and the rest go to the document layer.
     */
    private OnDocSyncMessageListener mDocSyncListener = new OnDocSyncMessageListener() {
        @Override
        public void OnDocSyncMessageReceived(JSONArray data) {
            if (data != null && data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    JSONObject json = jsonObject.optJSONObject("value");
                    // Uses the same checkSame list as the socket path, so a message that arrives
                    // by both routes is applied once, by whichever arrives first.
                    if (checkSame(json, false)) {
                        continue;
                    }
                    cc_board_view_multimedia.docSyncMessageReceived(jsonObject);
                }
            } else {
                Tools.log(TAG, "OnDocSyncMessageReceived: JSONArray data ");
            }
        }

        // The single-object overload is a no-op; only array batches are processed.
        @Override
        public void OnDocSyncMessageReceived(JSONObject data) {

        }
    };

    /**
     * Returns true only when the message carries a non-empty msgid that was recorded earlier;
     * otherwise it records a new id and returns false. It is synchronized because the socket and
     * sync listeners both call it and share msgidList.
     */
    private synchronized boolean checkSame(JSONObject values, boolean isFromPusher) {
        // A missing "msgid" key means the message is never treated as a duplicate.
        if (values.has("msgid")) {
            String drawmsgid = values.optString("msgid");
            // An empty msgid returns false without being stored, so such messages are always
            // processed.
            if (TextUtils.isEmpty(drawmsgid)) {
                return false;
            } else {
                // contains is a linear scan, so the cost grows with the number of ids stored since
                // the last clearAllViewSource.
                if (msgidList.contains(drawmsgid)) {// 已经存在
                    Tools.logi(TAG, "from " + (isFromPusher ? "pusher " : "mqtt ") + " checkSame same msgid: " + drawmsgid);
                    return true;
                } else {
                    msgidList.add(drawmsgid);
                }
            }
        }
        return false;
    }

    /**
     * Kept as an empty method; calling it has no effect.
     */
    @Deprecated
    public void setViewClickable(boolean clickable) {
    }

    /**
     * Sets this group's layout size and hands the same size to the stream view. The group must
     * already have layout params, which it gets once it is attached to a parent.
     */
    public void setViewSize(int padScreenWidth, int contentH) {
        ViewGroup.LayoutParams paramOutter = this.getLayoutParams();
        paramOutter.width = padScreenWidth;
        paramOutter.height = contentH;
        this.setLayoutParams(paramOutter);
        mStreamView.setStreamViewParams(padScreenWidth, contentH);
    }

    /**
     * 全屏点击
     */
    private void zoom() {

        // Each call toggles full screen, so stopClass calls zoom only when isFullScreen is true,
        // to return to the normal size.
        isFullScreen = !isFullScreen;
        Tools.log(TAG, "changSizeClick isFullScreen:" + isFullScreen);
        zoomButton.setImageResource(isFullScreen ? R.mipmap.saas_zoom_out : R.mipmap.saas_zoom_in);

        // The real screen height, including system bars, is the starting height for the page.
        int padScreenHeight = DensityUtil.getRealHeight(mContext).y;

        Tools.log(TAG, "screenHeight:" + padScreenHeight);
        // Fit the page to the screen height at pageRate, then clamp to the available width.
        // Example: height 1080 and rate 1.5 give width 1620. If the available width is 1600, the
        // height becomes 1600 / 1.5 = 1066 and the width 1600.
        int paintW = (int) (padScreenHeight * pageRate);
        int contentH = padScreenHeight;
        // Outside full screen, 170dp is reserved beside the board, so the available width is
        // smaller than the screen width.
        int viewW = DensityUtil.getWidth(mContext) - DensityUtil.dp2px(mContext, isFullScreen ? 0.0F : 170.0F);
        // Width overflow is handled by shrinking the height, which keeps the ratio; height never
        // overflows because it starts at the screen height.
        if (paintW > viewW) {
            contentH = (int) (viewW / pageRate);
            paintW = viewW;
        }


        // The fitted size is used only in full screen; leaving it restores the size from initData.
        docZoneWidth = isFullScreen ? paintW : originalDocZoneWidth;
        docZoneHeight = isFullScreen ? contentH : originalDocZoneHeight;
        // The margins center the board. With full screen width 2400, board 1620 by 1080 and screen
        // height 1080, they are (2400-1620)/2 = 390 and 0. The zoomListener from
        // setOnZoomClickListener must be set before this runs.
        zoomListener.zoom(isFullScreen, (viewW - docZoneWidth) / 2, (padScreenHeight - docZoneHeight) / 2);
        // 面板缩放
        setViewSize(docZoneWidth, docZoneHeight);

        // 画板缩放
        ccBoardDrawingView.changeSizeClick(docZoneWidth, docZoneHeight);
        // 文档缩放
        cc_board_view_multimedia.changeSizeClick(docZoneWidth, docZoneHeight);

        if (null != ccBoardViewListener) {
            ccBoardViewListener.changeSize(isFullScreen);
        }
    }

    public void setOnZoomClickListener(OnZoomClickListener listener) {
        zoomListener = listener;
    }

    public int getHeightFrameLayout() {
        return this.getHeight();
    }

    public int getWidthFrameLayout() {
        return this.getWidth();
    }

    public void dragDocView(DomVideoBean.ValueBean value) {
        cc_board_view_multimedia.dragDocView(value);
    }

    public interface OnZoomClickListener {
        void zoom(boolean isFullScreen, int marginHorizontal, int marginVertical);
    }

    /**
     * Stores the outer listener and takes the text-input panel from the activity, so the activity
     * layout must contain doc_send_text. Methods that touch sendTextLayout need this call first.
     */
    public void setListener(Activity context, CCBoardViewListener listener) {

        this.ccBoardViewListener = listener;

        // sendTextLayout is assigned only here; handleTextClick and the permission-revoke branches
        // use it.
        sendTextLayout = (SendTextView) context.findViewById(R.id.doc_send_text);
        sendTextLayout.setListener(context, new SendTextView.SendTextListener() {
            @Override
            public void sendText(String text) {
                // Submitted text goes to whichever paint view was clicked last, courseware or
                // document; any other result is ignored.
                Object lastDocPaintView = getLastClickDocPaintView();
                if (lastDocPaintView instanceof CCCoursewareView) {
                    ((CCCoursewareView) lastDocPaintView).sendDrawText(text);
                } else if (lastDocPaintView instanceof CCDocPaintView) {
                    ((CCDocPaintView) lastDocPaintView).sendDrawText(text);
                }
            }

            @Override
            public void inTimeText(String s) {
            }

            // Keyboard visibility is forwarded so the outer screen can adjust, and is dropped if
            // no listener is set.
            @Override
            public void onSoftKeyBoardChange(boolean keyBoardShow) {
                if (null != ccBoardViewListener) {
                    ccBoardViewListener.onDocSoftKeyBoardChange(keyBoardShow);
                }
            }
        });
    }

    /**
     * Draw authorization for another user is ignored. For this user a toast appears only when the
     * room is live and the role is 1, and the authorization is always applied.
     */
    public void onAuthDraw(String userId, boolean authMark) {
        if (!TextUtils.equals(userId, CCAtlasClient.getInstance().getUserIdInPusher())) {
            return;
        }

        Tools.log(TAG, Tools.getString(authMark ? R.string.cc_saas_can_use_paint : R.string.cc_saas_no_user_paint));

        // The log above always runs; the toast is limited to live rooms for role 1.
        if (CCAtlasClient.getInstance().isRoomLive() && CCAtlasClient.getInstance().getRole() == 1) {
            HDUtil.showToast(Tools.getString(authMark ? R.string.cc_saas_can_use_paint : R.string.cc_saas_no_user_paint));
        }
        handleOnAuthMark(authMark);
    }

    /**
     * Unlike onAuthDraw and onTrigger, the userId is not compared with this client's id; the
     * change is applied whatever id is passed. Exceptions are handed to Tools.handleException.
     */
    public void onAuthTeacher(String userId, boolean authTeacher) {
        try {
            if (CCAtlasClient.getInstance().isRoomLive()) {
                HDUtil.showToast(Tools.getString(authTeacher ? R.string.cc_saas_set_teacher : R.string.cc_saas_cancel_teacher));
            }
            Tools.log(TAG, Tools.getString(authTeacher ? R.string.cc_saas_set_teacher : R.string.cc_saas_cancel_teacher));
            Tools.log(TAG, "userid :" + userId + " , authTeacher:" + authTeacher);
            handleOnSetupTeacher(authTeacher);
        } catch (java.lang.Exception e) {
            Tools.handleException(TAG, e);
        }
    }

    /**
     * Trigger permission for another user is ignored. For this user it is applied, and granting it
     * also switches every document to tool 0.
     */
    public void onTrigger(String userId, boolean onTrigger) {
        Tools.log(TAG, "userid :" + userId + " , onTrigger:" + onTrigger);
        if (!TextUtils.equals(userId, CCAtlasClient.getInstance().getUserIdInPusher())) {
            return;
        }
        Tools.log(TAG, Tools.getString(onTrigger ? R.string.cc_saas_operate_ppt : R.string.cc_saas_no_operate_ppt));
        if (CCAtlasClient.getInstance().isRoomLive() && CCAtlasClient.getInstance().getRole() == 1) {
            HDUtil.showToast(Tools.getString(onTrigger ? R.string.cc_saas_operate_ppt : R.string.cc_saas_no_operate_ppt));
        }
        handleOnTigger(onTrigger);
        // Tool 0 is applied after handleOnTigger, so it follows the TIGGER permission set there.
        if (onTrigger) {
            setAllDocPaintTool(0);
        }
    }

    /**
     * Stores the trigger flag and maps it to a student permission type. Trigger wins; without it,
     * any draw or teacher authorization gives DRWA plus tool 1, and otherwise NONE.
     */
    public void handleOnTigger(boolean isAllowTigger) {
        Tools.log(TAG, "handleOnTigger  isAllowTigger:" + isAllowTigger);
        isTigger = isAllowTigger;
        cc_board_view_multimedia.setTrigger(isTigger);
        // Trigger takes priority even when draw authorization is also held.
        if (isTigger) {
            setAllDocPPTTiggerTool(CCDocPaintView.StudentPermissonType.TIGGER);
        } else {
            // When trigger is revoked but drawing is still authorized, tool 1 is restored so the
            // user can keep drawing.
            if (isAuth()) {
                setAllDocPPTTiggerTool(CCDocPaintView.StudentPermissonType.DRWA);
                setAllDocPaintTool(1);
            } else {
                setAllDocPPTTiggerTool(CCDocPaintView.StudentPermissonType.NONE);
            }

        }
    }

    /**
     * Applies the same permission type to the document layer and then to the whiteboard.
     */
    private void setAllDocPPTTiggerTool(CCDocPaintView.StudentPermissonType tool) {
        Tools.log(TAG, "setAllDocPPTTiggerTool  toolType:" + tool);
        cc_board_view_multimedia.setAllDocPPTTriggerTool(tool);
        ccBoardDrawingView.setAllDocPPTTriggerTool(tool);
    }

    /**
     * Stores draw authorization and updates both children. Granting enables drawing only when
     * teacher authorization is not already doing so; revoking disables drawing only when no
     * authorization remains.
     */
    private void handleOnAuthMark(boolean authMark) {
        Tools.log(TAG, "handleOnAuthMark  authMark:" + authMark);
        this.authMark = authMark;
        cc_board_view_multimedia.setAuthDraw(authMark);
        // If teacher authorization is already on, drawing is already enabled, so a grant here just
        // records the flag.
        if (!authTeacher && authMark) {
            resetDocPaintView();
            setAllDocPaintTool(currentToolType);
            docOnAuth(true);
        } else {
            // Revoking draw authorization while teacher authorization stays leaves drawing on;
            // with neither left, an open text input is closed first.
            if (!isAuth()) {
                if (sendTextLayout.isShow()) {
                    sendTextLayout.hideInputSoft();
                }
                docOnAuth(false);
            }
        }
    }

    /**
     * True when either draw authorization or teacher authorization is held; the trigger flag is
     * not counted.
     */
    private boolean isAuth() {
        return authMark || authTeacher;
    }

    /**
     * Forces the current tool to 1 before the children reset, so the
     * setAllDocPaintTool(currentToolType) that follows in both grant paths applies tool 1.
     */
    private void resetDocPaintView() {
        currentToolType = 1;
        cc_board_view_multimedia.resetDocPaintView();
        ccBoardDrawingView.resetDocPaintView();
    }

    /**
     * Enables or disables drawing on the document layer and then the whiteboard.
     */
    private void docOnAuth(boolean auth) {
        Tools.log(TAG, "docOnAuth");
        cc_board_view_multimedia.docOnAuth(auth);
        ccBoardDrawingView.docOnAuth(auth);
    }

    /**
     * Applies a tool to every document and then to the whiteboard. Tools 3 and 6 also act once on
     * the last clicked paint view.
     */
    private void setAllDocPaintTool(int toolType) {
        Tools.log(TAG, "setAllDocPaintTool  toolType:" + toolType);
        cc_board_view_multimedia.setAllDocPaintTool(toolType);
        // For tool 3, a courseware view deletes its selected shape through the whiteboard, and a
        // document paint view clears its paint data.
        if (toolType == 3) {
            Object docView = getLastClickDocPaintView();
            if (docView instanceof CCCoursewareView) {
                ccBoardDrawingView.deleteSelectShape();
            } else if (docView instanceof CCDocPaintView) {
                ((CCDocPaintView) docView).clearPaintData();
            }
        } else if (toolType == 6) {
            Object docView = getLastClickDocPaintView();
            if (docView instanceof CCCoursewareView) {
            } else if (docView instanceof CCDocPaintView) {
                ((CCDocPaintView) docView).undo();
            }
        }
        // The whiteboard receives the tool after any one-off action on the last clicked view.
        ccBoardDrawingView.setAllDocPaintTool(toolType);
    }

    /**
     * Finds the paint view clicked most recently across both layers. It takes the document layer's
     * last clicked view and click time (0 when none) and passes that time to the whiteboard. If
     * the whiteboard returns a view, it is used; otherwise the document's CCDocPaintView is
     * returned.
     */
    private Object getLastClickDocPaintView() {
        DocPaintSuperView lastClickDocPaintView = cc_board_view_multimedia.getLastClickDocPaintView(0L);
        // A time of 0 is passed when no document view has been clicked.
        long documentLastClickTime = lastClickDocPaintView != null ? lastClickDocPaintView.getLastClickTime() : 0L;
        Object lastDocPaintView = ccBoardDrawingView.getLastClickDocPaintView(documentLastClickTime);
        if (null != lastDocPaintView ) {
            return lastDocPaintView;
        }

        // Reached only when the whiteboard returned null, so a document view is expected to exist
        // on this path.
        return lastClickDocPaintView.getUiDocView().getCCDocPaintView();
    }

    /**
     * Shows the zoom control again in one-to-one rooms and starts the whiteboard.
     */
    public void startClass() {
        Tools.log(TAG, "startClass :");
        if (is1v1) {
            zoomButton.setVisibility(View.VISIBLE);
            findViewById(R.id.zoomButton_tv).setVisibility(View.VISIBLE);
        }

        ccBoardDrawingView.startClass();
    }

    /**
     * Clears all views and hides zoom. When isFinishing is true, it stops there, leaving
     * permission flags and full screen untouched. Otherwise it revokes each permission still held
     * and leaves full screen.
     */
    public void stopClass(boolean isFinishing) {
        Tools.log(TAG, "stopClass isFinishing:" + isFinishing);
        clearAllView();
        if (is1v1) {
            zoomButton.setVisibility(View.GONE);
            findViewById(R.id.zoomButton_tv).setVisibility(View.GONE);
        }
        // clearAllViewSource passes true, so teardown skips the permission resets and the outer
        // trigger notification.
        if (isFinishing) {
            return;
        }
        // Each revoke runs only if that permission is held, so the toasts and handlers are not
        // repeated for flags that are already off.
        if (authMark) {
            handleOnAuthMark(false);
        }
        if (authTeacher) {
            handleOnSetupTeacher(false);
        }
        if (isTigger) {
            // The outer listener is told this client's trigger is off before the local state
            // changes.
            if (null != ccBoardViewListener) {
                ccBoardViewListener.onTrigger(CCAtlasClient.getInstance().getUserIdInPusher(), false);
            }
            handleOnTigger(false);
        }

        // zoom toggles, so calling it while in full screen returns the board to its original size.
        if (isFullScreen) {
            zoom();
        }
    }

    /**
     * Removes document views from both the whiteboard and the document layer, but not the video
     * streams.
     */
    public void removeAllDocView() {
        Tools.log(TAG, "removeAllDocView");
        ccBoardDrawingView.removeAllDocView();
        cc_board_view_multimedia.removeAllDocView();
    }

    /**
     * Stores teacher authorization and pushes it to both children. Like handleOnAuthMark, a grant
     * enables drawing with tool 1 only when draw authorization is not already doing so, and a
     * revoke disables drawing only when no authorization remains.
     */
    public void handleOnSetupTeacher(boolean setupTeacher) {
        Tools.log(TAG, "handleOnSetupTeacher  setupTeacher:" + setupTeacher);
        this.authTeacher = setupTeacher;
        cc_board_view_multimedia.setAuthTeacher(authTeacher);
        ccBoardDrawingView.setAuthTeacher(authTeacher);
        cc_board_view_multimedia.handleOnSetupTeacher(setupTeacher);
        // With draw authorization already held, drawing is already on, so the grant only updates
        // the flags above.
        if (authTeacher && !authMark) {
            resetDocPaintView();
            setAllDocPaintTool(currentToolType);
            docOnAuth(true);
        } else {
            if (!isAuth()) {
                if (sendTextLayout.isShow()) {
                    sendTextLayout.hideInputSoft();
                }
                docOnAuth(false);
            }
        }
    }

    /**
     * Clears video streams, whiteboard document views and the document layer, in that order.
     */
    public void clearAllView() {
        mStreamView.removeAllView();
        ccBoardDrawingView.removeAllDocView();
        cc_board_view_multimedia.clearAllView();
    }

    /**
     * Full teardown: releases the practice panel, forgets seen message ids, clears views, stops
     * class without resetting permissions, detaches the text input and releases the whiteboard.
     * Any exception is handed to Tools.handleException.
     */
    public void clearAllViewSource(boolean isServerBreak) {
        try {
            Tools.log(TAG, "clearAllViewSource :");
            ccPractice.releaseData();
            // After this, a message id seen before teardown is accepted again.
            msgidList.clear();
            cc_board_view_multimedia.clearAllView();
            // Passing true makes stopClass return before any permission handler runs.
            stopClass(true);
            sendTextLayout.clearListener();
            ccBoardDrawingView.releaseData();
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * Only the document layer reacts to the activity resuming and stopping.
     */
    public void onResume() {
        cc_board_view_multimedia.onResume();
    }

    public void onStop() {
        cc_board_view_multimedia.onStop();
    }

    /**
     * 学生互动，是否授权工具
     */
    public void settingOnTrigger(boolean authMark) {
        // Changes only the child views' permission type; unlike handleOnTigger, it does not store
        // isTigger or change the pen tool.
        Tools.log(TAG, "userid :" + CCAtlasClient.getInstance().getUserIdInPusher() + " , authMark:" + authMark);
        // A true argument sets TIGGER. Otherwise the stored draw and teacher authorizations decide
        // between DRWA and NONE, as in handleOnTigger.
        if (authMark) {
            setAllDocPPTTiggerTool(CCDocPaintView.StudentPermissonType.TIGGER);
        } else {
            if (this.authMark || authTeacher) {
                setAllDocPPTTiggerTool(CCDocPaintView.StudentPermissonType.DRWA);
            } else {
                setAllDocPPTTiggerTool(CCDocPaintView.StudentPermissonType.NONE);
            }
        }
    }

    /**
     * 画笔宽度设置
     *
     * @param strokeWidth
     */
    public void setStrokeWidth(float strokeWidth) {
        // Width, text size and color are each applied to the document layer and then to the
        // whiteboard, in the same order as the tool.
        cc_board_view_multimedia.setStrokeWidth(strokeWidth);
        ccBoardDrawingView.setStrokeWidth(strokeWidth);
    }

    /**
     * 文字大小选择
     *
     * @param textSize
     */
    public void selectTextSize(int textSize) {
        cc_board_view_multimedia.selectTextSize(textSize);
        ccBoardDrawingView.selectTextSize(textSize);
    }

    /**
     * 画笔颜色选择
     *
     * @param color
     */
    public void selectPaintColor(String color) {
        cc_board_view_multimedia.selectPaintColor(color);
        ccBoardDrawingView.selectPaintColor(color);
    }

    /**
     * 画笔工具选择
     *
     * @param toolType
     */
    public void selectPaintTool(int toolType) {
        // The chosen tool is stored before it is applied; a later authorization grant resets it to
        // 1 through resetDocPaintView.
        currentToolType = toolType;
        setAllDocPaintTool(toolType);
    }

    /**
     * 切换文字输入框的显示
     */
    private void handleTextClick() {
        // Toggles the shared text input; it needs setListener to have supplied sendTextLayout.
        if (sendTextLayout.isShow()) {
            sendTextLayout.hideInputSoft();
        } else {
            sendTextLayout.showInputSoft();
        }
    }

    /**
     * Adds an image to the courseware at the given local position; it is skipped if the whiteboard
     * was not found.
     */
    public void addCoursewareImageWidget(String path, int localRectX, int localRectY) {
        if (null != ccBoardDrawingView) {
            ccBoardDrawingView.addCoursewareImageWidget(path, localRectX, localRectY);
        }
    }

    /**
     * 从资源库添加文档
     *
     * @param docLibDocBean
     */
    public void openDocFromResourceLib(DocLibDocBean docLibDocBean) {
        cc_board_view_multimedia.openDocFromResourceLib(docLibDocBean);
    }

    /**
     * 画笔历史数据获取
     */
    public void requestHistoryDrawData() {
        // History is fetched only while the room is live; otherwise nothing is requested.
        if (CCAtlasClient.getInstance().isRoomLive()) {
            CCDocPaintView.getDrawHistory(new CCRequestCallback<HashMap<String, JSONArray>>() {
                @Override
                public void onSuccess(HashMap<String, JSONArray> data) {
                    try {
                        for (Map.Entry<String, JSONArray> entry : data.entrySet()) {
                            String key = entry.getKey();

                            // Each history entry is offered to the document layer first. Only an
                            // entry it does not consume, and whose key is the whiteboard id, is
                            // loaded into the whiteboard; any other entry is dropped.
                            if (!cc_board_view_multimedia.requestHistoryDrawData(key, entry.getValue())) {
                                // 如果是白板数据
                                if (TextUtils.equals("WhiteBorad", key)) {
                                    ccBoardDrawingView.loadHistoryDrawData(entry.getValue());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed history fetch is only logged; no retry is made here.
                    String failedTip = "get history onFailure errorCode:" + code + ",errorMsg:" + msg;
                    Tools.log(TAG, failedTip);
                    Tools.log(TAG, "getDrawingBoardHistory " + failedTip);
                }
            });
        }
    }

    /**
     * Document add, show, restore, minimize, maximize and scroll commands all pass straight to the
     * document layer.
     */
    public void addDocView(DomVideoBean.ValueBean value, DocPageInfo history, boolean isFromPusherPage) {
        cc_board_view_multimedia.addDocView(value, history, isFromPusherPage);
    }

    public void handlePusherDocMedia(DocMediaBean values) {
        cc_board_view_multimedia.handlePusherDocMedia(values);
    }

    public void handlePusherPPTTrigger(String values) {
        cc_board_view_multimedia.handlePusherPPTTrigger(values);
    }

    public void removeDocView(String fileId) {
        cc_board_view_multimedia.removeDocView(fileId);
    }

    public void reShowDocView(DomVideoBean.ValueBean value, String fileId, String docId, boolean isState) {
        cc_board_view_multimedia.reShowDocView(value, fileId, docId, isState);
    }

    public void restoreDocView(DomVideoBean.ValueBean value) {
        cc_board_view_multimedia.restoreDocView(value);
    }

    public void minimizeDocView(String fileId) {
        cc_board_view_multimedia.minimizeDocView(fileId);
    }

    public void maximizeDocView(String fileId, int deafaultLayer) {
        cc_board_view_multimedia.maximizeDocView(fileId, deafaultLayer);
    }

    public void scrollDocView(DomVideoBean.ValueBean value) {
        cc_board_view_multimedia.scrollDocView(value);
    }

    /**
     * Created in initView, so it is non-null for any constructed instance.
     */
    private CCDocMenuListener ccDocMenuListener;

    /**
     * Hands out the menu listener whose callbacks apply tools, colors and sizes to both layers.
     */
    public CCDocMenuListener getDocMenuListener() {
        return ccDocMenuListener;
    }

    /**
     * Empty; calling it has no effect.
     */
    public void setZOrderSurfaceView() {
    }

    @Deprecated
    public void onShowDocView(boolean show) {
    }


    @Deprecated
    public void onShowBlackBoard(boolean isShowBlackBoard) {
    }

    /**
     * Share-screen streams are shown, dismissed and synced on the document layer, not on the video
     * stream layer.
     */
    public void showShareStream(SubscribeRemoteStream stream) {
        cc_board_view_multimedia.showShareStream(stream);
    }

    public void dismissShareStream(SubscribeRemoteStream stream) {
        cc_board_view_multimedia.dismissShareStream(stream);
    }

    /**
     * 同步共享屏
     *
     * @param dom
     */
    public void syncDomForShareScreen(DomVideoBean dom) {
        // The share-screen layout sync is handled entirely by the document layer.
        cc_board_view_multimedia.syncDomForShareScreen(dom);
    }

    /**
     * 插入视频
     *
     * @param mediaId
     * @param mediaSrc
     */
    public void startInterVideo(String mediaId, String mediaSrc, String mediaName, boolean isVideo, boolean isPlay) {
        // Inserted and interlude media are managed by the document layer; these methods only
        // forward the calls.
        cc_board_view_multimedia.startInsertVideo(mediaId, mediaSrc, mediaName, isVideo, isPlay);
    }

    /**
     * 插入视频
     *
     * @param videoView
     */
    public void initInterVideoView(SubscribeRemoteStream videoView) {
        cc_board_view_multimedia.initInsertVideoView(videoView);
    }

    /**
     * 插入视频
     *
     * @param videoView
     */
    public void removeInterVideoView(SubscribeRemoteStream videoView) {
        cc_board_view_multimedia.removeInsertVideoView(videoView);
    }

    /**
     * 插入视频
     *
     * @param mediaId
     * @param mediaSrc
     * @param mediaName
     * @param isVideo
     * @param isPlay
     */
    public void initInsertMediaVideo(String mediaId, String mediaSrc, String mediaName, boolean isVideo, boolean isPlay) {
        // Carries the same arguments as startInterVideo but calls the layer's initialization
        // method instead of its start method.
        cc_board_view_multimedia.initInsertMediaVideo(mediaId, mediaSrc, mediaName, isVideo, isPlay);
    }

    public void startInterludeMedia(String videoId, JSONObject values) {
        cc_board_view_multimedia.startInsertludeMedia(videoId, values);
    }

    public void syncInterVideo(JSONObject values) {
        cc_board_view_multimedia.syncInterVideo(values);
    }

    public void moveInterVideoParams(double translateX, double translateY, double scaleX, double scaleY) {
        cc_board_view_multimedia.moveInterVideoParams(translateX, translateY, scaleX, scaleY);
    }

    public void hideInterVideo() {
        cc_board_view_multimedia.hideInterVideo();
    }

    public void showInterVideo() {
        cc_board_view_multimedia.showInterVideo();
    }

    /**
     * These media methods check the document layer for null before forwarding the call.
     */
    public void notifyIncutAV(boolean isShow) {
        if (null != cc_board_view_multimedia) {
            cc_board_view_multimedia.notifyIncutAV(isShow);
        }
    }

    public void handleHistoryDocMedias(HashMap<String, DocMediaBean> medias) {
        if (null != cc_board_view_multimedia) {
            cc_board_view_multimedia.handleHistoryDocMedias(medias);
        }
    }

    public void setInterCutVideoViewState(boolean isShowInterCutView, boolean isPlay) {
        if (null != cc_board_view_multimedia) {
            cc_board_view_multimedia.setInterCutVideoViewState(isShowInterCutView, isPlay);
        }
    }

    /**
     * Picture-in-picture, stream add/remove and layout calls all go to the video stream layer.
     */
    public void setHavePip(boolean havePip, String streamId) {
        mStreamView.setHavePip(havePip, streamId);
    }

    public void removeVideoView(VideoStreamView streamView, int selectSize) {
        mStreamView.removeVideoView(streamView, selectSize);
    }

    public void removeStreamView(SubscribeRemoteStream streamVideoView, int selectSize) {
        mStreamView.removeStreamView(streamVideoView, selectSize);
    }

    /**
     * Looks up the stream view's map by stream id and casts the value; an unknown id yields null.
     */
    public SubscribeRemoteStream getAllSubscribeRemoteStream(String yStreamId) {
        return (SubscribeRemoteStream) mStreamView.getAllSubscribeRemoteStream().get(yStreamId);
    }

    /**
     * Returns the stream layer's own map, not a copy made here.
     */
    public ConcurrentHashMap<String, StreamVideoView> getStreamVideoViews() {
        return mStreamView.getStreamVideoViews();
    }

    public StreamVideoView getStreamVideoLocalView() {
        return mStreamView.getStreamVideoLocalView();
    }

    public void setHierarchy(StreamVideoView streamVideoView) {
        mStreamView.setHierarchy(streamVideoView);
    }

    public void addVideoView(VideoStreamView videoView, final int slctSz, double magnifyRatio, double offsetX, double offsetY, double zoomRatio) {
        mStreamView.addVideoView(videoView, slctSz, magnifyRatio, offsetX, offsetY, zoomRatio);
    }

    public void addStreamView(SubscribeRemoteStream videoView, final int slctSz, double magnifyRatio, double offsetX, double offsetY, double zoomRatio) {
        mStreamView.addStreamView(videoView, slctSz, magnifyRatio, offsetX, offsetY, zoomRatio);
    }

    /**
     * 获取所有流管理对象列表
     *
     * @return
     */
    public ConcurrentHashMap<String, SubscribeRemoteStream> getSubscribeRemoteStreams() {
        return mStreamView.getSubscribeRemoteStreams();
    }

    public CopyOnWriteArrayList<VideoStreamView> getVideoStreamViews() {
        return mStreamView.getVideoStreamViews();
    }

    /**
     * Asks the stream layer to refresh its views after the stream lists change.
     */
    public void notifyDataSetChanged() {
        mStreamView.notifyDataSetChanged();
    }

    /**
     * 是否在界面上,StudentStreamId是否在VideoStreamView中
     * 此处要注意，当boolean返回为true的状态下，isShow(在超多路的流)的状态，也显示boolean该返回值未判断
     *
     * @param streamId
     * @return
     */
    public StreamVideoView getStreamVideoView(String streamId) {
        return mStreamView.getStreamVideoView(streamId);
    }

    /**
     * 根据界面上的位置，返回是否显示在界面上
     * @param surface
     * @return
     */
    public boolean getStream16VideoView(String surface) {
        // Passes the given position string to the stream layer, which reports whether it is shown
        // on screen.
        return mStreamView.getStream16VideoView(surface);
    }

    /**
     * 布局切换
     *
     * @param videoId
     * @param isShow
     */
    public void updateVideos(String videoId, boolean isShow, boolean isMax, int streamLayout) {
        // Switches stream layout; isMax and streamLayout are passed through unchanged.
        mStreamView.updateVideos(videoId, isShow, isMax, streamLayout);
    }

    public void setStreamViewRoomType(int roomType) {
        mStreamView.setStreamViewRoomType(roomType);
    }

    public void removeAllStreamView() {
        mStreamView.removeAllView();
    }

    /**
     * 练习
     */
    public void connectBleSuccess() {
        // Pen connection, coordinate, warning and battery events go to the practice panel, each
        // guarded by a null check.
        if (null != ccPractice) {
            ccPractice.connectBleSuccess();
        }
    }

    public void disconnectBleSuccess() {
        if (null != ccPractice) {
            ccPractice.disconnectBleSuccess();
        }
    }

    public void onCoordDraw(CoordinateInfo coordInfo) {
        if (null != ccPractice) {
            ccPractice.onCoordDraw(coordInfo);
        }
    }

    public void onWarnActiveReport(int type) {
        if (null != ccPractice) {
            ccPractice.onWarnActiveReport(type);
        }
    }

    /**
     * Display 1 opens the practice panel with the duration, parameters and subjective flag; any
     * other value closes it.
     */
    public void handlePractice(int display, String params, long rightDuration, boolean isSubjective) {
        if (null != ccPractice) {
            if (display == 1) {
                ccPractice.open(rightDuration, params, isSubjective);
            } else {
                ccPractice.close();
            }
        }
    }

    public void handlePracticeSub(String resultId, String subId) {
        if (null != ccPractice) {
            ccPractice.handlePracticeSub(resultId, subId);
        }
    }

    /**
     * 下课
     */
    public void endClass() {
        // At class end only the practice drawing is cleared; views and permissions are handled by
        // stopClass.
        if (null != ccPractice) {
            ccPractice.clearDraw();
        }
    }

    /**
     * Battery level is passed to the practice panel unchanged.
     */
    public void checkBattery(int battery) {
        if (null != ccPractice) {
            ccPractice.checkBattery(battery);
        }
    }

}
