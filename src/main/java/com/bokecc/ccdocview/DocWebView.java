/*
 * Hosts a JavaScript-enabled WebView that loads a document page and drives it page by page: Java
 * calls page functions through loadJs, and the page calls back through the JavascriptHandler
 * bridge registered under the name "android". The page must report that it has finished loading
 * (DP_LOAD_COMPLETE) before history data is applied; until then setDocHistory holds the data. Each
 * page turn stores its data, sends it to the page and arms a delayed reload message on a Handler;
 * success callbacks cancel it, and repeated timeouts retry the same data until a third timeout
 * reports a retry failure. Load progress, errors and page-change completion go out to several
 * optional listeners and to a report call on CCAtlasClient.
 */
package com.bokecc.ccdocview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bokecc.ccdocview.listener.DocDataLoadListener;
import com.bokecc.ccdocview.listener.DocDataTriggerListener;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.CCAtlasClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DocWebView extends WebView {
    private static final String TAG = "DocWebView";
    private OnScrollListener onScrollListener;
    private String defaultBackgroundColor = "#FFFFFF";
    private String whiteColor = "#FFFFFF";
    private OnDpCompleteListener mOnDpCompleteListening;
    private OnPageChangeListener mInnerOnPageChangeListener;
    private DocDataLoadListener waitingDataListener;
    private DpLoadListener dpListener;
    private DocDataTriggerListener docDataTriggerListener;
    /**
     * Number of reload timeouts seen for the current page change; setPPTBackground, a successful
     * load, the waiting-data branch and DP_LOAD_COMPLETE without history all reset it to 0, while
     * a retry through pageChangeFunction keeps counting.
     */
    private int pageChangeLoadCount;
    /**
     * Checked by onTouchEvent only when tiggerEvent is false; together with canScroll it gates
     * every touch in that mode.
     */
    private boolean receiveEvent = true;
    /**
     * When true, onTouchEvent ignores receiveEvent and passes every event on, except moves while
     * canScroll is false.
     */
    private boolean tiggerEvent = false;
    /**
     * Defaults to false, so with tiggerEvent also false every touch is dropped until
     * setCanScroll(true) is called.
     */
    private boolean canScroll;
    /**
     * Last page-turn data sent to the page; the reload handler resends it on timeout and pptReport
     * reads its "value" object for each report.
     */
    private JSONObject currentJsonData;
    /**
     * One-shot listener that pageChangeFunction runs and then clears, so a report queued before
     * any page data exists fires once, with the first data that arrives.
     */
    private CurrentJsonDataListener currentJsonDataListener;

    public DocWebView(Context context) {
        super(context);
        initializeOptions();
    }

    public DocWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeOptions();
    }

    /**
     * Only stores the color; it is applied through setDocCss on the next image or animation
     * callback, or image error, not immediately.
     */
    public void setDocBackGroundColor(String defaultBackgroundColor) {
        this.defaultBackgroundColor = defaultBackgroundColor;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeOptions() {
        WebSettings webSettings = this.getSettings();
        //允许音视频自动播放
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptEnabled(true);               // Enable JavaScript
        webSettings.setSavePassword(false);                   // Turn off the password save prompt
        webSettings.setAllowFileAccess(false);                // Disable access to file system resources
        // Mixed-content mode exists from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The page is fetched without the HTTP cache on every load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);            //Turn off built-in zoom controls
        webSettings.setSupportZoom(false);                    //Close click zoom
        webSettings.setTextZoom(100);                         //Fixed webview font size
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
        CookieManager.getInstance().setAcceptCookie(true);
        // Starts as complete so that, before any page turn, isLoadComplete depends only on
        // isPageFinish; this runs after the field initializer that sets it false.
        isPageChangeComplete = true;

        // The page reaches the JavascriptHandler methods as window.android.<method>(...); those
        // calls arrive on a WebView background thread, not the UI thread.
        addJavascriptInterface(
                new JavascriptHandler(), // Execute the Java interface to be exposed to JavaScript
                "android");          // Name of the interface called by JavaScript
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (null != onScrollListener) {
            onScrollListener.onScroll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Trigger mode lets taps and other non-move events through even when scrolling is off, so
        // page elements stay clickable.
        if (this.tiggerEvent) {
            if (!this.canScroll && event.getAction() == MotionEvent.ACTION_MOVE) {
                return false;
            }
            return super.onTouchEvent(event);
        }
        if (!this.receiveEvent) {
            return false;
        }
        if (!this.canScroll) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Set the page turning data and restart the retry count
     */
    protected void setPPTBackground(final JSONObject currentJsonData, boolean isNeedCache) {
        log("--Load webview page turning data---");
        // A new page turn starts a fresh retry budget; the handler's retries call
        // pageChangeFunction directly so the count keeps growing.
        pageChangeLoadCount = 0;
        this.pageChangeFunction(currentJsonData);
    }

    /**
     * Page turning function
     */
    private void pageChangeFunction(final JSONObject currentJsonData) {
        this.currentJsonData = currentJsonData;
        // Runs the pending listener once with the new data and drops it, so later page turns do
        // not report again.
        if (null != this.currentJsonDataListener) {
            this.currentJsonDataListener.currentJsonData(this.currentJsonData);
            this.currentJsonDataListener = null;
        }
        // Marks a page change as in flight; only handleDocLoadSuccess or the third timeout set it
        // back to true.
        isPageChangeComplete = false;
        //开启延迟消息
        handler.removeMessages(PPT_RELOAD);
        log("-pageChangeData:" + currentJsonData.toString());
        this.setVisibility(View.VISIBLE);
        DocWebView.this.handler.sendEmptyMessageDelayed(PPT_RELOAD, DOC_RELOAD_TIME);
        // The data object is written out as a JavaScript object literal inside the call, e.g.
        // pageChange({"value":{...}}).
        loadJs("javascript:pageChange(" + currentJsonData.toString() + ")");

        if (null != mOnDpCompleteListening) {
            mOnDpCompleteListening.dpLoading();
        }
        if (null != dpListener) {
            dpListener.onDpLoad(CCDocLoadTypeLoading, 0, 0);
        }
    }

    @Deprecated
    public void setPPTHistory(JSONObject historyJson) {
        log("==Directly load ppt historical local animation==");
    }

    //    Directly load the local animation with the given data
    protected void setPPTDocBackground(final JSONObject currentData) {
        log("==Directly load ppt local animation==");
        this.setVisibility(View.VISIBLE);
        loadJs("javascript:animationChange(" + currentData.toString() + ")");
        if (null != mOnDpCompleteListening) {
            mOnDpCompleteListening.dpLoading();
        }
        if (null != dpListener) {
            dpListener.onDpLoad(CCDocLoadTypeLoading, 0, 0);
        }
    }

    //        Reset the WebViewClient and mark the page change as complete
    public void setNOPPTDocBackground() {
        log("==setNOPPTDocBackground==");
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        isPageChangeComplete = true;
    }

    //Load the dp page in display mode 1
    public void setDocBackground() {
        log("=Initialization document=setDocBackground==");
        this.setVisibility(View.VISIBLE);
        this.loadUrl("https://docs.example/dp.html?displayMode=" + 1 + "&t=" + 100);
        if (null != dpListener) {
            dpListener.onDpLoad(CCDocLoadTypeLoading, 0, 0);
        }
    }

    /**
     * Load the dp page with the given display mode on the UI thread
     *
     * @param mode display mode
     */
    public void setDocBackground(final int mode) {
        // The load is posted to the UI thread, so callers on other threads are supported; the
        // dpListener loading notice below runs before the posted load does.
        super.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DocWebView.this.setVisibility(View.VISIBLE);
                    DocWebView.this.loadUrl("https://docs.example/dp.html?displayMode=" + mode + "&t=" + 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (null != dpListener) {
            dpListener.onDpLoad(CCDocLoadTypeLoading, 0, 0);
        }
    }

    /**
     * Load webview history page turning data, or keep it until the dp page has finished loading
     */
    public void setDocHistory(final JSONObject currentJsonData) {
        log("==setDocHistory Load webview history page turning data==");
        isPageChangeComplete = false;
        // Before the page has reported DP_LOAD_COMPLETE, pageChange has nothing to run in, so the
        // data is kept and applied by the handler once that message arrives.
        if (!isPageFinish) {
            log("==dp No successful loading, wait for page turning data。。。");
            this.historyJsonObject = currentJsonData;
        } else {
            this.setPPTBackground(currentJsonData, false);
        }
    }

    /**
     * Set label load complete
     */
    public void setPageChangeComplete(boolean pageChangeComplete) {
        isPageChangeComplete = pageChangeComplete;
    }

    protected void setOnDpListner(DpLoadListener dpListner) {
        this.dpListener = dpListner;
    }

    /**
     * 是否接收触摸事件
     */
    public void needEvent(boolean can) {
        this.receiveEvent = can;
    }

    private void setCurrentJsonDataListener(CurrentJsonDataListener currentJsonDataListener) {
        this.currentJsonDataListener = currentJsonDataListener;
    }

    public void setTiggerEvent(boolean can) {
        this.tiggerEvent = can;
    }

    /**
     * Set document background color
     *
     * @param color color string
     */
    private void setDocBackgroundColor(final String color) {
        // JSONObject.quote turns the CSS text into a JavaScript string literal, escaping quotes
        // and the newline, e.g. "#FFFFFF" gives
        // setDocCss("background-color:#FFFFFF;\ndisplay:inline-block;").
        loadJs("javascript:window.setDocCss("
                + JSONObject.quote("background-color:" + color + ";\n" + "display:inline-block;") + ")");
    }

    /**
     * Triggered when the document has loaded successfully
     *
     * @param color Background color
     */
    private void handleDocLoadSuccess(String color) {
        pageChangeLoadCount = 0;
        isPageChangeComplete = true;
        log("isPageChangeComplete=======" + isPageChangeComplete);
        handler.removeMessages(PPT_RELOAD);
        this.setDocBackgroundColor(color);
        if (null != mInnerOnPageChangeListener) {
            mInnerOnPageChangeListener.onPageChange();
        }
    }

    /**
     * Callback trigger when loading failed
     */
    private void pageChangeException() {
        log("---pageChangeException--");
        if (null != mOnDpCompleteListening) {
            mOnDpCompleteListening.dpLoadError();
        }
    }

    /**
     * Send data to dp processing
     */
    void handleMediaData(String jsonStringId) {
        Tools.log("docMeida", "==handleMediaData==" + jsonStringId);
        String value = toJsValue(jsonStringId);
        if (value != null) {
            loadJs("javascript:mediaHandle(" + value + ")");
        }
    }

    /**
     * Schedule distribution data
     *
     * @param jsonObject Event param
     */
    void handlePPTTriggerData(String jsonObject) {
        Tools.log("docTrigger", "==handleTriggerData==" + jsonObject);
        String value = toJsValue(jsonObject);
        if (value != null) {
            loadJs("javascript:sendEvent(" + value + ")");
        }
    }

    /**
     * Parse a JSON text and write it back out as a JavaScript literal
     *
     * @param json JSON text
     * @return the literal, or null if the text is not JSON
     */
    private static String toJsValue(String json) {
        if (json == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
            return String.valueOf(value);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Call the method inside the html
     *
     * @param js js string
     */
    private void loadJs(final String js) {
        // Bridge callbacks call this from a background thread, and WebView script calls must run
        // on the UI thread, so off-main callers are posted to the view's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Before KitKat evaluateJavascript does not exist, so a javascript: URL is loaded
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(js, null);
            } else {
                loadUrl(js);
            }
        } else {
            DocWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        evaluateJavascript(js, null);
                    } else {
                        loadUrl(js);
                    }
                }
            });
        }
    }

    public interface OnDpCompleteListener {
        //正常加载完成
        // Normal loading is complete
        void dpLoadComplete(int index, int count);

        //正常加载 错误
        //Normal load error
        void dpLoadError();

        //正常 带动画加载完成
        //Normal with animation loading is complete
        void dpAnimationChange(int value);

        void dpLoading();
    }

    protected interface OnPageChangeListener {
        void onPageChange();
    }

    /**
     * Data loading complete
     */
    protected interface DpLoadListener {
        void onDpLoad(int loadType, int index, int count);
    }

    protected interface OnScrollListener {
        void onScroll();
    }

    public void setOnDpCompleteListener(OnDpCompleteListener monDpCompleteListening) {
        this.mOnDpCompleteListening = monDpCompleteListening;
    }

    /**
     * Wait per page-change attempt before the PPT_RELOAD message fires, in milliseconds.
     */
    private static final long DOC_RELOAD_TIME = 5000;
    /**
     * Load
     */
    protected static final int CCDocLoadTypeLoading = 1;
    /**
     * 页面加载完成等待数据
     * Page load complete wait data
     */
    protected static final int CCDocLoadTypeComplete = 2;
    /**
     * 页面加载 错误
     * Page load error
     */
    protected static final int CCDocLoadTypeErrorDp = 3;
    /**
     * 图片加载错误
     */
    protected static final int CCDocLoadTypeErrorImage = 4;
    /**
     * 动画加载错误
     */
    protected static final int CCDocLoadTypeErrorAnimation = 5;
    /**
     * 白板加载错误
     */
    protected static final int CCDocLoadTypeErrorWB = 6;
    /**
     * 重试加载失败
     */
    protected static final int CCDocLoadTypeRetryFail = 7;

    // Message Send / Receive
    private static final int PPT_RELOAD = 1;
    private static final int DP_LOAD_COMPLETE = 2;
    //记录页面加载是否成功
    //Whether the dp page has finished loading
    private boolean isPageFinish;
    private JSONObject historyJsonObject;
    /**
     * Volatile because the bridge thread writes it through handleDocLoadSuccess while the handler
     * thread and isLoadComplete read it.
     */
    private volatile boolean isPageChangeComplete = false;
    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * view; the reload and page-ready messages are handled there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == PPT_RELOAD) {
                log("After 3 seconds, it is not loaded");
                // 判断等待队列的数据
                if (null != waitingDataListener && waitingDataListener.haveWaitingData()) {
                    pageChangeLoadCount = 0;
                    if (mInnerOnPageChangeListener != null) {
                        log("After 3 seconds, there is unloaded data, enter the callback function");
                        mInnerOnPageChangeListener.onPageChange();
                    }
                } else if (!isPageChangeComplete) {
                    pageChangeLoadCount++;
                    // Trace: the first timeout makes the count 1 and resends, the second makes it
                    // 2 and resends, the third reaches 3, marks the change complete, lets the
                    // listener move on and reports CCDocLoadTypeRetryFail.
                    if (pageChangeLoadCount >= 3) {
                        isPageChangeComplete = true;
                        log("Three seconds later, three failed to load, stop loading。。。");
                        if (null != mInnerOnPageChangeListener) {
                            mInnerOnPageChangeListener.onPageChange();
                        }
                        if (null != dpListener) {
                            dpListener.onDpLoad(CCDocLoadTypeRetryFail, 0, 0);
                        }
                    } else {
                        if (null != currentJsonData) {
                            log("Three seconds, the load is abnormal, try the " + (pageChangeLoadCount + 1) + " time load");
                            pageChangeFunction(currentJsonData);
                        }
                    }
                }
            } else if (msg.what == DP_LOAD_COMPLETE) {
                // The page finished loading, so isPageFinish now lets setDocHistory apply data
                // directly; held history, if any, is loaded as a fresh page turn.
                setVisibility(VISIBLE);
                isPageFinish = true;
                if (null != historyJsonObject) {
                    log("--There is historical data---");
                    setPPTBackground(historyJsonObject, false);
                } else {
                    log("--No historical data---");
                    pageChangeLoadCount = 0;
                    if (null != mInnerOnPageChangeListener) {
                        log("enter the callback function");
                        mInnerOnPageChangeListener.onPageChange();
                    }
                }
            }
            return true;
        }
    });

    @Override
    protected void onDetachedFromWindow() {
        // Clearing all messages stops a pending reload from calling pageChangeFunction on a view
        // that has left the window.
        handler.removeCallbacksAndMessages(null);
        log("--handler.removeCallbacksAndMessages--");
        super.onDetachedFromWindow();
    }

    public boolean isLoadComplete() {
        // True only when the page has loaded and no page change is still pending.
        return isPageFinish && isPageChangeComplete;
    }

    protected void setOnPageChangeListener(OnPageChangeListener monPageChangeListening) {
        log("--setOnPageChangeListener--");
        this.mInnerOnPageChangeListener = monPageChangeListening;
    }

    protected void setScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private void log(String message) {
        Tools.log(TAG, message);
    }

    /**
     * Each method is called by page script; they run on the WebView's bridge thread, so state
     * changes that need the handler's thread go through handler messages and script calls go
     * through loadJs.
     */
    class JavascriptHandler {
        /**
         * The dp page has finished loading
         */
        @JavascriptInterface
        public void dpLoadComplete() {
            Tools.logw(TAG, "-JavascriptInterface-dp Successfully loaded---");
            // The state change is handed to the handler so isPageFinish and the history replay run
            // on the handler's thread, not the bridge thread.
            handler.sendEmptyMessage(DP_LOAD_COMPLETE);
            if (null != dpListener) {
                dpListener.onDpLoad(CCDocLoadTypeComplete, 0, 0);
            }

            // With no page data yet there is nothing to read report fields from, so the report
            // waits for the first pageChangeFunction call.
            if (currentJsonData != null) {
                pptReport(currentJsonData, "241", "");
            } else {
                setCurrentJsonDataListener(new CurrentJsonDataListener() {
                    @Override
                    public void currentJsonData(JSONObject currentJsonData) {
                        pptReport(currentJsonData, "241", "");
                    }
                });
            }
        }

        /**
         * Animation complete
         */
        @JavascriptInterface
        public void dpAnimateComplete(Object pageNum) {
            log("-JavascriptInterface-Animation complete---");
        }

        /***
         * Partial animation loaded
         */
        @JavascriptInterface
        public void dpAnimateLoadComplete(int index, int count) {
            log("-JavascriptInterface-Partial animation is loaded----");
            if (null != mOnDpCompleteListening) {
                mOnDpCompleteListening.dpLoadComplete(index, count);
            }
            if (null != dpListener) {
                dpListener.onDpLoad(CCDocLoadTypeComplete, index, count);
            }
            // Unlike the image and whiteboard callbacks, this one only recolors; it leaves the
            // reload timer and isPageChangeComplete as they are, which animationSliderChange
            // handles.
            DocWebView.this.setDocBackgroundColor(defaultBackgroundColor);
            pptReport(currentJsonData, "243", "");
        }

        /**
         * Partial graph is loaded
         */
        @JavascriptInterface
        public void dpImageLoadComplete(int index, int count) {
            DocWebView.this.log("-JavascriptInterface-dpImageLoadComplete---");
            if (null != mOnDpCompleteListening) {
                mOnDpCompleteListening.dpLoadComplete(index, count);
            }
            if (null != dpListener) {
                dpListener.onDpLoad(CCDocLoadTypeComplete, index, count);
            }

            handleDocLoadSuccess(defaultBackgroundColor);
            pptReport(currentJsonData, "242", "");
        }

        /**
         * The whiteboard is loaded
         */
        @JavascriptInterface
        public void dpwhiteBoardComplete(int index, int count) {
            DocWebView.this.log("=JavascriptInterface=dpwhiteBoardComplete==");
            // Whiteboard pages use white, not the configurable background color.
            handleDocLoadSuccess(whiteColor);
            if (null != mOnDpCompleteListening) {
                mOnDpCompleteListening.dpLoadComplete(index, count);
            }
            if (null != dpListener) {
                dpListener.onDpLoad(CCDocLoadTypeComplete, index, count);
            }
            pptReport(currentJsonData, "244", "");
        }

        /**
         * 正常 带动画加载完成
         * Normal with animation loading is complete
         */
        @JavascriptInterface
        public void animationSliderChange(int value) {
            log("=JavascriptInterface=animationSliderChange==" + value);
            if (null != mOnDpCompleteListening) {
                mOnDpCompleteListening.dpAnimationChange(value);
            }
            handleDocLoadSuccess(defaultBackgroundColor);
        }

        /**
         * Images loaded with errors, set the default background color
         */
        @JavascriptInterface
        public void dpImageLoadError(String error) {
            log("=JavascriptInterface=dpImageLoadError==");
            // Notifies OnDpCompleteListener of the error, while the page still gets the background
            // color so the area is filled.
            pageChangeException();
            DocWebView.this.setDocBackgroundColor(defaultBackgroundColor);
            String report = TextUtils.isEmpty(error) ? "" : error;
            pptReport(currentJsonData, "442", report);
            if (null != dpListener) {
                dpListener.onDpLoad(CCDocLoadTypeErrorImage, 0, 0);
            }
        }

        /**
         * Load Animation Errors
         */
        @JavascriptInterface
        public void dpAnimateLoadError(String error) {
            log("-JavascriptInterface-dpAnimateLoadError:" + error);
            String report = TextUtils.isEmpty(error) ? "" : error;
            pptReport(currentJsonData, "443", "");

            if (null != dpListener) {
                dpListener.onDpLoad(CCDocLoadTypeErrorAnimation, 0, 0);
            }
        }

        /**
         * Error setting background color to white
         * Load Whiteboard Error
         */
        @JavascriptInterface
        public void dpwhiteBoardError(String error) {
            log("=JavascriptInterface=dpwhiteBoardError==");
            String report = TextUtils.isEmpty(error) ? "" : error;
            pptReport(currentJsonData, "444", report);
            pageChangeException();
            DocWebView.this.setDocBackgroundColor(whiteColor);
            if (null != dpListener) {
                dpListener.onDpLoad(CCDocLoadTypeErrorWB, 0, 0);
            }
        }

        //加载失败
        //The dp page failed to load
        @JavascriptInterface
        public void dpLoadError() {
            pptReport(currentJsonData, "441", "");
            DocWebView.this.log("-JavascriptInterface-dpLoadError:");
            if (null != mOnDpCompleteListening) {
                mOnDpCompleteListening.dpLoadError();
            }
            if (null != dpListener) {
                dpListener.onDpLoad(CCDocLoadTypeErrorDp, 0, 0);
            }
        }

        /**
         * Forward the trigger callback data from the page
         */
        @JavascriptInterface
        public void sendEventCallback(String json) {
            log("-JavascriptInterface-mediaHandleCallback:" + json);
            if (null != docDataTriggerListener) {
                docDataTriggerListener.triggerData(json);
            }
        }
    }

    protected void setWaitingDataListener(DocDataLoadListener waitingDataListener) {
        this.waitingDataListener = waitingDataListener;
    }

    protected void setDocDataTriggerListener(DocDataTriggerListener docDataTriggerListener) {
        this.docDataTriggerListener = docDataTriggerListener;
    }

    /**
     * Builds a report from the "value" object of the page data; if that object is missing,
     * getJSONObject throws, the exception is caught below, and nothing is reported.
     */
    private void pptReport(JSONObject report, String action, String errorMsg) {
        try {
            if (report != null) {
                JSONObject jsonObject = report.getJSONObject("value");
                String msgid = jsonObject.optString("msgid");
                // optString returns "" for a missing key, so an absent msgid or roomId falls back
                // to the last value held by CCAtlasClient.
                if (msgid == null || msgid.length() == 0) {
                    msgid = CCAtlasClient.getInstance().getLastPPtMsgId();
                }
                String docid = jsonObject.optString("docid");
                String fileName = jsonObject.optString("fileName");
                int page = jsonObject.optInt("page");
                int mode = jsonObject.optInt("mode");
                // Any mode other than 2 is sent as 1, e.g. a missing mode reads as 0 and becomes
                // 1.
                if (mode != 2) {
                    mode = 1;
                }
                int step = jsonObject.optInt("step");
                String room_Id = jsonObject.optString("roomId");
                if (TextUtils.isEmpty(room_Id)) {
                    room_Id = CCAtlasClient.getInstance().getLastPPtDocRoomId();
                }
                CCAtlasClient.getInstance().pptReport(msgid, docid, fileName, page, mode, step, room_Id, action, errorMsg);
            } else {
                Log.e(TAG, "pagechange data is null !");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets dpLoadComplete hold its report until pageChangeFunction supplies the first page data.
     */
    private interface CurrentJsonDataListener {
        void currentJsonData(JSONObject currentJsonData);
    }
}
