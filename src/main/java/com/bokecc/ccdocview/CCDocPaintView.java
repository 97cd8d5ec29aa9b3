/*
 * Shows a shared document (image, PPT animation or whiteboard) in a DocWebView with a DocView
 * drawing layer on top, and keeps both in step with page-turn, animation and drawing events from
 * the classroom push channel. Incoming page turns are de-duplicated by timestamp and by document
 * id plus page, then applied at once or queued while the web view is still loading;
 * InnerOnPageChangeListener drains that queue and only then starts drawing strokes. All queued and
 * rendering work is posted to one Handler, so fields such as waitingImageData and
 * waitingWebViewData are written on callers' threads but consumed on that handler's thread. Static
 * helpers build and send doc-operation and PPT-trigger messages, and fetch stroke history grouped
 * by document id.
 */
package com.bokecc.ccdocview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bokecc.ccdocview.listener.DocDataLoadListener;
import com.bokecc.ccdocview.listener.DocDataTriggerListener;
import com.bokecc.ccdocview.model.DocInfo;
import com.bokecc.ccdocview.model.DocOperatorBean;
import com.bokecc.ccdocview.model.DrawInfo;
import com.bokecc.ccdocview.model.PageInfo;
import com.bokecc.ccdocview.net.DocHistoryRequest;
import com.bokecc.common.utils.NetUtils;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.example.ccdoclibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档预览画笔控件
 */
public class CCDocPaintView extends RelativeLayout implements DocDataLoadListener, DocDataTriggerListener {
    private static final String TAG = "CCDocPaintView";

    /**
     * JavaScript expressions evaluated in the page to read its global animation counters; the
     * result reaches the caller through the ValueCallback as a string.
     */
    private static final String currentStep = "javascript:window.TRIGGERED_ANIMATION_STEP"; // 获取当前步骤的方法
    private static final String totalStep = "javascript:window.ANIMATIONSTEPSCOUNT";       // 获取总步数的方法

    /**
     * Values for the type argument of setDocHistory; DOC_MODE_FIT selects the no-argument
     * background setup, any other value is passed straight to the web view.
     */
    public static final int DOC_MODE_FIT = 1; // 文档模式为适应屏幕
    public static final int DOC_MODE_FILL_WIDTH = 2; // 文档模式为适应宽度

    private DocWebView mDocWebView;
    private DocView mDocView;
    private Handler mDrawHandler;
    private DocInfo mDocInfo;
    /**
     * Compared together with currentDocId in handlePageChangeEvent to drop repeated turns;
     * resetPageChange and release set it to -1 so the next turn is never treated as a repeat.
     */
    private int currentPage; // 文档当前页码
    private int currentDocZoomMode; // 文档当前缩放模式
    private String currentDocId; // 文档当前文档id
    /**
     * Raw JSON of the latest accepted page-turn message; the posted runnable reads this field when
     * it runs, so a newer message that arrives first is the one applied.
     */
    private String currentImageData = null; // 当前翻页数据
    /**
     * Holds at most one deferred page-turn message; a later deferral overwrites it, so only the
     * newest page is loaded once the web view finishes.
     */
    private String waitingImageData = null; // 等待加载的翻页数据
    private int totalPage;
    private boolean setupTeacherflag = false; // 标记当前文档是老师设置
    private int currentPaintTool = 1;
    /**
     * Largest receiveTime accepted so far; page messages carrying an equal or older timestamp are
     * discarded. resetPageChange does not clear it.
     */
    private long receiveTime;
    private RelativeLayout rootView;
    /**
     * When true, every accepted page turn is queued in waitingImageData even if the web view has
     * finished loading.
     */
    public volatile boolean isLoadingHistory = false; // 是否正在加载历史的标记
    private int docMode; // 文档模式（自适应）
    private boolean isWhiteBoard; // 是否是白板
    private boolean canScroll; // 是否可滚动

    private OnDpListener dpListener;
    private OnScrollListener onScrollListener;
    private OnTalkerAuthDocListener mOnTalkerAuthDocListener;
    private OnDocPageChangeListener mOnDocPageChangeListener;
    private IDocSizeChangeListener docSizeChangeListener;

    /**
     * Animation message kept while the page is loading; applied in onPageChange and cleared by
     * every accepted page turn, so an animation never lands on a different page.
     */
    private JSONObject waitingWebViewData;
    private InnerOnPageChangeListener mInnerOnPageChangeListener;
    /**
     * When false, stroke rendering in handleDrawData and loadHistoryDrawData proceeds without
     * waiting for the web view to finish loading.
     */
    private boolean needPageChange = true; // 是否需要等待翻页加载完成，true表示需要，false不需要
    private DocIDListener docIDListener;
    private TextClickListener textClickListener;

    /**
     * Colours the web view only; the layout's own background is not changed.
     */
    @Override
    public void setBackgroundColor(int color) {
        mDocWebView.setBackgroundColor(color);
    }

    /**
     * Receives the web view's page-loaded notification and finishes a page turn on the draw
     * handler. A queued page turn takes priority: it is applied and the completion callbacks,
     * queued animation and stroke rendering are all skipped for this round. Otherwise the order is
     * page-complete callback, queued animation, stroke drawing, draw-complete callback, so
     * listeners see the drawing finished only after the page and animation are in place.
     */
    private class InnerOnPageChangeListener implements DocWebView.OnPageChangeListener {

        @Override
        public void onPageChange() {
            mDrawHandler.post(new Runnable() {
                @Override
                public void run() {
                    Tools.logw(TAG, "==onPageChange==start" + Thread.currentThread());

                    // release() nulls the web view, so a notification posted before release ends
                    // here.
                    if (mDocWebView == null) {
                        return;
                    }
                    // 更新webview文档数据
                    if (waitingImageData != null) {
                        // The field is cleared before handling so that handlePageChangeData, or a
                        // new deferral made while it runs, starts from an empty queue.
                        String coloImageData = new String(waitingImageData);
                        waitingImageData = null;
                        Tools.log(TAG, "==Page turning data will be loaded soon==" + coloImageData);
                        handlePageChangeData(coloImageData);
                    } else {
                        if (dpListener != null) {
                            dpListener.onDpLoad(currentDocId, DpLoadType.CCDocPageChangeComplete, mDocView.getWidth(), mDocView.getHeight());
                        }

                        if (waitingWebViewData != null) {
                            Tools.log(TAG, "==Partial animation is about to load==" + waitingWebViewData.toString());
                            mDocWebView.setPPTDocBackground(waitingWebViewData);
                            waitingWebViewData = null;
                        }

                        // 准备画笔数据加载
                        mDocView.startDrawPaint();

                        if (dpListener != null) {
                            dpListener.onDpLoad(currentDocId, DpLoadType.CCDocDrawComplete, mDocView.getWidth(), mDocView.getHeight());
                        }

                        Tools.log(TAG, "==onPageChange==end");
                    }
                }
            });
        }
    }

