package com.bokecc.common.log.request;

import com.bokecc.common.application.ApplicationData;
import com.bokecc.common.http.BaseRequest;
import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.common.log.CCLogRequestCallback;
import com.bokecc.common.utils.Tools;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one log event to the log server and keeps it locally if the server never takes it.
 */
public class LogRequest extends BaseRequest implements RequestListener {

    public static final String LOG_HOST = "https://logger-data.classroom-cloud.example";
    private static final String REPORT_URL = LOG_HOST + "/api/log/report";

    private final String business;
    private final HashMap<String, Object> params = new HashMap<>();
    private final CCLogRequestCallback callback;
    /**
     * Sends left, counting the current one: maxCount 3 sends up to three times. A maxCount of 0 or
     * less still sends once.
     */
    private int attemptsLeft;

    public LogRequest(String business, String sdkVer, HashMap<String, Object> baseParams,
                      HashMap<String, Object> logContent, CCLogRequestCallback callback) {
        this(1, business, sdkVer, baseParams, logContent, callback);
    }

    /**
     * The body is business, sdkVersion, platform and time, then the base parameters, then the
     * content; a later key replaces an earlier one. The request is sent from the constructor.
     */
    public LogRequest(int maxCount, String business, String sdkVer, HashMap<String, Object> baseParams,
                      HashMap<String, Object> logContent, CCLogRequestCallback callback) {
        this.business = business;
        this.callback = callback;
        this.attemptsLeft = maxCount;
        params.put("business", business);
        params.put("sdkVersion", sdkVer);
        params.put("platform", "android");
        // The time the event was made. It stays the same on every retry and in the kept line.
        params.put("time", System.currentTimeMillis());
        if (baseParams != null) {
            params.putAll(baseParams);
        }
        if (logContent != null) {
            params.putAll(logContent);
        }
        onPost(REPORT_URL, params, this);
    }

    /**
     * Local log file of a business: one JSON event a line.
     */
    public static File getXlogFile(String business) {
        // Example: business "x" gives cc_log_x.xlog in the app's files directory. Throws
        // NullPointerException while globalContext is null.
        return new File(ApplicationData.globalContext.getFilesDir(), "cc_log_" + business + ".xlog");
    }

    @Override
    protected Map<String, String> getRequestHeaders() {
        return new HashMap<>();
    }

    /**
     * Any 2xx answer means the server took the event; its body is passed on as is.
     */
    @Override
    protected Object parserTask(String responseString) {
        return responseString;
    }

    @Override
    protected void finishTask(Object responseObject) {
        onRequestSuccess(responseObject);
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object body) {
        return false;
    }

    @Override
    public Object onParserBody(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Object body) {
        if (callback != null) {
            callback.onSuccess(body);
        }
    }

    /**
     * Tries again while attempts are left; then keeps the event in the local log file and tells
     * the callback.
     */
    @Override
    public void onRequestFailed(int code, String msg) {
        // Example: maxCount 2 sends twice, then keeps the event.
        if (--attemptsLeft > 0) {
            // Retries at once, with no delay, reusing the same params and so the same time.
            onPost(REPORT_URL, params, this);
            return;
        }
        keep();
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    private void keep() {
        // Nothing is kept once the SDK has terminated and the context is gone.
        if (ApplicationData.globalContext == null) {
            return;
        }
        // Appends one line per event. uploadXlog later sends the whole file and deletes it.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(getXlogFile(business), true), "UTF-8")) {
            writer.write(new JSONObject(params).toString());
            writer.write('\n');
        } catch (IOException e) {
            Tools.handleException(e);
        }
    }
}
