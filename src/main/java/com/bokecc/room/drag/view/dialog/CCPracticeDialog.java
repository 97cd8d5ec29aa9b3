/*
 * Shows a practice worksheet and bridges a smart pen to the classroom. Pen points arrive through
 * onCoordDraw and are keyed by the pen's page address. getHistoryData resolves that address to
 * document info from the server, and points for a page not yet resolved wait in drawMap until
 * checkUnHandleDraw replays them. A finished stroke is sent to IM through CCAtlasClient. Draw and
 * page-change events coming back from the room are rendered in CCDocPaintView, which auto-scrolls
 * to the topmost point of the user's latest stroke unless the user has scrolled by hand. initView
 * must run before the other methods, and setDocSize should run before strokes are sent, because
 * the doc size goes into every outgoing bean.
 */
package com.bokecc.room.drag.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.ccdocview.CCDocPaintView;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CCGetPracticeHistoryRequest;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.CCDotDocInfo;
import com.bokecc.room.drag.model.DocAddPage;
import com.bokecc.room.drag.model.DocPageInfo;
import com.bokecc.room.drag.view.widget.CCDialogView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCDiceInfo;
import com.bokecc.sskt.base.bean.CCSendDrawBean;
import com.bokecc.sskt.base.bean.CCSendPageChangeBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.doc.LinePoint;
import com.bokecc.sskt.base.im.listener.CCPracticeListener;
import com.google.gson.Gson;
import com.tstudy.blepenlib.data.CoordinateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  练习册
 */
public class CCPracticeDialog extends CCDialogView implements View.OnClickListener {

    private static final String TAG = "CCPracticeDialog";

    /**
     * Colour string attached to every outgoing stroke.
     */
    final String currentColor = "0";
    /**
     * Line thickness attached to every outgoing stroke. Incoming events are re-mapped separately
     * in onDraw.
     */
    private float thickness = 0.5f;
    /**
     * Points of the stroke in progress. They are cleared on pen-down (state -26) and sent as one
     * stroke when state -25 arrives.
     */
    private ArrayList<LinePoint> linePoints = new ArrayList<>();

    private TextView connectNow,practice_time;
    private View no_connect_layout,no_doc_show;
    private CCDocPaintView ccDocPaintView;
    private ImageView practice_connect_status;

    /**
     * Doc id and page of the latest draw event belonging to this user. SCROLL_ANIMATION only
     * scrolls while the view shows this same page.
     */
    private String scrollDocId;
    private int scrollPage;

    // 作业纸滚动监听
    private static final int SCROLL_ANIMATION = 1;
    /**
     * Posted one second after a page change completes. It re-enables auto-scroll and triggers a
     * scroll at once.
     */
    private static final int PAGE_CHANGE_DELAY = 2;
    /**
     * Pixel offset passed to scrollDocToLatest on every auto-scroll.
     */
    private final int SCROLL_OFFSET = Tools.dipToPixel(25);
    /**
     * Smallest y among the points of the user's latest draw event. It is multiplied by the view's
     * draw height to get the scroll target.
     */
    private double minTop;
    /**
     * Becomes true when the user scrolls, which suppresses auto-scroll. It is reset by the user's
     * next own draw event or by PAGE_CHANGE_DELAY.
     */
    private boolean userScroll;

    private PracticeListener practiceListener;
    /**
     * notifyTeacher decides whether strokes and page changes also go to the first user with role
     * 0, in addition to the user's own pusher id.
     */
    private boolean connectSuccess,practiceShow,notifyTeacher;
    /**
     * Whether a document page is on screen. The connect/disconnect handlers use it to choose
     * whether to show the no-document placeholder.
     */
    private boolean showDoc;
    /**
     * Elapsed seconds shown in practice_time. open seeds it from milliseconds, and each timer tick
     * increments it.
     */
    private long countTime;

    /**
     * Doc size set by setDocSize and copied into every outgoing draw and page-change bean.
     */
    private int docWidth,docHeight;