    /**
     * Queried by the web view through the DocDataLoadListener registered in initView to learn
     * whether a page turn is still pending.
     */
    @Override
    public boolean haveWaitingData() {
        return waitingImageData != null;
    }

    public void undo() {
        mDocView.teacherUndo();
    }

    public void showInTimeText(String text) {
        mDocView.showInTimeText(text);
    }

    public void setTextSize(int textSize) {
        mDocView.setTextSize(textSize);
    }

    public void sendDrawText(String text) {
        mDocView.sendDrawText(text);
    }

    /**
     * Translates the web view's numeric load codes 1 to 7 into DpLoadType values tagged with the
     * current doc id; any other code, or no registered listener, is silently dropped.
     */
    private class InnerDpLoadListener implements DocWebView.DpLoadListener {

        @Override
        public void onDpLoad(int type, int docWidth, int docHeight) {
            if (dpListener == null) {
                return;
            }

            switch (type) {
                case 1:
                    dpListener.onDpLoad(currentDocId, DpLoadType.CCDocLoadTypeLoading, docWidth, docHeight);
                    break;
                case 2:
                    dpListener.onDpLoad(currentDocId, DpLoadType.CCDocLoadTypeComplete, docWidth, docHeight);
                    break;
                case 3:
                    dpListener.onDpLoad(currentDocId, DpLoadType.CCDocLoadTypeErrorDp, docWidth, docHeight);
                    break;
                case 4:
                    dpListener.onDpLoad(currentDocId, DpLoadType.CCDocLoadTypeErrorImage, docWidth, docHeight);
                    break;
                case 5:
                    dpListener.onDpLoad(currentDocId, DpLoadType.CCDocLoadTypeErrorAnimation, docWidth, docHeight);
                    break;
                case 6:
                    dpListener.onDpLoad(currentDocId, DpLoadType.CCDocLoadTypeErrorWB, docWidth, docHeight);
                    break;
                case 7:
                    dpListener.onDpLoad(currentDocId, DpLoadType.CCDocLoadTypeRetryFail, docWidth, docHeight);
                    break;
            }
        }
    }

    public CCDocPaintView(Context context) {
        super(context);
        initView(context);
    }

    public CCDocPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CCDocPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DocInfo getDocInfo() {
        return mDocInfo;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getCurrentDocZoomMode() {
        return currentDocZoomMode;
    }

    public String getDocId() {
        return currentDocId;
    }

    public void setDocId(String docId) {
        currentDocId = docId;
    }

    /**
     * 获取最后点击时间
     *
     * @return
     */
    public long getLastClickTime() {
        return mDocView.getLastClickTime();
    }

    public int getCurrentPaintTool() {
        return currentPaintTool;
    }

    public void setCurrentPaintTool(int drawTool) {
        currentPaintTool = drawTool;
        mDocView.setCurrentPaintTool(drawTool);
    }

    /**
     * Returns 0 until handlePageChangeData has built mDocInfo from a page-turn message.
     */
    public int getTotalPage() {
        return mDocInfo == null ? 0 : mDocInfo.getPageTotalNum();
    }

    /**
     * 设置是否可滚动
     *
     * @param canScroll
     */
    public void setCanScroll(boolean canScroll) {
        // setDocFrame forces scrolling off again, so this must be called after setDocFrame for
        // scrolling to stay enabled.
        this.canScroll = canScroll;
        mDocWebView.setCanScroll(canScroll);
    }

    /**
     * 翻页
     *
     * @param page
     */
    public boolean changePage(int page) {
        // On a whiteboard the page argument is ignored and fixed whiteboard values are sent, with
        // page -1 and mode 0.
        if (mDocView.isWhiteboard()) {
            return docPageChange("WhiteBorad", "WhiteBorad", 1, "#", false,
                    -1, 0, mDocView.getDocWidth(), mDocView.getDocHeight());
        }

        // Requires mDocInfo from an earlier page-turn message and a page in 0..totalPage-1; a null
        // mDocInfo or an out-of-range page throws here, outside the try in docPageChange.
        String changeUrl = (String) mDocInfo.getAllImgUrls().get(page);

        return docPageChange(mDocInfo.getDocId(), mDocInfo.getName(), mDocInfo.getPageTotalNum(), changeUrl,
                mDocInfo.isUseSDK(), page, mDocInfo.getDocMode(), mDocView.getDocWidth(), mDocView.getDocHeight());
    }

    /**
     * 分享翻页接口
     *
     * @param docid       文档id
     * @param docName     文档名
     * @param totalPage   总页数
     * @param changeUrl   图片地址
     * @param useSDK      是否使用sdk
     * @param changePage  要翻第几页
     * @param docMode     文档模式
     * @param scrollSizeX 文档宽度
     * @param scrollSizeY 文档高度
     * @return
     */
    public boolean docPageChange(String docid, String docName, int totalPage, String changeUrl, boolean useSDK,
                                 int changePage, int docMode, int scrollSizeX, int scrollSizeY) {
        // Only sends the turn over the socket with the live time attached; the local view changes
        // when the resulting page-turn event comes back through receivePageChangeEvent. Any
        // exception yields false.
        try {
            Tools.log(TAG, "-----docPageChange--width=" + scrollSizeX + "----height=" + scrollSizeY);
            boolean changeResult = CCSocketManager.getInstance().socketdocPageChange(docid, docName, totalPage, changeUrl, useSDK,
                    changePage, docMode, scrollSizeX, scrollSizeY, CCAtlasClient.getInstance().getLiveTime());
            return changeResult;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * evaluateJavascript needs API 19 (KitKat); on older devices only a log line is written and
     * the callback is never invoked.
     */
    public void evaluateJavascript(String data, ValueCallback<String> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mDocWebView.evaluateJavascript(data, callback);
        } else {
            Tools.log(TAG, "evaluateJavascript not perform because Build.VERSION.SDK_INT " +
                    Build.VERSION.SDK_INT + " is lower than " + Build.VERSION_CODES.KITKAT);
        }
    }

    public void getTotalStep(ValueCallback<String> callback) {
        Tools.log(TAG, "getTotalStep");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mDocWebView.evaluateJavascript(totalStep, callback);
        } else {
            Tools.log(TAG, "evaluateJavascript not perform because Build.VERSION.SDK_INT " +
                    Build.VERSION.SDK_INT + " is lower than " + Build.VERSION_CODES.KITKAT);
        }
    }

    public void getCurrentStep(ValueCallback<String> callback) {
        Tools.log(TAG, "getCurrentStep");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mDocWebView.evaluateJavascript(currentStep, callback);
        } else {
            Tools.log(TAG, "evaluateJavascript not perform because Build.VERSION.SDK_INT " +
                    Build.VERSION.SDK_INT + " is lower than " + Build.VERSION_CODES.KITKAT);
        }
    }

