/*
 * Keeps one shared manager that turns a live room's document events into drawing on a DocView
 * board and a DocWebView page view. Page changes, PPT animation steps and drawing strokes arrive
 * from the socket listener, and page changes can also arrive from the sync listener. When the
 * views are attached with setDocHistory, the room history is fetched over HTTP and its latest
 * page, animation step and strokes are replayed. Data that arrives while the web view is loading,
 * or while history is being fetched, is parked in waitingImageData or waitingWebViewData.
 * InnerOnPageChangeListener replays it once the web view reports a page change, and release
 * detaches the views and destroys the web view. Static HTTP helpers fetch room document lists and
 * single document info and unbind documents, reporting through ServerApiCallBack and then
 * AtlasCallBack.
 */
package com.bokecc.ccdocview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bokecc.ccdocview.listener.DocDataLoadListener;
import com.bokecc.ccdocview.model.DocInfo;
import com.bokecc.ccdocview.model.PageInfo;
import com.bokecc.ccdocview.model.RoomDocs;
import com.bokecc.ccdocview.net.CCGetDocRequest;
import com.bokecc.ccdocview.net.DocHistoryRequest;
import com.bokecc.ccdocview.net.OKHttpOptions;
import com.bokecc.ccdocview.net.OKHttpStatusListener;
import com.bokecc.ccdocview.net.OKHttpUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.callback.OnDocSyncMessageListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherDocListener;
import com.bokecc.sskt.base.callback.OnOperationDocListener;
import com.bokecc.sskt.base.common.exception.ApiException;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.util.CCInteractSDK;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.sskt.base.push.listener.CCDocSocketListener;
import com.example.ccdoclibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档管理器。<br/>
 */

public class CCDocViewManager implements DocDataLoadListener {
    /**
     * Created lazily by getInstance with double-checked locking. It is volatile so that once the
     * reference is published, other threads see a fully constructed manager.
     */
    private static volatile CCDocViewManager instance;
    /**
     * 文档填充模式：自适应
     */
    public static final int DOC_MODE_FIT = 1;
    /**
     * 文档填充模式：铺满宽度
     */
    public static final int DOC_MODE_FILL_WIDTH = 2;
    private static final String TAG = "CCDocViewManager";
    /**
     * Raw JSON string of the latest accepted page-change event. handlePageChangeEvent stores it
     * before deciding to render now or to park it, and the posted render reads this field when it
     * runs.
     */
    private String currentImageData;                            //当前文档加载数据
    private String currentDocId;                                //当前文档id
    /**
     * Page number of the latest event or history record. release resets it to -1.
     */
    private int currentPage;                                    //当前文档页
    /**
     * A non-null value means a page change is parked until the web view reports a page change.
     * haveWaitingData exposes this to the web view, and InnerOnPageChangeListener takes the value
     * and clears it.
     */
    private String waitingImageData = null;                    //待加载图片数据
    private DocView mDocView;                                   //文档画板
    private DocWebView mDocWebView;                             //Html文档画板
    private OnTalkerAuthDocListener mOnTalkerAuthDocListener;   //文档权限操作监听
    /**
     * Parked animation-step JSON. It is applied after a page load only when no page change is
     * waiting, and it is cleared whenever a new page change is accepted.
     */
    private JSONObject waitingWebViewData;                     //待加载Html数据
    private long lastPageChangeTime;                            //上一次翻页时间
    /**
     * Last teacher status received for the local role-1 user. handlePageChangeData copies it into
     * each rebuilt DocInfo so the status survives page changes.
     */
    private boolean setupTeacherflag = false;
    private CCDocSocketListener mCCDocSocketListener;              //用于接受pusher
    private OnDocSyncMessageListener mDocSyncListener;          //用于接受mqtt消息
    /**
     * Newest currentTime accepted from a page-change event; 0 means none yet. Older or equal times
     * are dropped, and the sync listener compares its timestamps against this value.
     */
    private long mDocPageChangeTime = 0;                        //当前翻页时间
    /**
     * Bound to the main looper, so every runnable posted to it touches the views on the UI thread.
     */
    private DrawHandler mDrawHandler;
    private CCAtlasClient mInteractSession;
    /**
     * Rebuilt from each page change or history record, but only for roles 0, 1, 3 and 4. For other
     * roles the previous object is kept, and it stays null if none was built.
     */
    private DocInfo mDocInfo;                                   //当前文档信息
    /**
     * While true, incoming page changes are parked instead of rendered. Both history success
     * callbacks in setDocHistory set it back to false.
     */
    public static volatile boolean isLoadingHistory;             //是否正在请求历史数据
    private OnDoubleTeacherDocListener mDoubleTeacherDocListener;
    private OnOperationDocListener mOperationDocListener;
    /**
     * Rebuilt by each getRoomDocs response. Every pass of its loop overwrites both ids, so only
     * the last done document's ids remain.
     */
    private RoomDocRelate mRoomDocRelate;                       //可以删除的文档id
    private CCDocDrawCompleteListener ccDocDrawCompleteListener;
    private InnerOnPageChangeListener mInnerOnPageChangeListener;
    private OnDocPageChangeListener mOnDocPageChangeListener;   //文档翻页监听