    /**
     * Page address (the page serial) mapped to the document info returned by getHistoryData.
     */
    private HashMap<String, CCDotDocInfo> docMap = new HashMap<>();
    /**
     * Maps a "docId_page" key to the history strokes for that page. Each entry is loaded once,
     * when that page finishes drawing, and then removed.
     */
    private HashMap<String,JSONArray> historyDrawMap = new HashMap<>();
    /**
     * Maps a "docId_page" key back to the page serial of that page.
     */
    private HashMap<String, String> dotAddId = new HashMap<>();
    /**
     * Pen points, down and up states included, for page addresses not yet in docMap. They are kept
     * in arrival order so a replay rebuilds whole strokes.
     */
    private ConcurrentHashMap<String, ArrayList<CoordinateInfo>> drawMap = new ConcurrentHashMap<>();
    /**
     * Set on pen-down so that only the first move point of each stroke checks which page the pen
     * is on.
     */
    private boolean needQueryPage = true;
    /**
     * isDown is true just after pen-down, so the first move point skips the outlier test against
     * the previous stroke's last point. tempX/tempY hold the last accepted point.
     */
    private boolean isDown;
    private int tempX, tempY;
    /**
     * Number of move points since the last pen-down.
     */
    private int movePointCount;
    /**
     * Move points beyond this count in a single stroke are dropped.
     */
    private int maxPointCount = 200;