    /**
     * Rates are fractions of the drawing layer size, e.g. scrollYRate 0.5 with a DocView height of
     * 1200 scrolls the web view to y = 600; the cast truncates toward zero.
     */
    public void scrollDocByRate(double scrollXRate, double scrollYRate) {
        Tools.log(TAG, "scrollXRate:" + scrollXRate + "  , scrollYRate:" + scrollYRate + ", mDocView.getHeight():" + mDocView.getHeight());
        mDocWebView.setScrollX((int) (mDocView.getWidth() * scrollXRate));
        mDocWebView.setScrollY((int) (mDocView.getHeight() * scrollYRate));
    }

    /**
     * Scrolls vertically only when the target y is above the visible area, below it, or visible
     * but closer than relativeTop to the top edge. The new scroll position keeps relativeTop
     * pixels above the target, is clamped at 0, and is capped so the view does not pass the bottom
     * of the drawing layer. Example: scrollY 0, view height 500, target 800, relativeTop 100,
     * DocView height 1000: 500 < 800 so it scrolls, 800 - 100 = 700 is capped to 1000 - 500 = 500,
     * animated over 300 ms.
     */
    public void scrollDocToLatest(int relativeTop, int docWebViewTotalHeight) {
        Tools.log("scrollDocToLatest", "scrollY =" + docWebViewTotalHeight);
        int currentY = docWebViewTotalHeight;
        // Negative targets are treated as the top of the document.
        if (currentY <= 0) {
            currentY = 0;
        }
        int needScrollY = mDocWebView.getScrollY();

        if (needScrollY > currentY || getHeight() + needScrollY < currentY || (getHeight() + needScrollY) >= currentY && (currentY - needScrollY) < relativeTop) {
            currentY = currentY - relativeTop < 0 ? 0 : currentY - relativeTop;
            if (currentY > mDocView.getHeight() - getHeight()) {
                currentY = mDocView.getHeight() - getHeight();
            }
            Tools.log("scrollDocToLatest final", "scrollY =" + currentY);
            ObjectAnimator yScrollAnimation = ObjectAnimator.ofInt(mDocWebView, "scrollY", needScrollY, currentY);
            yScrollAnimation.setDuration(300);
            yScrollAnimation.start();
        }
    }

    public void handleMediaData(String json) {
        mDocWebView.handleMediaData(json);
    }

    public void handlePPTTriggerData(String json) {
        mDocWebView.handlePPTTriggerData(json);
    }

    /**
     * Called by the web view when the user fires a PPT trigger; the event is forwarded to the room
     * via the static sender.
     */
    @Override
    public void triggerData(String jsonData) {
        sendPPTTriggerPusherEvent(jsonData);
    }

    public void setWhiteBoard(boolean isWhiteBoard) {
        this.isWhiteBoard = isWhiteBoard;
    }

    /**
     * 注册文档ID获取接口
     */
    public void setDocIDListener(DocIDListener docIDListener) {
        this.docIDListener = docIDListener;
    }

    public interface DocIDListener {
        void getDocID();
    }

    /**
     * set listener for every load
     *
     * @param listener
     */
    public void setDpListener(OnDpListener listener) {
        dpListener = listener;
    }

    /**
     * 设置不同的回调方法，用于展示不同的标识
     */
    public enum DpLoadType {
        CCDocLoadTypeLoading, // 文档正在加载中（一般用于展示loading图等）
        CCDocLoadTypeComplete, // 文档加载完成
        CCDocLoadTypeErrorDp, // 文档加载错误
        CCDocLoadTypeErrorImage, // 文档加载错误
        CCDocLoadTypeErrorAnimation, // 文档加载错误
        CCDocLoadTypeErrorWB, // 文档加载错误
        CCDocLoadTypeRetryFail, // 重试失败
        CCDocPageChangeComplete, // 加载完文档图片
        CCDocDrawInTimeComplete, // 画笔数据加载后调用
        CCDocDrawComplete, // 整个文档数据和画笔数据加载完成后调用
    }

    /**
     * 文档加载回调接口
     */
    public interface OnDpListener {
        void onDpLoad(String docId, DpLoadType dpLoadType, int docWidth, int docHeight);
    }

    /**
     * The listener is called from the web view's scroll callback registered in initView.
     */
    public void setScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setNeedPageChange(boolean need) {
        needPageChange = need;
    }