    /**
     * The first check skips locking once the instance exists. The second check inside the lock
     * stops two threads that both saw null from each creating a manager.
     */
    public static CCDocViewManager getInstance() {
        if (instance == null) {
            synchronized (CCDocViewManager.class) {
                if (instance == null) {
                    instance = new CCDocViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once because the constructor is private. It creates the main-looper handler,
     * initialises the HTTP utility and registers the listeners, so events reach this single
     * instance from the start.
     */
    private CCDocViewManager() {
        mDrawHandler = new DrawHandler(Looper.getMainLooper());
        mInteractSession = CCAtlasClient.getInstance();
        OKHttpUtil.init();
        addInteractListeners();
    }

    /**
     * Each call builds new listener objects for socket events, sync messages, permission
     * operations and the tech-room document, then passes them to the client and socket manager
     * setters.
     */
    public void addInteractListeners() {
        mCCDocSocketListener = new CCDocSocketListener() {

            @Override
            public void PageChangeListener(String pageData) {
                log("==收到pusher翻页事件通知=====");
                // Socket page changes go through the same ordering and parking rules as sync
                // messages.
                handlePageChangeEvent(pageData);
            }

            @Override
            public void PPtAnimationListener(String pageData) {
                try {
                    log("--收到局部动画事件通知--\n" + pageData);
                    if (mDocView == null) {
                        log("--控件已销毁，局部动画事件结束--");
                        return;
                    }
                    log(pageData);
                    // The expected shape is {value:{docid, step, page}}. A missing value object
                    // makes getJSONObject throw, and the catch below prints the exception.
                    final JSONObject pptAnimationJson = new JSONObject(pageData);
                    JSONObject valueJson = pptAnimationJson.getJSONObject("value");
                    // This trimmed copy is used only to read the step. The full event object is
                    // what gets parked or applied to the web view.
                    final JSONObject data = new JSONObject();
                    data.put("docid", valueJson.opt("docid"));
                    data.put("step", valueJson.opt("step"));
                    data.put("page", valueJson.opt("page"));
                    // Roles 1 and 3 record the step on the current DocInfo, so listeners already
                    // holding that DocInfo see the animation position.
                    if ((mInteractSession.getRole() == 1 || mInteractSession.getRole() == 3)) {
                        if (mDocInfo != null) {
                            mDocInfo.setStep(data.optInt("step"));
                        }
                    }
                    // While the web view is loading, the event is parked for
                    // InnerOnPageChangeListener. A later event overwrites an earlier parked one,
                    // so only the newest step is applied.
                    if (!mDocWebView.isLoadComplete()) {
                        waitingWebViewData = pptAnimationJson;
                        log("==ppt is loading ,PPtAnimation waiting=====");
                    } else {
                        // Applied on the main thread because it changes the web view.
                        mDrawHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mDocWebView.setPPTDocBackground(pptAnimationJson);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void drawlistenerlistener(String transmitContent) {
                try {
                    log("receive drawlistenerlistener json");
                    if (mDocView == null) {
                        log("控件销毁，stop drawlistenerlistener");
                        return;
                    }
                    // Strokes are in value.data. optJSONObject returns null when data is an array
                    // or missing, and handleDrawData then returns without drawing.
                    JSONObject draw = new JSONObject(transmitContent);
                    JSONObject value = draw.optJSONObject("value");
                    if (value != null) {
                        Object data = value.optJSONObject("data");
                        handleDrawData(data);
                    }
                } catch (Exception e) {
                    Tools.handleException(TAG, e);
                }
            }

            // 重连成功后恢复画板信息
            @Override
            public void onReconnect() {
                // Does nothing unless both views are attached. Otherwise it re-runs setDocHistory
                // with the same views on the main thread, which fetches history again so pages and
                // strokes sent during the outage are replayed in fit mode.
                if (mDocView == null || mDocWebView == null) return;
                log("onReconnect: doc data restore...");
                mDrawHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setDocHistory(mDocView, mDocWebView);
                    }
                });
            }
        };
        mDocSyncListener = new OnDocSyncMessageListener() {

            @Override
            public void OnDocSyncMessageReceived(JSONObject msg) {
                try {
                    log("====receive mqtt pagechange msg");
                    // Fallback path: a message is applied only when its timestamp is newer than
                    // the last accepted page time. For example, with 5000 stored, a timestamp of
                    // 5000 is ignored and 6000 is passed on.
                    if (mDocPageChangeTime < msg.optLong("timestamp")) {
                        log("====pusher The message was not received, mqtt received the page changing synchronization message======");
                        String pageData = msg.optString("pageData");
                        // An empty pageData means there is nothing to render, so the message is
                        // skipped.
                        if (!TextUtils.isEmpty(pageData)) {
                            handlePageChangeEvent(pageData);
                        }
                    }
                } catch (Exception e) {
                    Tools.handleException(TAG, e);
                }

            }

            @Override
            public void OnDocSyncMessageReceived(JSONArray arr) {
            }
        };
        mOperationDocListener = new OnOperationDocListener() {
            @Override
            public void onAuth(String UserId, boolean AuthStatus) {
                // Authorization changes are only forwarded; without a registered listener they are
                // lost.
                if (mOnTalkerAuthDocListener != null) {
                    mOnTalkerAuthDocListener.onAuth(UserId, AuthStatus);
                }
            }

            @Override
            public void onSetTeacherStatus(String UserID, boolean isTeacher) {
                if (mOnTalkerAuthDocListener != null) {
                    // Roles 3, 0 and 4 just forward the status. Any other role goes to the branch
                    // below, which also checks whether the change concerns the local user.
                    if (CCAtlasClient.getInstance().getRole() == 3) {
                        mOnTalkerAuthDocListener.onSetTeacherStatus(UserID, isTeacher);
                    }
                    else if (CCAtlasClient.getInstance().getRole() == 0) {
                        mOnTalkerAuthDocListener.onSetTeacherStatus(UserID, isTeacher);
                    }
                    else if (CCAtlasClient.getInstance().getRole() == 4) {
                        mOnTalkerAuthDocListener.onSetTeacherStatus(UserID, isTeacher);
                    }
                    else {
                        // 当前用户自身的状态变更时同步到文档信息
                        if (mInteractSession.getInteractBean().getUserId().equals(UserID) && CCAtlasClient.getInstance().getRole() == 1) {
                            setupTeacherflag = isTeacher;
                            if (mDocInfo != null) {
                                mDocInfo.setSetupTeacher(isTeacher);
                                mOnTalkerAuthDocListener.onSetTeacherToPage(mDocInfo, mDocInfo.getPosition());
                            }
                        }
                        // The status is forwarded for every user in this branch, local or not.
                        mOnTalkerAuthDocListener.onSetTeacherStatus(UserID, isTeacher);
                    }

                }
            }

            @Override
            public void onPPTTigger(String UserID, boolean isTrigger) {

            }
        };
        mDoubleTeacherDocListener = new OnDoubleTeacherDocListener() {
            @Override
            public void doubleTeacherToDoc(String TechroomId) {
                // Fetches history for the given tech room id and opens only its last page change.
                // Animations and strokes are not replayed on this path.
                new DocHistoryRequest(TechroomId, new CCRequestCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        // A null response or a room that is not live leaves the board unchanged.
                        if (response != null && CCAtlasClient.getInstance().isRoomLive()) {
                            //历史数据打开文档
                            try {
                                parseHistoryPageChange(response.getJSONArray("pageChange"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        log("DocHistoryRequest:" + msg);
                    }

                });
            }
        };
        mInteractSession.setDocSyncMessageListener(mDocSyncListener);
        CCSocketManager.getInstance().setDocSocketListener(mCCDocSocketListener);
        mInteractSession.setOnOperationDocListener(mOperationDocListener);
        mInteractSession.setDoubleTeacherDocListener(mDoubleTeacherDocListener);
    }


    /**
     * 处理翻页事件驱动数据
     *
     * @param pageData 翻页事件数据
     */
    private void handlePageChangeEvent(String pageData) {
        try {
            log("==翻页事件数据=====\n" + pageData);
            // Events that arrive before setDocHistory or after release are dropped, not queued.
            if (mDocView == null || mDocWebView == null) {
                log("==控件已销毁，翻页事件结束=====");
                return;
            }
            JSONObject pageJson = new JSONObject(pageData);
            // optJSONObject gives null when value is missing. The next line then throws, and the
            // catch hands the exception to Tools.handleException.
            JSONObject jsonObject = pageJson.optJSONObject("value");
            int page = jsonObject.optInt("page");
            String docId = jsonObject.optString("docid");
            log("翻页文档 DocId：" + docId + "  ，翻页文档页码：" + page);
            // This check only logs; the event still continues through the steps below.
            if (currentPage == page && TextUtils.equals(currentDocId, docId)) {
                log("相同文档 id 和相同文档页码，停止加载");
            }
            // A new page discards any parked animation step.
            waitingWebViewData = null;
            this.currentImageData = pageData;
            this.currentPage = page;
            this.currentDocId = docId;
            // Events without currentTime skip the ordering check. With it, if 5000 was last
            // accepted, an event with 4000 or 5000 is dropped and 6000 is accepted and stored.
            if (jsonObject.has("currentTime")) {
                long time = jsonObject.optLong("currentTime");
                if (mDocPageChangeTime >= time) {
                    log("--翻页数据不是最新，停止加载");
                    return; //页面非最新
                }
                mDocPageChangeTime = time;
            }
            log("DocWebView.isLoadComplete()=" + mDocWebView.isLoadComplete());
            boolean isLoadComplete = mDocWebView.isLoadComplete();
            // currentImageData was just set, so in practice this parks the event whenever the web
            // view is loading or history is being fetched. A later event replaces the parked one.
            if (currentImageData != null && (!isLoadComplete || isLoadingHistory)) {    //ppt 未加载完成或正在请求历史数据，暂不加载
                waitingImageData = pageData;
                log("ppt 正在加载，进入等待加载翻页数据");
            } else {
                // The runnable reads currentImageData when it runs, so if a newer event is
                // accepted before the runnable executes, the newer page is the one drawn.
                mDrawHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handlePageChangeData(currentImageData);
                    }
                });
            }
        } catch (Exception e) {
            Tools.handleException(TAG, e);
        }

    }

    /**
     * 处理画笔事件驱动数据
     *
     * @param draw 画笔事件数据
     */
    private synchronized void handleDrawData(Object draw) {
        try {
            if (draw == null || mDocView == null) {
                return;
            }
            log("----handleDrawData--" + draw.toString());
            // Captured so the posted runnable enables and disables drawing on the same view even
            // if mDocView is replaced before it runs.
            final DocView docView = mDocView;
            // Strokes are handed to the view immediately. The posted step below decides whether
            // they are painted now or after the page finishes loading.
            if (draw instanceof JSONObject) {
                mDocView.drawContent((JSONObject) draw);
            } else if (draw instanceof JSONArray) {
                mDocView.drawContent((JSONArray) draw);
            }

            mDrawHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDocWebView == null || mDocView == null) {
                        return;
                    }
                    // Paints only when the page has finished loading; otherwise
                    // InnerOnPageChangeListener calls startDrawPaint after the next page load.
                    // disableDrawOnce runs in both branches, so drawing is never left enabled.
                    if (mDocWebView.isLoadComplete()) {
                        docView.enableDrawOnce();
                        log(" ppt 数据加载完成，画笔数据准备加载");
                        mDocView.startDrawPaint();
                    } else {
                        log("正在加载 ppt，画笔数据稍后加载。。。");
                    }
                    docView.disableDrawOnce();
                }
            });
        } catch (Exception e) {
            Tools.handleException(TAG, e);
        }
    }

    /**
     * 处理翻页数据
     *
     * @param pageData 翻页数据
     */
    private void handlePageChangeData(String pageData) {
        // Runs on the main thread. From one page-change JSON string it rebuilds DocInfo, notifies
        // the listeners and sets the board background.
        try {
            log("--handlePageChangeData--");
            JSONObject pageJson = new JSONObject(pageData);
            JSONObject jsonObject = pageJson.optJSONObject("value");
            PageInfo pageInfo = new PageInfo(jsonObject);
            // totalPage sets how many image urls are generated below; if it is missing, optInt
            // gives 0 and the list stays empty.
            final int Pagetotal = jsonObject.optInt("totalPage");
            if (mInteractSession.getRole() == 1 || mInteractSession.getRole() == 3 || mInteractSession.getRole() == 4 || mInteractSession.getRole() == 0) {
                mDocInfo = new DocInfo();
                mDocInfo.setDocId(pageInfo.getDocId());
                mDocInfo.setName(pageInfo.getFileName());
                mDocInfo.setPageTotalNum(Pagetotal);
                mDocInfo.setWidth(pageInfo.getWith());
                mDocInfo.setHeight(pageInfo.getHeight());
                mDocInfo.setUseSDK(pageInfo.isUseSDK());
                mDocInfo.setDocMode(pageInfo.getDocMode());
                ArrayList<String> imageList = new ArrayList<String>();
                // Image urls are derived from the current page url. For example, with pageUrl
                // .../doc/1.jpg and totalPage 3, the list is .../doc/0.jpg, .../doc/1.jpg and
                // .../doc/2.jpg. The whiteboard id gets an empty list.
                if (!pageInfo.getDocId().equals("WhiteBorad")) { // 非白板，要拼接出所有图片地址
                    // lastIndexOf returns -1 when there is no slash, so the prefix is then empty
                    // and each url is just the index plus .jpg.
                    String url = pageInfo.getPageUrl().substring(0, pageInfo.getPageUrl().lastIndexOf("/") + 1);
                    for (int i = 0; i < Pagetotal; i++) {
                        String imageUrlstr = url + i + ".jpg";
                        imageList.add(imageUrlstr);
                    }
                }
                mDocInfo.setPosition(pageInfo.getPageIndex());
                mDocInfo.setAllImgUrls(imageList);
                // Carries over the stored teacher status because a fresh DocInfo is built for
                // every page.
                mDocInfo.setSetupTeacher(setupTeacherflag);
                if (mOnTalkerAuthDocListener != null) {
                    // Only a role-1 user who currently holds teacher status receives the full
                    // DocInfo with its position.
                    if (CCAtlasClient.getInstance().getRole() == 1 && mDocInfo.isSetupTeacher()) {
                        mOnTalkerAuthDocListener.onSetTeacherToDoc(mDocInfo, mDocInfo.getPosition());// 第n页的数据
                    }
                }
            }
            // Role 0 receives only the page index through onTeacherToTalkerAuth.
            if (CCAtlasClient.getInstance().getRole() == 0) {
                if (mOnTalkerAuthDocListener != null) {
                    mOnTalkerAuthDocListener.onTeacherToTalkerAuth(pageInfo.getPageIndex());
                }
            }
            // The background and web view data are set for every role, after the DocInfo work.
            mDocView.setDocBackground(pageInfo);
            mDocView.setWebViewData(jsonObject);
            // The listener receives only the document id, not the page.
            if (mOnDocPageChangeListener != null) {
                // 仅传 docId
                mOnDocPageChangeListener.onDocPageChange(pageInfo.getDocId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置文档画板
     *
     * @param docView    普通模式文档画板
     * @param docWebView HTML文档画板
     */
    public void setDocHistory(DocView docView, DocWebView docWebView) {
        // Uses DOC_MODE_FIT as the fill mode.
        setDocHistory(docView, docWebView, DOC_MODE_FIT);
    }

    /**
     * 设置文档画板
     *
     * @param docView    普通模式文档画板
     * @param docWebView HTML文档画板
     * @param docMode    文档填充模式
     */
    public void setDocHistory(DocView docView, DocWebView docWebView, int docMode) {
        // Both views must be non-null, and the web view is configured at once, so call this on the
        // main thread. Re-attaching reuses the one inner page listener.
        mDocView = docView;
        mDocWebView = docWebView;
        if (mInnerOnPageChangeListener == null)
            mInnerOnPageChangeListener = new InnerOnPageChangeListener();
        mDocWebView.setOnPageChangeListener(mInnerOnPageChangeListener);

        // Lets the web view ask haveWaitingData whether a page change is parked.
        mDocWebView.setWaitingDataListener(this);
        // Fit mode uses the no-argument background setup. Any other value, such as
        // DOC_MODE_FILL_WIDTH, is passed through unchanged.
        if (docMode == DOC_MODE_FIT) {
            mDocWebView.setDocBackground();
        } else {
            mDocWebView.setDocBackground(docMode);
        }

        String roomId = "";
        // When the double-tech switch is 1, history is fetched for the tech room id instead of the
        // current room id. Both branches handle the response the same way.
        if (mInteractSession.getInteractBean().getDoubleTechSwitch() == 1) {
            new DocHistoryRequest(mInteractSession.getInteractBean().getTechRoomId(), new CCRequestCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Reset on success before the body is checked, so later page changes render
                    // directly again even when the response is unusable.
                    isLoadingHistory = false;
                    if (response != null && CCAtlasClient.getInstance().isRoomLive()) {
                        try {
                            JSONArray pageChanges = response.optJSONArray("pageChange");
                            if (pageChanges != null) {
                                // Order matters: the last page change rebuilds the page first,
                                // then the matching animation step is parked, and then strokes are
                                // queued to paint once the page has loaded.
                                parseHistoryPageChange(pageChanges);
                                JSONArray animations = response.optJSONArray("animation");
                                parseHistoryAnimation(pageChanges, animations);
                                JSONArray draws = response.optJSONArray("draw");
                                parseHistoryDraw(draws);
                            } else
                                log("fail msg:history data error");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    log("DocHistoryRequest:" + msg);
                }

            });

        } else {
            // The session room id is used as the history key when the double-tech switch is off.
            roomId = CCAtlasClient.getInstance().getRoomId();
            new DocHistoryRequest(roomId, new CCRequestCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Same reset as the tech-room branch, so parking of live page changes ends
                    // once history has returned.
                    isLoadingHistory = false;
                    if (response != null && CCAtlasClient.getInstance().isRoomLive()) {
                        try {
                            JSONArray pageChanges = response.optJSONArray("pageChange");
                            // Without a pageChange array, neither animations nor strokes are
                            // replayed, because both depend on a page being set first.
                            if (pageChanges != null) {
                                parseHistoryPageChange(pageChanges);
                                JSONArray animations = response.optJSONArray("animation");
                                parseHistoryAnimation(pageChanges, animations);
                                JSONArray draws = response.optJSONArray("draw");
                                parseHistoryDraw(draws);
                            } else
                                log("fail msg:history data error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    log("DocHistoryRequest:" + msg);
                }

            });
        }
    }


    /**
     * 处理历史翻页
     *
     * @param array 历史翻页数据
     * @throws JSONException
     */
    private void parseHistoryPageChange(JSONArray array) throws JSONException {
        // Only the last record of the array is used. Its fields are docTotalPage, page and
        // encryptDocId, which differ from the field names in the live event's value object.
        try {
            if (array.length() > 0) {
                //获取最后一条翻页数据
                JSONObject dataJsonObj = (JSONObject) array.get(array.length() - 1);
                log("===parseHistoryPageChange==\n" + dataJsonObj.toString());
                int docTotalPage = dataJsonObj.optInt("docTotalPage");
                this.currentPage = dataJsonObj.optInt("page");
                this.currentDocId = dataJsonObj.optString("encryptDocId");
                log("history DocId：" + this.currentDocId + "  ，history doc page：" + this.currentPage);
                PageInfo pageInfo = new PageInfo();
                pageInfo.setHistoryPageInfo(dataJsonObj);
                // Same role filter as the live path. For other roles, DocInfo is not rebuilt, but
                // the background below is still set.
                if (CCAtlasClient.getInstance().getRole() == 1 || CCAtlasClient.getInstance().getRole() == 3 || CCAtlasClient.getInstance().getRole() == 4 || CCAtlasClient.getInstance().getRole() == 0) {
                    mDocInfo = new DocInfo();
                    mDocInfo.setDocId(pageInfo.getDocId());
                    mDocInfo.setName(pageInfo.getFileName());
                    mDocInfo.setPageTotalNum(docTotalPage);
                    // Unlike the live path, the history DocInfo records the room id and does not
                    // copy setupTeacherflag.
                    mDocInfo.setRoomId(CCAtlasClient.getInstance().getRoomId());
                    mDocInfo.setWidth(pageInfo.getWith());
                    mDocInfo.setHeight(pageInfo.getHeight());
                    mDocInfo.setUseSDK(pageInfo.isUseSDK());
                    mDocInfo.setDocMode(pageInfo.getDocMode());
                    ArrayList<String> imageList = new ArrayList<String>();
                    // The url list is built as in handlePageChangeData. For example, pageUrl
                    // .../x/2.jpg with docTotalPage 2 gives .../x/0.jpg and .../x/1.jpg.
                    if (!pageInfo.getDocId().equals("WhiteBorad")) { // 非白板，要拼接出所有图片地址
                        for (int i = 0; i < docTotalPage; i++) {
                            String imageUrlstr = pageInfo.getPageUrl().substring(0, pageInfo.getPageUrl().lastIndexOf("/") + 1) + i + ".jpg";
                            imageList.add(imageUrlstr);
                        }
                    }
                    mDocInfo.setAllImgUrls(imageList);
                    mDocInfo.setPosition(pageInfo.getPageIndex());
                    // Role 1 is notified only if the new DocInfo reports teacher status. Roles 4
                    // and 0 are notified unconditionally, and role 3 is not notified here.
                    if (mOnTalkerAuthDocListener != null) {
                        if (CCAtlasClient.getInstance().getRole() == 1) {
                            if (mDocInfo.isSetupTeacher()) {//老师编辑权进入
                                log("---mDocInfo.isSetupTeacher()");
                                mOnTalkerAuthDocListener.onSetTeacherToDoc(mDocInfo, mDocInfo.getPosition());
                            }
                        } else if (CCAtlasClient.getInstance().getRole() == 4 || CCAtlasClient.getInstance().getRole() == 0) {
                            log("---老师进入---");
                            mOnTalkerAuthDocListener.onSetTeacherToDoc(mDocInfo, mDocInfo.getPosition());
                        }
                    }
                }
                // setHistoryData receives the raw history record, whereas the live path passes the
                // event's value object to setWebViewData.
                mDocView.setDocBackground(pageInfo);
                mDocView.setHistoryData(dataJsonObj);
                if (mOnDocPageChangeListener != null) {
                    // 仅传 docId
                    mOnDocPageChangeListener.onDocPageChange(pageInfo.getDocId());
                }
            } else {
                // An empty history array leaves the board and all stored fields unchanged.
                log("--文档历史接口-文档数据为空---" + array);
            }
        } catch (Exception e) {
            Tools.handleException(TAG, e);
        }
    }

    /**
     * 处理动画
     *
     * @param pageChanges 翻页数据列表
     * @param animations  动画数据列表
     * @throws JSONException
     */
    private void parseHistoryAnimation(JSONArray pageChanges, JSONArray animations) throws JSONException {
        // A null animations array means there is no animation data, so no step is replayed.
        if (pageChanges.length() > 0 && animations != null && animations.length() > 0) {
            // With no page change or no animation records, nothing changes. Otherwise the last
            // animation counts only if it has the same docId and pageNum as the last page change
            // and is not older. For example, a page change at time 100 with an animation at 120 is
            // parked, while an animation at 80 is not.
            JSONObject lastPageChangeJson = (JSONObject) pageChanges.get(pageChanges.length() - 1);
            JSONObject lastAnimationJson = (JSONObject) animations.get(animations.length() - 1);
            if (lastPageChangeJson.getString("docId").equals(lastAnimationJson.getString("docId")) && lastPageChangeJson.getString("pageNum").equals(lastAnimationJson.getString("pageNum")) && lastPageChangeJson.getInt("time") <= lastAnimationJson.getInt("time")) {
                // Parked rather than applied, so InnerOnPageChangeListener sets it after the
                // history page has loaded.
                waitingWebViewData = lastAnimationJson;
                // Roles 1 and 3 also store the step on DocInfo, mirroring the live animation
                // listener.
                if (CCAtlasClient.getInstance().getRole() == 1 || CCAtlasClient.getInstance().getRole() == 3) {
                    if (mDocInfo != null) {
                        mDocInfo.setStep(lastAnimationJson.optInt("step"));
                    }
                }
            } else {
                log("parseHistoryAnimation not available animation data");
                // A stale or mismatched animation resets the web view to its background without
                // animation.
                mDocWebView.setNOPPTDocBackground();
            }
        }
    }


    /**
     * 获取房间内文档
     *
     * @param roomId         房间 ID
     * @param listObtainListener 接口返回状态监听
     */
    public void getRoomDocs(String roomId, final AtlasCallBack<RoomDocs> listObtainListener) {
        log("---getRoomDocs---");
        // Only roles 0 and 4 query the list; for any other role, listObtainListener is never
        // called.
        if (CCAtlasClient.getInstance().getRole() == 0 || CCAtlasClient.getInstance().getRole() == 4) {
            // An empty roomId falls back to the session's room id, and the account id is the
            // session user id.
            getDocList(CCInteractSDK.getInstance().getContext(), mInteractSession.getUserId(), TextUtils.isEmpty(roomId) ? mInteractSession.getRoomId() : roomId, new ServerApiCallBack<RoomDocs>() {
                @Override
                public void onFailed(String errorMsg) {
                    if (listObtainListener != null) {
                        listObtainListener.onFailure(errorMsg);
                    }
                }

                @Override
                public void onSuccessed(RoomDocs docs) {
                    if (listObtainListener != null) {
                        // A new relation is made per response, but only when a listener was given.
                        // The listener receives the docs whether or not the done list is empty.
                        mRoomDocRelate = new RoomDocRelate();
                        if (docs.getDoneDocs().size() > 0) {
                            for (int i = 0; i < docs.getDoneDocs().size(); i++) {
                                mRoomDocRelate.setmDocid(docs.getDoneDocs().get(i).getDocId());
                                mRoomDocRelate.setmRoomId(docs.getDoneDocs().get(i).getRoomId());
                            }
                            listObtainListener.onSuccess(docs);
                        } else {
                            listObtainListener.onSuccess(docs);
                        }
                    }

                }
            });
        }
    }

    /**
     * The url is domain + servlet/docs, with a slash inserted only when the domain lacks one. A
     * domain ending in .com and one ending in .com/ give the same url.
     */
    private static void getDocs(Context context, String domain, String roomId, final ServerApiCallBack<RoomDocs> listObtainListener) {
        String servletUrl = "servlet/";
        if (!domain.endsWith("/")) {
            servletUrl = "/" + servletUrl;
        }
        String url = domain + servletUrl + "docs";
        Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("supportmode", 2);
        OKHttpUtil.accessNetwork(context, new OKHttpOptions.OKHttpOptionsBuilder().method(1).url(url).params(params).build(), new OKHttpStatusListener() {
            @Override
            public void onFailed(int errorCode, String message) {
                Tools.log(TAG, "onFailed: " + message);
                Tools.log(TAG, "onFailed: " + message);
                if (listObtainListener != null) {
                    listObtainListener.onFailed(message);
                }
            }

            @Override
            public void onSuccessed(String response) {
                try {
                    // Parse errors reach the listener as onFailed with the exception message, so
                    // callers see a single failure path.
                    RoomDocs docs = DocUtil.parseRoomDocs(response);
                    if (listObtainListener != null) {
                        listObtainListener.onSuccessed(docs);
                    }
                } catch (JSONException | ApiException e) {
                    Tools.log(TAG, "onSuccessed: " + e.getMessage());
                    Tools.handleException(TAG, e);
                    if (listObtainListener != null) {
                        listObtainListener.onFailed(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取房间内文档信息
     *
     * @param roomId           房间id
     * @param docId            docId
     * @param getDocListener 监听
     */
    public void getRoomDoc(String roomId, String docId, final AtlasCallBack<DocInfo> getDocListener) {
        log("getRoomDoc");
        // Queries the session's doc server. An empty roomId falls back to the session room id.
        getDoc(CCInteractSDK.getInstance().getContext(), mInteractSession.getInteractBean().getDocServer(), TextUtils.isEmpty(roomId) ? mInteractSession.getRoomId() : roomId, docId, new ServerApiCallBack<DocInfo>() {
            @Override
            public void onFailed(String errorMsg) {
                if (getDocListener != null) {
                    getDocListener.onFailure(errorMsg);
                }
            }

            @Override
            public void onSuccessed(DocInfo info) {
                if (getDocListener != null) {
                    getDocListener.onSuccess(info);
                }
            }
        });
    }

    private static void getDoc(Context context, String domain, String roomId, final String docId, final ServerApiCallBack<DocInfo> listObtainListener) {
        // A null doc server returns without calling the listener, so the caller is never notified.
        if (domain == null) return;
        String servletUrl = "servlet/";
        if (!domain.endsWith("/")) {
            servletUrl = "/" + servletUrl;
        }
        // The url is built with the same slash rule as getDocs, ending in servlet/doc.
        String url = domain + servletUrl + "doc";
        Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("docid", docId);
        new CCGetDocRequest(url, params, new CCRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A response that fails to parse is reported through onFailed with the
                    // exception message.
                    DocInfo docInfo = DocUtil.parseRoomDoc(response);
                    if (listObtainListener != null) {
                        listObtainListener.onSuccessed(docInfo);
                    }
                } catch (JSONException | ApiException e) {
                    if (listObtainListener != null) {
                        listObtainListener.onFailed(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listObtainListener != null) {
                    listObtainListener.onFailed(msg);
                }
            }
        });
    }

    /**
     * 获取房间内所有文档
     *
     * @param context        Activity 或 Application 上下文
     * @param accountId      用户 ID
     * @param roomId         房间 ID
     * @param getRoomDocsListListener 监听
     */
    static void getDocList(Context context, String accountId, String roomId, final ServerApiCallBack<RoomDocs> getRoomDocsListListener) {
        // Posts the room and account ids to Config.ROOM_DOC_LIST with descending order requested.
        // The response is parsed by the same routine that getVideoList uses.
        Map<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("account_id", accountId);
        params.put("is_migrate", 1);
        params.put("order", "DESC"); // 倒序
        OKHttpUtil.accessNetwork(context, new OKHttpOptions.OKHttpOptionsBuilder().method(1).url(Config.ROOM_DOC_LIST).params(params).build(), new OKHttpStatusListener() {
            @Override
            public void onFailed(int errorCode, String message) {
                if (getRoomDocsListListener != null) {
                    getRoomDocsListListener.onFailed(message);
                }
            }

            @Override
            public void onSuccessed(String response) {
                try {
                    RoomDocs docs = DocUtil.parseRoomDocsList(response);
                    if (getRoomDocsListListener != null) {
                        getRoomDocsListListener.onSuccessed(docs);
                    }
                } catch (JSONException | ApiException e) {
                    Tools.log(TAG, "onSuccessed: " + e.getMessage());
                    Tools.handleException(TAG, e);
                    if (getRoomDocsListListener != null) {
                        getRoomDocsListListener.onFailed(e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * 获取房间内视频列表
     *
     * @param context        Activity 或 Application 上下文
     * @param accountId      用户 ID
     * @param roomId         房间 ID
     * @param getRoomDocsListListener 监听
     */
    static void getVideoList(Context context, String accountId, String roomId, final ServerApiCallBack<RoomDocs> getRoomDocsListListener) {
        // Same request and parsing as getDocList, but against Config.ROOM_VIDEO_LIST and without
        // the order and migrate parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("account_id", accountId);
        OKHttpUtil.accessNetwork(context, new OKHttpOptions.OKHttpOptionsBuilder().method(1).url(Config.ROOM_VIDEO_LIST).params(params).build(), new OKHttpStatusListener() {
            @Override
            public void onFailed(int errorCode, String message) {
                if (getRoomDocsListListener != null) {
                    getRoomDocsListListener.onFailed(message);
                }
            }

            @Override
            public void onSuccessed(String response) {
                try {
                    RoomDocs docs = DocUtil.parseRoomDocsList(response);
                    if (getRoomDocsListListener != null) {
                        getRoomDocsListListener.onSuccessed(docs);
                    }
                } catch (JSONException | ApiException e) {
                    Tools.log(TAG, "onSuccessed: " + e.getMessage());
                    Tools.handleException(TAG, e);
                    if (getRoomDocsListListener != null) {
                        getRoomDocsListListener.onFailed(e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * 将文档与房间解绑
     *
     * @param context        Activity 或 Application 上下文
     * @param accountId      用户 ID
     * @param roomId         房间 ID
     * @param docId          文档 ID
     * @param getRoomDocsListListener 监听
     */
    static void getDocListUnrelate(Context context, String accountId, String roomId, String docId, final ServerApiCallBack<Void> getRoomDocsListListener) {
        // Unbinds one document from the room.
        Map<String, Object> params = new HashMap<>();
        params.put("doc_id", docId);
        params.put("room_id", roomId);
        params.put("account_id", accountId);
        params.put("is_migrate", 1);
        OKHttpUtil.accessNetwork(context, new OKHttpOptions.OKHttpOptionsBuilder().method(1).url(Config.ROOM_LIST_UNRELATE).params(params).build(), new OKHttpStatusListener() {
            @Override
            public void onFailed(int errorCode, String message) {
                if (getRoomDocsListListener != null) {
                    getRoomDocsListListener.onFailed(message);
                }
            }

            @Override
            public void onSuccessed(String response) {
                try {
                    // This call only validates the response. If it throws, the listener gets
                    // onFailed; otherwise it gets onSuccessed(null), because there is no payload.
                    DocUtil.parseRoomDocsListDelResult(response);
                    if (getRoomDocsListListener != null) {
                        getRoomDocsListListener.onSuccessed(null);
                    }
                } catch (JSONException | ApiException e) {
                    if (getRoomDocsListListener != null) {
                        getRoomDocsListListener.onFailed(e.getMessage());
                    }
                }
            }
        });


    }


    /**
     * 删除房间内文档
     *
     * @param roomId         房间 ID
     * @param docId          文档 ID
     * @param callBack 监听
     */
    public void delDoc(String roomId, String docId, final AtlasCallBack<Void> callBack) {
        log("---delDoc===");
        // Only roles 0 and 4 may unbind. Other roles get the permission-denied string through
        // onFailure without any network call.
        if (CCAtlasClient.getInstance().getRole() == 0 || CCAtlasClient.getInstance().getRole() == 4) {
            getDocListUnrelate(CCInteractSDK.getInstance().getContext(), CCAtlasClient.getInstance().getUserId(), mInteractSession.getRoomId(), docId, new ServerApiCallBack<Void>() {
                @Override
                public void onFailed(String errorMsg) {
                    if (callBack != null) {
                        callBack.onFailure(errorMsg);
                    }
                }

                @Override
                public void onSuccessed(Void aVoid) {
                    if (callBack != null) {
                        callBack.onSuccess(aVoid);
                    }
                }
            });
        } else {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_doc_permission_denied));
            }
        }
    }


    /**
     * 文档翻页
     *
     * @param docid     文档id
     * @param docName   文档名称
     * @param page      页码
     * @param stepid    翻页id
     * @param useSDK    是否使用SDK
     * @param docMode   文档模式
     * @param totalPage 总页数
     * @param docWidth  文档宽度
     * @param docHeight 文档高度
     */
    public boolean docPageChange(String docid, String docName, int page, String stepid, boolean useSDK, int docMode, int totalPage, int docWidth, int docHeight) {
        // Sends the page change over the socket together with the session's live time. The result
        // is the socket manager's return value, or false if any exception is thrown.
        boolean Success;
        try {
            log("-----docPageChange--width=" + docWidth + "----height=" + docHeight);
            Success = CCSocketManager.getInstance().socketdocPageChange(docid, docName, totalPage, stepid, useSDK, page, docMode, docWidth, docHeight, mInteractSession.getLiveTime());
        } catch (Exception e) {
            e.printStackTrace();
            Success = false;
        }
        return Success;
    }

    /**
     * 文档动画操作
     *
     * @param docid   文档id
     * @param docName 文档名称
     * @param page    页码
     * @param step    动画
     */
    public boolean pptAnimationChange(String docid, String docName, int page, int step) {
        boolean Success;
        try {
            // In a live room the step is only sent. Outside live, role 0 also applies the returned
            // JSON to its own web view, which must already be attached.
            if (mInteractSession.isRoomLive()) { //直播
                CCSocketManager.getInstance().pptAnimationChange(docid, docName, page, step, 0, true);
            } else if (mInteractSession.getRole() == 0) {
                JSONObject object = CCSocketManager.getInstance().pptAnimationChange(docid, docName, page, step, 0, true);
                mDocWebView.setPPTDocBackground(object);
            }
            // Reported as true even when neither branch ran; only a JSONException while building
            // the message gives false.
            Success = true;
        } catch (JSONException e) {
            e.printStackTrace();
            Success = false;
        }
        return Success;
    }

    /**
     * 设置文档权限操作监听
     *
     * @param listener 文档权限操作监听
     */
    public void setOnTalkerAuthDocListener(OnTalkerAuthDocListener listener) {
        log("---setOnTalkerAuthDocListener");
        mOnTalkerAuthDocListener = listener;
    }

    /**
     * 授权学生成为老师
     *
     * @param UserID 用户ID
     */
    public boolean authUserTeacher(String UserID) {
        log("---authUserTeacher");
        // Returns the client's result for granting teacher status; the outcome reaches listeners
        // later through onSetTeacherStatus.
        return mInteractSession.AuthTeacherToTalker(true, UserID);
    }

    /**
     * 取消授权学生成为老师
     *
     * @param UserID 用户ID
     */
    public boolean cancleAuthUserTeacher(String UserID) {
        log("---cancleAuthUserTeacher");
        // Same client call as authUserTeacher, with false to revoke.
        return mInteractSession.AuthTeacherToTalker(false, UserID);
    }

    /**
     * 授权学生绘制权限
     *
     * @param UserID 用户ID
     */
    public boolean authUserDraw(String UserID) {
        log("---authUserDraw");
        // Returns the client's result; the change is reported back through onAuth.
        return mInteractSession.switchAuthUserDraw(true, UserID);
    }

    /**
     * 取消授权学生绘制权限
     *
     * @param UserID 用户ID
     */
    public boolean cancleAuthUserDraw(String UserID) {
        log("---cancleAuthUserDraw");
        // Same client call as authUserDraw, with false to revoke.
        return mInteractSession.switchAuthUserDraw(false, UserID);
    }

    private void parseHistoryDraw(JSONArray array) throws JSONException {
        // History strokes go through the same path as live ones, so they are painted only once the
        // page has loaded. A null array is ignored.
        handleDrawData(array);
    }

    /**
     * 设置文档翻页回调监听
     *
     * @param listener 翻页监听
     */
    public void setDocPageChangeListener(OnDocPageChangeListener listener) {
        log("--setDocPageChangeListener--");
        // Only one listener is kept; a new call replaces the previous one, and passing null stops
        // notifications.
        mOnDocPageChangeListener = listener;
    }

    /**
     * 释放所有资源信息
     */
    public void release() {
        // Clears per-session state and tears down the views so that a later setDocHistory starts
        // fresh; the singleton itself stays alive.
        try {
            mOnDocPageChangeListener = null;
            currentDocId = null;
            // -1 is not a page the server sends, so any page from a later session differs from the
            // stored value.
            currentPage = -1;
            waitingImageData = null;
            waitingWebViewData = null;
            mCCDocSocketListener = null;
            // Reset so that page times from a new session are not dropped as stale.
            mDocPageChangeTime = 0;
            mInnerOnPageChangeListener = null;
            if (mDocWebView != null && (mDocWebView instanceof DocWebView)) {
                DocWebView webView = (DocWebView) mDocWebView;
                // The web view is removed from its parent before it is stopped and destroyed,
                // which is the usual WebView teardown order.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(webView);
                }
                webView.stopLoading();
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
            }
            mDocView.recycle();

            if (mDrawHandler != null) {
                // Drops pending runnables and messages so that none of them reaches the views
                // after they are cleared.
                mDrawHandler.removeCallbacksAndMessages(null);
            }
            mDocView = null;
            mDocWebView = null;
        } catch (Exception e) {
            Tools.handleException(TAG, e);
        }
    }

    /**
     * 获取白板信息
     */
    public DocInfo getWhiteBoardInfo() {
        // The docId matches the whiteboard id checked in the page handlers, which build no image
        // urls for it. It has one page at position 1, and doc mode 0.
        DocInfo whiteBoardInfo = new DocInfo();
        whiteBoardInfo.setDocMode(0);
        whiteBoardInfo.setUseSDK(false);
        whiteBoardInfo.setPosition(1);
        whiteBoardInfo.setPageTotalNum(1);
        whiteBoardInfo.setDocId("WhiteBorad");
        whiteBoardInfo.setName("WhiteBorad");
        whiteBoardInfo.setAllImgUrls(new ArrayList<String>());
        return whiteBoardInfo;
    }


    @Override
    public boolean haveWaitingData() {
        // Called by the web view through DocDataLoadListener. Only a parked page change counts
        // here; a parked animation does not.
        return waitingImageData != null;
    }

    /**
     * 向外部提供所有数据加载完成的回调，以执行一些外部操作
     */
    public void setDocDrawCompleteListener(CCDocDrawCompleteListener listener) {
        ccDocDrawCompleteListener = listener;
    }

    /**
     * Runs after the web view reports a page change. A parked page change is rendered first. Only
     * when none is waiting are the parked animation, the strokes and the completion callback
     * applied, so they land on the final page.
     */
    private class InnerOnPageChangeListener implements DocWebView.OnPageChangeListener {
        @Override
        public void onPageChange() {
            mDrawHandler.post(new Runnable() {
                @Override
                public void run() {
                    log("==onPageChange==start" + Thread.currentThread());
                    // Stops if release has run since the page change was reported.
                    if (mDocWebView == null) {
                        return;
                    }
                    if (waitingImageData != null) {
                        // Copied and cleared before handling, so a page event that arrives
                        // meanwhile is parked as fresh data rather than overwritten by this clear.
                        String copyimageData = new String(waitingImageData);
                        waitingImageData = null;
                        log("==Page turning data will be loaded soon==" + copyimageData);
                        handlePageChangeData(copyimageData);
                    } else {
                        if (waitingWebViewData != null) {
                            log("==Partial animation is about to load==" + waitingWebViewData.toString());
                            // Cleared after it is applied, so the same step is not applied again
                            // on the next page load.
                            mDocWebView.setPPTDocBackground(waitingWebViewData);
                            waitingWebViewData = null;
                        }
                        // Paints strokes that handleDrawData queued while the page was still
                        // loading.
                        mDocView.startDrawPaint();
                        if (ccDocDrawCompleteListener != null) {
                            ccDocDrawCompleteListener.allDataLoadComplete();
                        }
                    }
                    log("==onPageChange==end");
                }
            });
        }
    }

    /**
     * Handles messages that carry stroke JSON by passing them to the current view. Runnables given
     * to post run directly and never reach handleMessage.
     */
    private final class DrawHandler extends Handler {
        DrawHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after release finds no view and is only logged.
            if (mDocView == null || msg == null) {
                log("==mDocView==" + mDocView + "====msg" + msg);
                return;
            }
            final DocView docView = mDocView;
            if (msg.obj != null) {
                if (msg.obj instanceof JSONObject) {
                    mDocView.drawContent((JSONObject) msg.obj);
                } else if (msg.obj instanceof JSONArray) {
                    mDocView.drawContent((JSONArray) msg.obj);
                }
            }
        }
    }


    /**
     * All log lines go through Tools.log under the CCDocViewManager tag.
     */
    private void log(String log) {
        Tools.log(TAG, log);
    }


    /**
     * 文档权限操作监听
     */
    public interface OnTalkerAuthDocListener {
        /**
         * 授权学生绘制权限
         *
         * @param userId     用户ID
         * @param authStatus 授权状态
         */
        void onAuth(String userId, boolean authStatus);

        /**
         * 老师身份状态变更
         *
         * @param userID    用户ID
         * @param isTeacher 老师身份是否激活
         */
        void onSetTeacherStatus(String userID, boolean isTeacher);

        /**
         * 设置老师
         *
         * @param docInfo 文档信息
         * @param index   页码
         */
        void onSetTeacherToDoc(DocInfo docInfo, int index);

        /**
         * 设置老师
         *
         * @param docInfo 文档信息
         * @param index   页码
         */
        void onSetTeacherToPage(DocInfo docInfo, int index);

        /**
         * 学生获取老师授权
         *
         * @param index 页码
         */
        void onTeacherToTalkerAuth(int index);
    }

    /**
     * 文档翻页监听
     */
    public interface OnDocPageChangeListener {
        /**
         * 设置翻页
         *
         * @param docId 文档 ID
         */
        void onDocPageChange(String docId);
    }

    /**
     * 获取房间信息回调
     */
    public interface AtlasCallBack<Result> {
        /**
         * Called with the parsed result. For delDoc the result is null, because unbinding returns
         * no payload.
         */
        void onSuccess(Result result);

        /**
         * Receives either the server or parser message, or the permission-denied string from
         * delDoc.
         */
        void onFailure(String errMsg);
    }

    /**
     * Registered through setDocDrawCompleteListener. It fires from the inner page listener each
     * time a page has loaded with no page change waiting, after strokes are painted.
     */
    public interface CCDocDrawCompleteListener {
        void allDataLoadComplete();
    }
}