    /**
     * Displays countTime and then increments it, and reposts itself every second through this
     * view. For example, open(65000, ...) shows the time for 65 seconds first, then 66.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            practice_time.setText(HDUtil.getTimeFormat(countTime++));
            postDelayed(this,1000);
        }
    };

    /**
     * Main-thread handler that drives auto-scroll. SCROLL_ANIMATION performs the scroll, and
     * PAGE_CHANGE_DELAY re-arms auto-scroll after a page change.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == SCROLL_ANIMATION) {
                // Scrolls only when the shown page is the one the latest own stroke was drawn on,
                // so strokes on another page never move the view.
                if (TextUtils.equals(ccDocPaintView.getDocId(), scrollDocId)
                        && ccDocPaintView.getCurrentPage() == scrollPage) {
                    if (!userScroll) {
                        // Example: minTop 0.4 with a draw height of 1000 px scrolls toward 400 px,
                        // adjusted by SCROLL_OFFSET.
                        ccDocPaintView.scrollDocToLatest(SCROLL_OFFSET, (int) (minTop * ccDocPaintView.getDrawHeight()));
                    }
                }
            } else if (msg.what == PAGE_CHANGE_DELAY) {
                // Removing the pending scroll before sending a new one leaves exactly one queued
                // scroll.
                userScroll = false;
                if (handler != null) {
                    handler.removeMessages(SCROLL_ANIMATION);
                    handler.sendEmptyMessage(SCROLL_ANIMATION);
                }
            }
            // Returning true marks the message as handled.
            return true;
        }
    });

    public CCPracticeDialog(@NonNull Context context) {
        super(context);
    }

    public CCPracticeDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CCPracticeDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {

        LayoutInflater.from(mContext).inflate(R.layout.cc_dialog_practice_layout,this,true);

        practice_time = findViewById(R.id.practice_time);
        // The timer label stays hidden until open starts the count.
        practice_time.setVisibility(GONE);
        practice_connect_status = findViewById(R.id.practice_connect_status);
        no_connect_layout = findViewById(R.id.no_connect_layout);

        ccDocPaintView = findViewById(R.id.ccDocPaintView);

        connectNow = findViewById(R.id.cc_saas_connect_now);
        no_doc_show = findViewById(R.id.no_doc_show);
        connectNow.setOnClickListener(this);
        practice_connect_status.setOnClickListener(this);

        ccDocPaintView.setDpListener(new CCDocPaintView.OnDpListener() {
            @Override
            public void onDpLoad(String docId,CCDocPaintView.DpLoadType dpLoadType, int current, int total) {
                // Every completed draw restarts a 300 ms delay, so a burst of draws produces a
                // single scroll after the last one.
                if ((dpLoadType == CCDocPaintView.DpLoadType.CCDocDrawComplete || dpLoadType == CCDocPaintView.DpLoadType.CCDocDrawInTimeComplete)
                        && handler != null) {
                    handler.removeMessages(SCROLL_ANIMATION);
                    handler.sendEmptyMessageDelayed(SCROLL_ANIMATION, 300);
                }

                if (dpLoadType == CCDocPaintView.DpLoadType.CCDocPageChangeComplete) {
                    if (handler != null) {
                        // The scroll is held back for one second after a page change. onScroll can
                        // push this delay further out.
                        handler.sendEmptyMessageDelayed(PAGE_CHANGE_DELAY, 1000);
                    }
                }else if(dpLoadType == CCDocPaintView.DpLoadType.CCDocDrawComplete){
                    // The key has the same "docId_page" form that getHistoryData stores. Removing
                    // the entry first makes the history load only once per page.
                    String key = ccDocPaintView.getDocId() + "_" + ccDocPaintView.getCurrentPage();
                    JSONArray array = historyDrawMap.get(key);
                    if(array != null){
                        historyDrawMap.remove(key);
                        ccDocPaintView.loadHistoryDrawData(array);
                    }
                }
            }
        });

        ccDocPaintView.setScrollListener(new CCDocPaintView.OnScrollListener() {
            @Override
            public void onScroll() {
                // Any manual scroll pauses auto-scroll.
                userScroll = true;

                // If a post-page-change re-arm is pending, it is restarted so it fires one second
                // after the last scroll.
                if (handler.hasMessages(PAGE_CHANGE_DELAY)) {
                    handler.removeMessages(PAGE_CHANGE_DELAY);
                    handler.sendEmptyMessageDelayed(PAGE_CHANGE_DELAY, 1000);
                }
            }
        });

        // Receives the room's practice draw, page-change and dice events for this client.
        CCAtlasClient.getInstance().setPracticeListener(new CCPracticeListener() {

            @Override
            public void onDraw(String event) {
                try{
                    JSONObject eventObject = new JSONObject(event);
                    JSONObject value =  eventObject.optJSONObject("value");
                    if(value != null){
                        JSONObject data = value.optJSONObject("data");
                        // Only draw events whose viewerid equals this user's pusher id update the
                        // auto-scroll target.
                        if(data != null && TextUtils.equals(data.optString("viewerid"), CCAtlasClient.getInstance().getUserIdInPusher())){
                            JSONArray jsonArray = data.optJSONArray("draw");
                            if(jsonArray != null){
                                if(jsonArray.length() > 0){
                                    String  docId = data.optString("docid");
                                    int  page = data.optInt("page");

                                    // Finds the smallest y in the batch. For y values 0.5, 0.3 and
                                    // 0.7, minTop ends at 0.3. A point without "y" makes getDouble
                                    // throw, and the event then goes through the catch unchanged.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        if(jsonObject != null){
                                            double y = jsonObject.getDouble("y");
                                            if (i == 0) {
                                                minTop = y;
                                            } else {
                                                if (minTop > y) {
                                                    minTop = y;
                                                }
                                            }
                                        }
                                    }
                                    // Records where the stroke landed and re-enables auto-scroll
                                    // for it.
                                    scrollDocId = docId;
                                    scrollPage = page;
                                    userScroll = false;
                                }
                            }


                        }

                        if(data != null){
                            // Re-maps incoming thickness: below 2 becomes 2, from 5 up to but not
                            // including 6 becomes 6, and anything else becomes 4. For example, 5.5
                            // gives 6, 3 gives 4 and 8 gives 4. A missing value is NaN under
                            // org.json and falls through to 4.
                            double thickness = data.optDouble("thickness");
                            int lineThickness = 4;
                            if(thickness < 2){
                                lineThickness = 2;
                            }else if(thickness >= 5 && thickness < 6){
                                lineThickness = 6;
                            }
                            data.put("thickness",lineThickness);
                            // The rewritten event, with the new thickness, is what gets rendered.
                            ccDocPaintView.receiveDrawEvent(eventObject.toString());
                        }
                    }
                } catch (Exception e) {
                    // On any parse failure the raw event is rendered as received.
                    ccDocPaintView.receiveDrawEvent(event);
                    Tools.handleException(e);
                }
            }

            @Override
            public void pageChange(String events) {
                // A page change from the room always brings the document view forward and records
                // that a document is shown.
                no_doc_show.setVisibility(GONE);
                ccDocPaintView.setVisibility(VISIBLE);
                ccDocPaintView.receivePageChangeEvent(events);
                showDoc = true;
            }

            // Dice events are ignored in this dialog.
            @Override
            public void onDiceStart(CCDiceInfo event) {

            }

            @Override
            public void onDiceResult(CCDiceInfo event) {

            }
        });

        ccDocPaintView.setDocHistory(2, null);
    }

    /**
     * Fixes the document frame and enables scrolling. The same width and height are copied into
     * outgoing beans.
     */
    public void setDocSize(int width,int height){
        this.docWidth = width;
        this.docHeight = height;
        ccDocPaintView.setDocFrame(width,height, 2);
        ccDocPaintView.setCanScroll(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks do nothing when no listener is set. The status icon shows the connection status
        // when connected and otherwise asks for a connection.
        if(practiceListener != null){
            if(id == R.id.cc_saas_connect_now){
                practiceListener.connectNow();
            }else if(id == R.id.practice_connect_status){
                if(connectSuccess){
                    practiceListener.showConnectStatus();
                }else{
                    practiceListener.connectNow();
                }
            }
        }
    }


    /**
     * time is in milliseconds and is shown in seconds. Teacher notification is on when mixId is
     * this user's pusher id. With showHistory the current page is fetched (pageAddress null);
     * otherwise a connection is requested when the pen is not connected.
     */
    public void open(long time,String mixId,boolean showHistory){
        practiceShow = true;
        countTime = time / 1000;
        notifyTeacher = TextUtils.equals(mixId,CCAtlasClient.getInstance().getUserIdInPusher());
        show();
        practice_time.setVisibility(VISIBLE);
        practice_time.post(timeRunnable);

        if(showHistory){
            getHistoryData(null);
        }else{
            if(!connectSuccess){
                if(practiceListener != null){
                    practiceListener.connectNow();
                }
            }
        }
    }

    /**
     * Resets the practice state and stops the timer before hiding the dialog.
     */
    public void close(){
        practiceShow = false;
        countTime = 0L;
        notifyTeacher = false;
        practice_time.removeCallbacks(timeRunnable);
        dismiss();
    }

    /**
     * Hides the connect prompt. The no-document placeholder shows only if no page is on screen
     * yet.
     */
    public void connectBleSuccess(){
        connectSuccess = true;
        no_connect_layout.setVisibility(GONE);
        no_doc_show.setVisibility(showDoc ? GONE : VISIBLE);
        practice_connect_status.setImageResource(R.mipmap.cc_saas_practice_connect);
    }

    /**
     * Shows the connect prompt again. The placeholder follows showDoc just as it does on connect.
     */
    public void disconnectBleSuccess(){
        connectSuccess = false;
        no_connect_layout.setVisibility(VISIBLE);
        no_doc_show.setVisibility(showDoc ? GONE : VISIBLE);
        practice_connect_status.setImageResource(R.mipmap.cc_saas_practice_unconnect);
    }

    public void setListener(PracticeListener listener){
        this.practiceListener = listener;
    }

    /**
     * Entry point for pen points. Point states seen here are -26 (pen down), -114 (move) and -25
     * (ends the stroke and sends it). Points for a page whose document info is known are handled
     * at once; all others are queued in drawMap.
     */
    public void onCoordDraw(CoordinateInfo coordinateInfo) {

        // Points without a page address are dropped.
        if(coordinateInfo.pageAddress == null){
            return;
        }

        // Non-move states only arm or disarm the page lookup, so only the first move after
        // pen-down checks the page.
        if (coordinateInfo.state != -114) {
            if (coordinateInfo.state == -26) {
                // moveTo
                needQueryPage = true;
            } else {
                needQueryPage = false;
            }
        } else {
            // On the first move point of a stroke: if the page is known but not shown, a page
            // change is sent; this point is then returned and neither drawn nor queued. If the
            // page is unknown, its info is requested and the point is queued below, because the
            // request completes later.
            if (needQueryPage) {
                needQueryPage = false;
                // L/bezier
                CCDotDocInfo dotDocInfo = docMap.get(coordinateInfo.pageAddress);
                if (dotDocInfo != null) {
                    if (dotDocInfo.getPageIndex() != ccDocPaintView.getCurrentPage() || !TextUtils.equals(dotDocInfo.getDocId(), ccDocPaintView.getDocId())) {
                        sendPageChange(dotDocInfo);
                    }
                    return;
                } else {
                    getHistoryData(coordinateInfo.pageAddress);
                }
            }
        }

        // Until docMap has this address, every state is queued so that a replay rebuilds pen-down,
        // moves and end in order.
        CCDotDocInfo dotDocInfo = docMap.get(coordinateInfo.pageAddress);
        if (dotDocInfo == null) {
            ArrayList list = drawMap.get(coordinateInfo.pageAddress);
            if (list == null) {
                list = new ArrayList();
                list.add(coordinateInfo);
                drawMap.put(coordinateInfo.pageAddress, list);
            } else {
                list.add(coordinateInfo);
            }
        } else {
            Tools.log("onCoordDrawMessage_tag", "onCoordDraw: x=" + coordinateInfo.coordX + "  y=" + coordinateInfo.coordY + "  pageAddress=" + coordinateInfo.pageAddress);
            handleDrawData(coordinateInfo, dotDocInfo);
        }
    }

    /**
     * Turns pen states into strokes. It locks on this, the same lock checkUnHandleDraw holds while
     * replaying, so replayed and live points cannot interleave. The stroke id comes from the pen's
     * stroke number.
     */
    private void handleDrawData(CoordinateInfo coordinateInfo, CCDotDocInfo dotDocInfo) {
        synchronized (this) {
            String drawId = String.valueOf(coordinateInfo.strokeNum);
            if (coordinateInfo.state == -114) {

                if (movePointCount >= maxPointCount) {
                    return;
                }
                // L/bezier
                if (!isDown) {
                    // 与上一个点相差超过100倍视为异常坐标
                    boolean a = tempY != 0 && (coordinateInfo.coordY / tempY) > 100;
                    boolean b = coordinateInfo.coordY != 0 && (tempY / coordinateInfo.coordY) > 100;
                    boolean c = tempX != 0 && (coordinateInfo.coordX / tempX) > 100;
                    boolean d = coordinateInfo.coordX != 0 && (tempX / coordinateInfo.coordX) > 100;
                    if (a || b || c || d) {
                        Tools.logw(TAG,  "异常坐标 coordinateInfo.coordX Y:[" + coordinateInfo.coordX + ", " + coordinateInfo.coordY
                                + "] tempX,Y :" + "[" + tempX + "," + tempY + "]");
                        coordinateInfo.coordX = tempX;
                        coordinateInfo.coordY = tempY;
                    }
                }
                // The accepted point, possibly replaced, becomes the reference for the next test.
                tempY = coordinateInfo.coordY;
                tempX = coordinateInfo.coordX;
                isDown = false;

                movePointCount++;

                // Pen coordinates are scaled by the page's dot width and height before being
                // stored.
                LinePoint linePoint = new LinePoint(drawId
                        , coordinateInfo.coordX / dotDocInfo.getDotWidth(), coordinateInfo.coordY / dotDocInfo.getDotHeight());
                linePoints.add(linePoint);
            } else if (coordinateInfo.state == -25) {
                isDown = false;
                if (!linePoints.isEmpty()) {
                    CCSendDrawBean drawBean = new CCSendDrawBean();
                    drawBean.setFileName(dotDocInfo.getDocName());
                    drawBean.setPage(dotDocInfo.getPageIndex());
                    drawBean.setDocId(dotDocInfo.getDocId());
                    drawBean.setWidth(docWidth);
                    drawBean.setHeight(docHeight);
                    drawBean.setColor(currentColor);
                    drawBean.setThickness(thickness);
                    drawBean.setPoints(linePoints);
                    drawBean.setDrawId(drawId);

                    drawBean.setBroadcast(true);
                    String realId = CCAtlasClient.getInstance().getUserIdInPusher();
                    drawBean.setOwnerUserId(realId);

                    ArrayList toUserList = new ArrayList();
                    toUserList.add(realId);

                    // When teacher notification is on, only the first user with role 0 in the room
                    // list is added as a recipient.
                    if (notifyTeacher) {
                        ArrayList<CCUser> userList = CCAtlasClient.getInstance().getUserList();
                        if (toUserList.size() > 0) {
                            for (CCUser user : userList) {
                                if (user.getUserRole() == 0) {
                                    toUserList.add(user.getUserId());
                                    break;
                                }
                            }
                        }
                    }
                    drawBean.setToUserIdList(toUserList);
                    CCAtlasClient.getInstance().sendLineToIM(drawBean);
                }
            } else if (coordinateInfo.state == -26) {
                //笔落下
                movePointCount = 0;
                // Pen-down starts a fresh stroke: the move count goes to zero and the collected
                // points are discarded.
                isDown = true;
                linePoints.clear();
            }
        }
    }

    /**
     * Battery levels above 20 show the normal connected icon, so exactly 20 already shows the
     * battery icon. When disconnected, the battery level is ignored.
     */
    public void checkBattery(int battery){
        if(connectSuccess){
            practice_connect_status.setImageResource(battery > 20 ? R.mipmap.cc_saas_practice_connect : R.mipmap.cc_saas_practice_battery);
        }else{
            practice_connect_status.setImageResource(R.mipmap.cc_saas_practice_unconnect);
        }
    }

    public void onWarnActiveReport(int eVarAlarmStatus){
        // Alarm status 5 switches the icon to the battery icon; other statuses leave it unchanged.
        if(eVarAlarmStatus == 5){
            practice_connect_status.setImageResource(R.mipmap.cc_saas_practice_battery);
        }
    }

    /**
     * action is not used; only uid decides whether strokes also go to the teacher.
     */
    public void handlePracticeSub(String action,String uid){
        notifyTeacher = TextUtils.equals(CCAtlasClient.getInstance().getUserIdInPusher(), uid);
    }

    /**
     * Hides the document and empties every page cache and queue. Any later pen point on any page
     * then goes through the server lookup again.
     */
    public void clearDraw(){
        showDoc = false;

        ccDocPaintView.setDocId("");
        ccDocPaintView.setVisibility(GONE);
        no_doc_show.setVisibility(VISIBLE);
        linePoints.clear();
        docMap.clear();
        historyDrawMap.clear();
        dotAddId.clear();
        drawMap.clear();
        ccDocPaintView.clearLocalDraw();
    }

    /**
     * Asks the server for the document page behind pageAddress and registers the answer in docMap,
     * dotAddId and historyDrawMap. A result with an empty doc id is ignored. If that page is
     * already shown, queued points are replayed directly.
     */
    public void getHistoryData(String pageAddress){
        String userId = CCAtlasClient.getInstance().getUserId();
        String roomId = CCAtlasClient.getInstance().getInteractBean().getLiveId();
        String practiceId = CCAtlasClient.getInstance().getUserIdInPusher();
        new CCGetPracticeHistoryRequest(userId,roomId,practiceId,pageAddress, new CCRequestCallback<CCDotDocInfo>() {
            @Override
            public void onSuccess(CCDotDocInfo ccDotDocInfo) {
                if(ccDotDocInfo != null ){
                    if(!TextUtils.isEmpty(ccDotDocInfo.getDocId())){
                        String key = ccDotDocInfo.getDocId() + "_" + ccDotDocInfo.getPageIndex();
                        dotAddId.put(key, ccDotDocInfo.getPageSerial());
                        docMap.put(ccDotDocInfo.getPageSerial(), ccDotDocInfo);
                        historyDrawMap.put(key,ccDotDocInfo.getDrawArray());

                        // When the returned page is already on screen, no page change is sent and
                        // queued points in drawMap are replayed directly.
                        if(ccDotDocInfo.getPageIndex() != ccDocPaintView.getCurrentPage()
                                || !TextUtils.equals(ccDotDocInfo.getDocId(), ccDocPaintView.getDocId())){
                            // With no page address (the open path), the page is shown only
                            // locally, through a page_change event built with Gson, and a pen
                            // connection is then requested.
                            if(pageAddress == null){
                                DocAddPage docAddPages = new DocAddPage();
                                docAddPages.setAction("page_change");
                                docAddPages.setTime(0);
                                DocPageInfo docPageInfo = new DocPageInfo();
                                docPageInfo.setDocid(ccDotDocInfo.getDocId());
                                docPageInfo.setFileName(ccDotDocInfo.getDocName());
                                docPageInfo.setPage(ccDotDocInfo.getPageIndex());
                                docPageInfo.setPageTitle(ccDotDocInfo.getDocName());
                                docPageInfo.setTotalPage(ccDotDocInfo.getTotalPage());
                                docPageInfo.setUrl(ccDotDocInfo.getUrl());
                                docAddPages.setValue(docPageInfo);
                                Gson gson = new Gson();
                                String pageChangeJson =  gson.toJson(docAddPages);
                                ccDocPaintView.receivePageChangeEvent(pageChangeJson);
                                no_doc_show.setVisibility(GONE);
                                ccDocPaintView.setVisibility(VISIBLE);
                                showDoc = true;
                                if(practiceListener != null){
                                    practiceListener.connectNow();
                                }
                            }else{
                                // For a pen-triggered lookup the page change is sent to the room,
                                // and sendPageChange also replays the queued points.
                                sendPageChange(ccDotDocInfo);
                            }

                        }else{
                            checkUnHandleDraw();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures are logged and shown as a toast, and points queued for that page stay
                // in drawMap.
                Tools.loge(TAG,"errorCode: " + code + " , errorMsg: " + msg);
                Tools.showToast(msg);
            }
        });
    }

    /**
     * Replays queued points for every address that now has document info. Matching keys are
     * collected before anything is removed, then each list is taken out of drawMap and fed through
     * handleDrawData in arrival order. The lock is the same one handleDrawData takes, and it is
     * re-entrant.
     */
    private void checkUnHandleDraw() {
        synchronized (this) {
            if (drawMap.size() > 0 && docMap.size() > 0) {
                ArrayList list = new ArrayList();
                for (Map.Entry entry : docMap.entrySet()) {
                    if (entry.getKey() != null && drawMap.containsKey(entry.getKey())) {
                        list.add(entry.getKey());
                    }
                }
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    String pageAddress = (String) iterator.next();
                    CCDotDocInfo dotDocInfo = docMap.get(pageAddress);
                    ArrayList<CoordinateInfo> temps = drawMap.get(pageAddress);
                    drawMap.remove(pageAddress);
                    for(CoordinateInfo temp : temps){
                        handleDrawData(temp, dotDocInfo);
                    }
                }

            }
        }
    }

    /**
     * Sends a broadcast page change only while the room is live. Recipients follow the same rule
     * as strokes, with a null user list skipped.
     */
    private void sendPageChange(CCDotDocInfo docInfo){
        if(CCAtlasClient.getInstance().isRoomLive()){
            CCSendPageChangeBean pageChangeBean = new CCSendPageChangeBean();
            pageChangeBean.setFileName(docInfo.getDocName());
            pageChangeBean.setPage(docInfo.getPageIndex());
            pageChangeBean.setTotalPage(docInfo.getTotalPage());
            pageChangeBean.setUrl(docInfo.getUrl());
            pageChangeBean.setUseSDK(false);
            pageChangeBean.setMode(0);
            pageChangeBean.setDocId(docInfo.getDocId());
            pageChangeBean.setWidth(docWidth);
            pageChangeBean.setHeight(docHeight);
            pageChangeBean.setBroadcast(true);

            String realId = CCAtlasClient.getInstance().getUserIdInPusher();
            ArrayList toUserList = new ArrayList();
            toUserList.add(realId);
            if(notifyTeacher){
                ArrayList<CCUser> userList = CCAtlasClient.getInstance().getUserList();
                if (toUserList.size() > 0 && userList != null) {
                    for (CCUser user : userList) {
                        if (user.getUserRole() == 0) {
                            toUserList.add(user.getUserId());
                            break;
                        }
                    }
                }
            }
            pageChangeBean.setToUserIdList(toUserList);
            CCAtlasClient.getInstance().sendPageChangeToIM(pageChangeBean);
        }

        // Queued points are replayed even when no page change could be sent.
        checkUnHandleDraw();
    }

    /**
     * Cancels pending scroll messages and drops the handler and timer runnable.
     */
    public void releaseData(){
        timeRunnable = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Host callbacks: connectNow asks for a pen connection, and showConnectStatus runs when the
     * status icon is tapped while connected.
     */
    public interface PracticeListener{
        void connectNow();
        void showConnectStatus();
    }
}