    /**
     * Expects the inflated layout to contain rootView, docWebView and docView. The no-argument
     * Handler binds to the constructing thread's Looper, so every runnable posted by this class
     * runs on that thread.
     */
    private void initView(Context context) {
        mDrawHandler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.cc_view_docpaint_layout, this);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        mDocWebView = (DocWebView) findViewById(R.id.docWebView);
        mDocView = (DocView) findViewById(R.id.docView);
        // The drawing layer starts in non-timely mode without thumbnails and is handed the web
        // view so it can control its visibility.
        mDocView.setTimelyPaint(false);
        mDocView.setUseThumbnail(false);
        mDocView.setDocWebViewSetVisibility(mDocWebView);
        mDocView.setTextClickListener(new DocView.TextClickListener() {
            @Override
            public void onClick() {
                if (textClickListener != null) textClickListener.onClick();
            }
        });
        mDocWebView.setOnDpListner(new InnerDpLoadListener());
        mDocWebView.setWaitingDataListener(this);
        mDocWebView.setDocDataTriggerListener(this);
        mDocWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load is replaced by a blank page before the error is reported, so no
                // error page from the web view stays on screen.
                view.loadUrl("about:blank");
                super.onReceivedError(view, errorCode, description, failingUrl);
                String value = "onReceivedError,description:" + description + ",errorCode" + errorCode + ",failingUrl:" + failingUrl;
                Tools.handleException(value);
                Tools.log(TAG, value);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // When the device is offline any further resource load switches the page to blank.
                if (!NetUtils.isNetworkAvailable(getContext())) {
                    view.loadUrl("about:blank");
                }
                super.onLoadResource(view, url);
            }
        });
        mDocWebView.setScrollListener(new DocWebView.OnScrollListener() {
            @Override
            public void onScroll() {
                if (onScrollListener != null) {
                    onScrollListener.onScroll();
                }
            }
        });
    }

    /**
     * 清除画笔信息
     */
    public void clearPaintData() {
        mDocView.clear();
    }

    /**
     * 清除本地画笔绘制信息
     */
    public void clearLocalDraw() {
        mDocView.clearLocalDraw();
    }

    public interface OnScrollListener {
        void onScroll();
    }

    /**
     * 设置老师笔锋
     *
     * @param strokeWidth
     */
    public void setStrokeWidth(float strokeWidth) {
        mDocView.setStrokeWidth(strokeWidth);
    }

    /**
     * 设置画笔颜色
     *
     * @param hexColor
     */
    public void setColor(String hexColor) {
        mDocView.setColor(hexColor);
    }

    /**
     * 获取历史画笔数据，按 docid 分组后回调
     */
    public static void getDrawHistory(final CCRequestCallback<HashMap<String, JSONArray>> callback) {
        try {
            String roomId;
            if (CCAtlasClient.getInstance().getInteractBean().getDoubleTechSwitch() == 1) {
                roomId = CCAtlasClient.getInstance().getInteractBean().getTechRoomId();
            } else {
                roomId = CCAtlasClient.getInstance().getRoomId();
            }
            // 请求数据获取历史画笔数据
            new DocHistoryRequest(roomId, new CCRequestCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    HashMap<String, JSONArray> drawMap = new HashMap<>();
                    if (jsonObject != null) {
                        try {
                            // 获取画笔历史数据
                            JSONArray drawArray = jsonObject.optJSONArray("draw");
                            if (drawArray != null) {
                                for (int i = 0; i < drawArray.length(); i++) {
                                    // 一个 JSONObject 代表一个文档的某一页的画笔数据
                                    JSONObject drawJson = drawArray.optJSONObject(i);
                                    if (drawJson != null) {
                                        // The "data" field is itself a JSON string and is parsed a
                                        // second time to read type and docid.
                                        JSONObject json = new JSONObject(drawJson.optString("data"));
                                        // type 为 12 的数据不处理
                                        if (json.getInt("type") == 12) {
                                            continue;
                                        }

                                        String docId = json.getString("docid");
                                        // Entries with an empty docid are left out of the map.
                                        if (!TextUtils.isEmpty(docId)) {
                                            if (!drawMap.containsKey(docId)) {
                                                JSONArray jsonArray = new JSONArray();
                                                jsonArray.put(drawJson);
                                                drawMap.put(docId, jsonArray);
                                            } else {
                                                drawMap.get(docId).put(drawJson);
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    callback.onSuccess(drawMap);
                }

                @Override
                public void onFailure(int code, String reason) {
                    callback.onFailure(code, reason);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于直播回放显示初始化文档
     *
     * @param type       文档的适应模式（DOC_MODE_FIT 为自适应屏幕, DOC_MODE_FILL_WIDTH 为适应宽度）
     * @param docChanges 文档翻页记录
     */
    public void setDocHistory(int type, String docChanges) {
        // The page-change listener is set before the first page is shown so that the load-complete
        // notification for that page reaches InnerOnPageChangeListener.
        docMode = type;
        if (mInnerOnPageChangeListener == null) {
            mInnerOnPageChangeListener = new InnerOnPageChangeListener();
        }
        mDocWebView.setOnPageChangeListener(mInnerOnPageChangeListener);
        if (type == DOC_MODE_FIT) {
            // 初始化文档背景
            mDocWebView.setDocBackground();
        } else {
            mDocWebView.setDocBackground(type);
        }
        Tools.log(TAG, "setDocHistory2");
        // 开始显示文档
        receivePageChangeEvent(docChanges);
    }

    /**
     * 加载回放时的画笔数据
     *
     * @param drawArray 画笔数据
     */
    public void loadHistoryDrawData(JSONArray drawArray) {
        handleDrawData(drawArray);
    }

    /**
     * 按当前 docId 加载历史画笔数据
     *
     * @param map
     */
    public void loadHistoryDrawData(Map map) {
        if (map == null) {
            return;
        }

        mDocView.drawContent(getDocId(), map);

        if (!mDocWebView.isLoadComplete() && needPageChange) { // ppt 正在加载 等待加载
            Tools.log(TAG, "正在加载 ppt，画笔数据稍后加载。。。");
        } else {
            mDocView.enableDrawOnce();
            Tools.log(TAG, " ppt 数据加载完成，画笔数据准备加载");
            mDocView.startDrawPaint();
        }

        // The draw-once flag is cleared on both branches, so it is only set around the single
        // startDrawPaint call above.
        mDocView.disableDrawOnce();
    }

    /**
     * @return 始终为 null
     */
    public static JSONArray getHistoryDrawData() {
        return null;
    }

    public void getDocHistory(String docId, String conventionalDocUrl, String dynamicDocUrl, String drawInfor) {
    }

    /**
     * A null payload is logged and ignored. The work is posted to the draw handler, so storing and
     * rendering happen in the order received on that thread. A single JSONObject is always stored,
     * but rendered only when its docid and page match the current page or the view is a
     * whiteboard; a JSONArray is stored and rendered without that check. Rendering waits while the
     * page is loading unless needPageChange is false.
     */
    private synchronized void handleDrawData(final Object drawData) {
        if (drawData == null) {
            Tools.log(TAG, "----handleDrawData--data==null");
            return;
        }
        Tools.log(TAG, "----handleDrawData--");

        mDrawHandler.post(new Runnable() {
            @Override
            public void run() {
                if (drawData instanceof JSONObject) {
                    mDocView.drawContent((JSONObject) drawData);
                    JSONObject drawDataJsonobj = (JSONObject) drawData;
                    String drawDataDocId = drawDataJsonobj.optString("docid");
                    int drawDataPage = drawDataJsonobj.optInt("page");
                    if (!((TextUtils.equals(currentDocId, drawDataDocId) && (drawDataPage == currentPage)) || isWhiteBoard)) {
                        Tools.logw(TAG, "非当前页面画笔，不加载");
                        return;
                    }
                } else if (drawData instanceof JSONArray) { // 判断是 JSONArray
                    mDocView.drawContent((JSONArray) drawData);
                }

                if (!mDocWebView.isLoadComplete() && needPageChange) { // ppt 正在加载 等待加载
                    Tools.log(TAG, "正在加载 ppt，画笔数据稍后加载。。。");
                } else {
                    mDocView.enableDrawOnce();
                    Tools.log(TAG, " ppt 数据加载完成，画笔数据准备加载");
                    mDocView.startDrawPaint();
                    // CCDocDrawInTimeComplete is reported only when strokes were actually rendered
                    // here, not when they were deferred.
                    if (dpListener != null) {
                        dpListener.onDpLoad(currentDocId, DpLoadType.CCDocDrawInTimeComplete, mDocView.getWidth(), mDocView.getHeight());
                    }
                }

                mDocView.disableDrawOnce();
            }
        });
    }

    /**
     * 收到翻页事件
     *
     * @param value
     */
    public void receivePageChangeEvent(String value) {
        Tools.log(TAG, "==收到pusher翻页事件通知=====");
        handlePageChangeEvent(value);
    }

    /**
     * 收到动画事件
     *
     * @param value
     */
    public void receivePPTAnimationEvent(final String value) {
        // Needs a "value" object in the message; a missing one throws JSONException, which is only
        // printed. The copied step is stored in mDocInfo only for roles 1 and 3.
        Tools.log(TAG, "--收到局部动画事件通知--\n" + value);
        try {
            if (mDocView == null) {
                Tools.log(TAG, "--控件已销毁，局部动画事件结束--");
                return;
            }

            Tools.log(TAG, value);
            final JSONObject pageJson = new JSONObject(value);
            JSONObject pptDataJson = pageJson.getJSONObject("value");
            JSONObject pptJson = new JSONObject();
            pptJson.put("docid", pptDataJson.opt("docid"));
            pptJson.put("step", pptDataJson.opt("step"));
            pptJson.put("page", pptDataJson.opt("page"));

            CCAtlasClient sdk = CCAtlasClient.getInstance();
            if (sdk.getRole() == 1 || sdk.getRole() == 3) {
                if (mDocInfo != null) {
                    mDocInfo.setStep(pptJson.optInt("step"));
                }
            }

            // A loaded page gets the animation immediately on the draw handler; otherwise the
            // whole message waits in waitingWebViewData, replacing any earlier waiting animation.
            if (mDocWebView.isLoadComplete()) {
                mDrawHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mDocWebView.setPPTDocBackground(pageJson);
                    }
                });
            } else {
                // ppt 正在加载，等待加载完成后再执行动画
                waitingWebViewData = pageJson;
                Tools.log(TAG, "==ppt is loading ,PPtAnimation waiting=====");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到画笔事件
     *
     * @param value
     */
    public void receiveDrawEvent(final String value) {
        try {
            Tools.log(TAG, "receive drawlistenerlistener json");

            if (mDocView == null) {
                Tools.log(TAG, "控件销毁，stop drawlistenerlistener");
                return;
            }
            JSONObject drawJson = new JSONObject(value);
            // Accepts either an envelope whose "value" holds the stroke under "data", or the
            // stroke itself; an envelope without "data" passes null, which handleDrawData ignores.
            JSONObject drawValueJson = drawJson.optJSONObject("value");
            if (drawValueJson != null) {
                handleDrawData(drawValueJson.optJSONObject("data"));
            } else {
                handleDrawData(drawJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理翻页事件
     *
     * @param message
     */
    private void handlePageChangeEvent(final String message) {
        try {
            Tools.log(TAG, "==翻页事件数据=====");

            if (mDocView == null || mDocWebView == null) {
                Tools.log(TAG, "==控件已销毁，翻页事件结束=====");
                return;
            }

            if (TextUtils.isEmpty(message)) {
                return;
            }

            JSONObject msgJsonObj = new JSONObject(message);
            JSONObject pageValueJsonObj = msgJsonObj.optJSONObject("value");
            // 此处判断收到的数据是否是最新数据，若不是最新数据，则不处理
            if (pageValueJsonObj.has("receiveTime")) {
                long datatime = pageValueJsonObj.optLong("receiveTime");
                if (datatime <= receiveTime) {
                    Tools.log(TAG, "--翻页数据不是最新，停止加载 dataTime:" + datatime + ", receiveTime:" + receiveTime);
                    return;
                }
                receiveTime = datatime;
            }

            int pageIndex = pageValueJsonObj.optInt("page");// 获取页码
            String docId = pageValueJsonObj.optString("docid"); // 获取文档的 docid
            Tools.log(TAG, "翻页文档 DocId：" + docId + "  ，翻页文档页码：" + pageIndex);

            if (currentPage == pageIndex && TextUtils.equals(currentDocId, docId)) {
                Tools.logw(TAG, "相同文档 id 和相同文档页码，停止加载");
                return;
            }

            // Any animation waiting for the previous page is discarded because it belongs to a
            // page that will no longer be shown.
            waitingWebViewData = null;
            currentImageData = message;
            currentPage = pageIndex;
            currentDocId = docId;
            Tools.log(TAG, "DocWebView.isLoadComplete()=" + mDocWebView.isLoadComplete());
            boolean isLoadComplete = mDocWebView.isLoadComplete();
            // Queued when the page is still loading or history is loading; onPageChange applies it
            // later.
            if (currentImageData != null && (!isLoadComplete || isLoadingHistory)) {
                // 如果文档正在加载，则等待加载完成后加载翻页数据
                waitingImageData = currentImageData;
                Tools.logw(TAG, "ppt 正在加载，进入等待加载翻页数据");
            } else {
                mDrawHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handlePageChangeData(currentImageData);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理翻页数据
     *
     * @param message
     */
    private void handlePageChangeData(String message) {
        // Rebuilds mDocInfo from the message's "value" object and pushes the page to the drawing
        // layer. For documents other than "WhiteBorad" the image list is derived from the page
        // URL: everything up to the last slash plus index and ".jpg", e.g. "a/b/3.jpg" with
        // totalPage 3 gives a/b/0.jpg, a/b/1.jpg, a/b/2.jpg. Any exception is printed and leaves
        // the earlier view state in place except fields already set.
        try {
            Tools.log(TAG, "--handlePageChangeData--");
            JSONObject pageJsonData = new JSONObject(message);
            JSONObject pageJson = pageJsonData.optJSONObject("value");
            PageInfo pageInfo = new PageInfo(pageJson);
            int totalPage = pageJson.optInt("totalPage"); // 文档总页数
            CCAtlasClient.getInstance();
            mDocInfo = new DocInfo();
            mDocInfo.setDocId(pageInfo.getDocId());
            mDocInfo.setName(pageInfo.getFileName());
            mDocInfo.setPageTotalNum(totalPage);
            mDocInfo.setWidth(pageInfo.getWith());
            mDocInfo.setHeight(pageInfo.getHeight());
            mDocInfo.setUseSDK(pageInfo.isUseSDK());
            mDocInfo.setDocMode(pageInfo.getDocMode());
            ArrayList<String> allImgUrls = new ArrayList<>();
            if (!pageInfo.getDocId().equals("WhiteBorad")) {
                // 获取文档的 url 头
                String docUrl = pageInfo.getPageUrl().substring(0, pageInfo.getPageUrl().lastIndexOf("/") + 1);
                for (int i = 0; i < totalPage; i++) {
                    allImgUrls.add(docUrl + i + ".jpg");
                }
            }
            mDocInfo.setPosition(pageInfo.getPageIndex());
            mDocInfo.setAllImgUrls(allImgUrls);
            mDocInfo.setSetupTeacher(setupTeacherflag);

            // Role 1 with the teacher-setup flag receives the full DocInfo; role 0 receives only
            // the page index.
            if (mOnTalkerAuthDocListener != null && CCAtlasClient.getInstance().getRole() == 1 && mDocInfo.isSetupTeacher()) {
                mOnTalkerAuthDocListener.onSetTeacherToDoc(mDocInfo, mDocInfo.getPosition());
            }

            if (CCAtlasClient.getInstance().getRole() == 0 && mOnTalkerAuthDocListener != null) {
                mOnTalkerAuthDocListener.onTeacherToTalkerAuth((int) pageInfo.getPageIndex());
            }

            // The background is set before the web-view data so the drawing layer has the new page
            // before its content is loaded.
            mDocView.setDocBackground(pageInfo);
            mDocView.setWebViewData(pageJson);
            if (mOnDocPageChangeListener != null) {
                mOnDocPageChangeListener.onDocPageChange(pageInfo.getDocId(), pageInfo.getPageIndex());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重连
     */
    public void onReconnect() {
        if (mDocView == null || mDocWebView == null) {
            return;
        }

        Tools.log(TAG, "onReconnect: doc data restore...");
        mDrawHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 处理Mqtt文档翻页信息，格式化数据然后调用文档翻页方法
     */
    public void onDocSyncMessageReceived(JSONObject jsonObject) {
        try {
            Tools.log(TAG, "====receive mqtt pagechange msg");
            // Takes the same path as push-channel turns, so timestamp and duplicate filtering
            // apply to both sources.
            handlePageChangeEvent(jsonObject.toString());
        } catch (Exception e) {
            Tools.handleException(TAG, e);
        }
    }

    /**
     * 授权回调，是否有画笔权限
     *
     * @param isAllowDraw 是否有画笔权限
     */
    public void onAuth(boolean isAllowDraw) {
        Tools.log(TAG, "onAuth-  isAllowDraw: " + isAllowDraw);
        mDocView.setNoInterceptor(isAllowDraw);
    }

    /**
     * 收到 mqtt 授权亦或是收回授权，用于判断当前文档是否可以操作
     *
     * @param userid             用户 id
     * @param isAllowsetupteacher 该用户true：有权限，可以操作 ; false：无权限， 不可以操作
     */
    public void onSetTeacherStatus(String userid, boolean isAllowsetupteacher) {
        Tools.log(TAG, "onSetTeacherStatus- userid:" + userid + ", isAllowsetupteacher: " + isAllowsetupteacher);
        // Only a status change for the local pusher user id changes drawing permission; messages
        // about other users are ignored.
        if (CCAtlasClient.getInstance().getUserIdInPusher().equals(userid)) {
            mDocView.setNoInterceptor(isAllowsetupteacher);
        }
    }

    public void setNoInterceptor(boolean status) {
        mDocView.setNoInterceptor(status);
        Tools.log(TAG, "setNoInterceptor  one parameter :" + status);
    }

    /**
     * 授权回调
     */
    public interface OnTalkerAuthDocListener {
        void onSetTeacherToDoc(DocInfo docInfo, int pagePosition);
        void onSetTeacherToPage(DocInfo docInfo, int pagePosition);
        void onTeacherToTalkerAuth(int pagePosition);
        void onAuth(String docId, boolean canDraw); // Auth 是否可画笔
        void onSetTeacherStatus(String userId, boolean canSetupteacher); // 是否可移动文档
    }

    /**
     * 设置翻页监听回调
     *
     * @param pageChangeListener
     */
    public void setDocPageChangeListener(OnDocPageChangeListener pageChangeListener) {
        mOnDocPageChangeListener = pageChangeListener;
    }

    /**
     * 设置文档区域大小
     *
     * @param docWidth  文档宽
     * @param docHeight 文档高
     */
    public void setDocFrame(int docWidth, int docHeight, int mScale) {
        // Resizes the container to the given pixel size, forwards the same values and scale to the
        // drawing layer and disables web-view scrolling before notifying the size listener.
        currentDocZoomMode = mScale;
        ViewGroup.LayoutParams zoomLayoutParams = rootView.getLayoutParams();
        zoomLayoutParams.width = docWidth;
        zoomLayoutParams.height = docHeight;
        rootView.setLayoutParams(zoomLayoutParams);
        mDocView.setDocFrame(docWidth, docHeight, mScale);
        mDocWebView.setCanScroll(false);
        if (docSizeChangeListener != null) {
            docSizeChangeListener.docSizeChange(currentDocId, docWidth, docHeight);
        }
    }

    /**
     * 文档翻页接口回调
     */
    public interface OnDocPageChangeListener {
        /**
         * 文档翻到第几页
         *
         * @param docId
         * @param page
         */
        void onDocPageChange(String docId, int page);
    }

    public enum StudentPermissonType {
        NONE, // 无画笔且不能触发动画
        DRWA, // 有画笔权限
        TIGGER // 能触发动画
    }

    /**
     * 改变ppt页面
     *
     * @return pptAnimationChange执行结果
     */
    public boolean pptAnimationChange(String docid, String userId, int pptPage, int browseStepCount) {
        // In a live room the change is only sent over the socket with active status true;
        // otherwise the socket manager builds the animation JSON and it is applied to the web view
        // directly. Both paths pass a timestamp of 0. Returns true unless building the JSON
        // throws.
        try {
            CCAtlasClient ccAtlasClient = CCAtlasClient.getInstance();
            // 直播
            boolean isLive = ccAtlasClient.isRoomLive();
            if (isLive) {
                boolean activeStatus = true;
                CCSocketManager.getInstance().pptAnimationChange(docid, userId, pptPage, browseStepCount, 0L, activeStatus);
            } else {
                JSONObject pptJson = CCSocketManager.getInstance().pptAnimationChange(docid, userId, pptPage, browseStepCount, 0L, isLive);
                mDocWebView.setPPTDocBackground(pptJson);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 设置文档回调接口
     *
     * @param idocSizeChangeListener
     */
    public void setDocSizeChangeListener(IDocSizeChangeListener idocSizeChangeListener) {
        docSizeChangeListener = idocSizeChangeListener;
    }

    public interface IDocSizeChangeListener {
        void docSizeChange(String docId, int width, int height);
    }

    public interface TextClickListener {
        void onClick();
    }

    public void setTextClickListener(TextClickListener textClickListener) {
        this.textClickListener = textClickListener;
    }

    public Map<Integer, List<DrawInfo.DrawGraphic>> getCurrentData() {
        return mDocView.getCurrentData();
    }

    /**
     * 发送文档操作事件
     *
     * @param info 文档移动范围大小信息
     */
    public static void sendPusherEvent(DocOperatorBean info) {
        Long starttime = Long.parseLong(CCAtlasClient.getInstance().getLiveTime());
        try {
            long time = (System.currentTimeMillis() - starttime) / 1000;
            JSONObject result = new JSONObject();
            if (!TextUtils.equals(info.getDocId(), "whiteBoardStatus")) {
                JSONObject msgPosition = new JSONObject();
                msgPosition.put("left", info.getLeftR());
                msgPosition.put("top", info.getTopR());
                msgPosition.put("width", info.getWidthR());
                msgPosition.put("height", info.getHeightR());
                msgPosition.put("zIndex", info.getzIndex());

                result.put("display", info.getDisplay());
                result.put("pptDisplay", info.getPptDisplay());
                JSONObject msgProperty = new JSONObject();
                msgProperty.put("docId", info.getDocId());

                // Every operation except "zoom" carries a flag, "enlarge" when display is 3 and
                // "zoomIn" otherwise.
                if (!TextUtils.equals("zoom", info.getOperation())) {
                    msgProperty.put("flag", info.getDisplay() == 3 ? "enlarge" : "zoomIn");
                }

                // Only an enlarge from display 3 also sends the previous inner rectangle under
                // position.pre.
                if (info.getDisplay() == 3 && TextUtils.equals("enlarge", info.getOperation())) { // 缩列图放大
                    JSONObject inMsgPosition = new JSONObject();
                    inMsgPosition.put("left", info.getInLeftR());
                    inMsgPosition.put("top", info.getInTopR());
                    inMsgPosition.put("width", info.getInWidthR());
                    inMsgPosition.put("height", info.getInHeightR());
                    msgPosition.put("pre", inMsgPosition);
                }

                // An "add" operation carries the full document description needed to open the
                // document on other clients.
                if (TextUtils.equals(info.getOperation(), "add")) {
                    msgProperty.put("fileName", info.getFileName());
                    msgProperty.put("docid", info.getDocId());
                    msgProperty.put("totalPage", info.getTotalPage());
                    msgProperty.put("url", info.getUrl());
                    msgProperty.put("page", info.getPage());
                    msgProperty.put("useSDK", info.isUseSDK());
                    msgProperty.put("mode", info.getMode());
                    msgProperty.put("width", info.getWidthR());
                    msgProperty.put("height", info.getHeightR());
                    msgProperty.put("pageTitle", info.getFileName());
                    msgProperty.put("userid", info.getUserid());
                    msgProperty.put("picDomain", info.getPicDomain());
                    msgProperty.put("roomId", info.getDocRoomId());
                }

                result.put("property", msgProperty);
                result.put("position", msgPosition);
            }
            JSONObject msgValue = new JSONObject();
            msgValue.put("recordid", info.getRecordId());
            msgValue.put("data", result);
            String liveId = CCAtlasClient.getInstance().getInteractBean().getLiveId();
            // The record id falls back to the live id when the document id is empty.
            msgValue.put("rid", TextUtils.isEmpty(info.getDocId()) ? liveId : info.getDocId());
            msgValue.put("type", "docDone");
            msgValue.put("liveid", liveId);
            msgValue.put("operation", info.getOperation());
            String userid = CCAtlasClient.getInstance().getUserIdInPusher();
            msgValue.put("viewerid", userid);
            msgValue.put("receiveTime", System.currentTimeMillis());
            msgValue.put("msgid", liveId + "_" + userid + "_" + System.currentTimeMillis() + "_pusher");
            JSONObject json = new JSONObject();
            json.put("action", "dom_operate_message");
            json.put("time", time);
            json.put("value", msgValue);
            json.put("roomId", info.getRoomId());
            json.put("message_from", userid);

            CCAtlasClient.getInstance().sendDocOperator(json.toString());
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * 重置翻页信息
     */
    public void resetPageChange() {
        // Clearing both values lets the next turn to any page, including the one just shown, pass
        // the duplicate check; receiveTime is kept, so older messages are still rejected.
        currentDocId = null; // 文档当前文档id
        currentPage = -1; // 文档当前页码
        waitingImageData = null;
        waitingWebViewData = null;
    }

    /**
     * 销毁及资源释放
     */
    public void release() {
        // The web view is detached from its parent before being stopped and destroyed, and pending
        // handler work is removed so posted runnables do not run afterwards. After this most
        // public methods must not be called, since many of them dereference the views without a
        // null check.
        try {
            currentDocId = null;
            currentPage = -1;
            waitingImageData = null;
            waitingWebViewData = null;
            mInnerOnPageChangeListener = null;
            if (mDocWebView != null) {
                ViewParent parent = mDocWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mDocWebView);
                }
                mDocWebView.stopLoading();
                mDocWebView.getSettings().setJavaScriptEnabled(false);
                mDocWebView.clearHistory();
                mDocWebView.removeAllViews();
                mDocWebView.destroy();
                mDocWebView = null;
            }

            mDocView.recycle();
            if (mDrawHandler != null) {
                mDrawHandler.removeCallbacksAndMessages(null);
            }
            mDocView = null;
            mDocWebView = null;
        } catch (Exception e) {
            e.printStackTrace();
            Tools.handleException(TAG, e);
        }
    }

    /**
     * 设置学生权限
     *
     * @param permission 学生权限类型
     */
    public void setStudentPermisson(StudentPermissonType permission) {
        // NONE disables both drawing and triggers, DRWA enables drawing only, TIGGER enables
        // triggers only; a null value changes nothing.
        if (permission == StudentPermissonType.NONE) {
            if (mDocView != null) {
                setNoInterceptor(false);
            }
            if (mDocWebView != null) {
                mDocWebView.setTiggerEvent(false);
            }
        } else if (permission == StudentPermissonType.DRWA) {
            if (mDocView != null) {
                setNoInterceptor(true);
            }
            if (mDocWebView != null) {
                mDocWebView.setTiggerEvent(false);
            }
        } else if (permission == StudentPermissonType.TIGGER) {
            if (mDocView != null) {
                setNoInterceptor(false);
            }
            if (mDocWebView != null) {
                mDocWebView.setTiggerEvent(true);
            }
        }
    }

    /**
     * Wraps the web view's trigger JSON in a "trigger_operate_message" and sends it with elapsed
     * seconds since the live start. The input must contain "docId"; otherwise the JSONException is
     * handled by Tools. As in sendPusherEvent, a non-numeric live time throws before the try
     * block.
     */
    public static void sendPPTTriggerPusherEvent(String jsonData) {
        Long starttime = Long.parseLong(CCAtlasClient.getInstance().getLiveTime());
        try {
            long time = (System.currentTimeMillis() - starttime) / 1000;
            JSONObject msgObject = new JSONObject(jsonData);
            String docId = msgObject.getString("docId");
            boolean isWhiteBoard = TextUtils.equals(docId, "whiteBoardStatus");
            JSONObject msgObj = new JSONObject();
            msgObj.put("type", "triggerDone");
            msgObj.put("recordid", "Androidecordid");
            msgObj.put("operation", "trigger");
            msgObj.put("viewerid", CCAtlasClient.getInstance().getUserIdInPusher());
            msgObj.put("role", "talker");
            msgObj.put("data", msgObject);
            String userid = CCAtlasClient.getInstance().getUserIdInPusher();
            String liveId = CCAtlasClient.getInstance().getInteractBean().getLiveId();
            msgObj.put("msgid", liveId + "_" + userid + "_" + System.currentTimeMillis());
            msgObj.put("liveid", liveId);
            JSONObject json = new JSONObject();
            json.put("action", "trigger_operate_message");
            json.put("time", time);
            json.put("value", msgObj);
            json.put("roomId", CCAtlasClient.getInstance().getRoom().getRoomId());
            json.put("message_from", "android");

            CCAtlasClient.getInstance().sendDocPPTTrigger(json.toString());
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * 获取预览画笔区域宽度
     *
     * @return
     */
    public int getDrawWidth() {
        return mDocView.getWidth();
    }

    /**
     * 获取预览画笔区域高度
     *
     * @return
     */
    public int getDrawHeight() {
        return mDocView.getHeight();
    }

    /**
     * Dispatches a message's payload to the drawing layer by type: a JSONObject adds one stroke
     * record, a JSONArray a batch; null payloads and other types are ignored.
     */
    private final class DrawHandler extends Handler {

        DrawHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null mDocView means release() has run, so late messages are dropped here.
            if (mDocView == null || msg == null) { //handler中事件如果运行到该处，那么说明已释放
                Tools.log(TAG, "==mDocView==" + mDocView + "====msg" + msg);
                return;
            }

            if (msg != null && mDocView != null) {
                if (msg.obj != null) {
                    // 判断是 JSONObject 执行特定操作
                    if (msg.obj instanceof JSONObject) {
                        mDocView.drawContent((JSONObject) msg.obj);
                    } else if (msg.obj instanceof JSONArray) { // 判断是 JSONArray
                        mDocView.drawContent((JSONArray) msg.obj);
                    }
                }
            }
        }
    }
}
