package com.bokecc.common.log;

import com.bokecc.common.http.BaseRequest;
import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.common.log.model.XlogResult;
import com.bokecc.common.log.request.LogRequest;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK log managers: business id, SDK version and base parameters of their events.
 */
public abstract class CCLogManager {

    private static final String TICKET_URL = LogRequest.LOG_HOST + "/api/log/upload/ticket";

    protected String business;
    protected String sdkVer;
    protected HashMap<String, Object> baseParams;

    /**
     * Call before logging or uploading. business names the local log file and goes with the ticket
     * request.
     */
    public void init(String business, String version) {
        this.business = business;
        sdkVer = version;
    }

    /**
     * Keeps a copy, so later changes to the caller's map do not reach the events.
     */
    public void setBaseInfo(HashMap<String, Object> baseInfo) {
        baseParams = baseInfo == null ? null : new HashMap<>(baseInfo);
    }

    /**
     * One event with the base parameters, tried once.
     */
    public void log(HashMap<String, Object> logContent) {
        new LogRequest(business, sdkVer, baseParams, logContent, null);
    }

    /**
     * One event with the base parameters, tried up to maxCount times.
     */
    public void log(HashMap<String, Object> logContent, int maxCount) {
        new LogRequest(maxCount, business, sdkVer, baseParams, logContent, null);
    }

    /**
     * One self-contained event: sent as the caller built it, without the base parameters.
     */
    public void logReport(HashMap<String, Object> logContent) {
        new LogRequest(business, sdkVer, null, logContent, null);
    }

    /**
     * Uploads the local log file as prefix_android_(date-time).xlog and deletes it once the server
     * has it; the log server first issues the upload ticket. Without a file the callback gets
     * 9003.
     */
    protected void uploadXlog(String prefix, CCLogRequestCallback callback) {
        // Needs ApplicationData.init first, because getXlogFile reads globalContext.
        File file = LogRequest.getXlogFile(business);
        if (!file.exists()) {
            // callback must not be null here.
            callback.onFailure(9003, "File does not exist!");
            return;
        }
        // The ticket comes first, and the upload to its address follows in the callback.
        new XlogTicketRequest(business, new XlogUploadCallback(this, prefix, file, callback));
    }

    /**
     * Uploads a file under its own name and keeps it; the log server first issues the upload
     * ticket. A file gone by then gives the callback 9003.
     */
    public void uploadFile(File file, CCLogRequestCallback callback) {
        new XlogTicketRequest(business, new FileExistsUploadCallback(this, file, file.getName(), callback));
    }

    /**
     * Asks the log server where to upload a log file; the answer is
     * {"result":"OK","data":{"uploadUrl":".."}} and reaches the callback as an XlogResult.
     */
    private static class XlogTicketRequest extends BaseRequest implements RequestListener {

        private final CCLogRequestCallback callback;

        /**
         * Sent from the constructor. The object lives on through OkHttp's callback.
         */
        XlogTicketRequest(String business, CCLogRequestCallback callback) {
            this.callback = callback;
            HashMap<String, Object> params = new HashMap<>();
            params.put("business", business);
            onGet(TICKET_URL, params, this);
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            return new HashMap<>();
        }

        @Override
        protected Object parserTask(String responseString) throws Exception {
            return onParserBody(new JSONObject(responseString));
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
        public Object onParserBody(JSONObject jsonObject) throws Exception {
            JSONObject data = jsonObject.optJSONObject("data");
            // Anything but result OK with a data object fails the request with code -1, through
            // BaseRequest's catch around parserTask.
            if (!"OK".equals(jsonObject.optString("result")) || data == null) {
                throw new IOException("No upload ticket: " + jsonObject);
            }
            // getString throws when uploadUrl is missing, which fails the request the same way.
            return new XlogResult(data.getString("uploadUrl"));
        }

        @Override
        public void onRequestSuccess(Object body) {
            callback.onSuccess(body);
        }

        @Override
        public void onRequestFailed(int code, String msg) {
            callback.onFailure(code, msg);
        }

        @Override
        public void onRequestCancel() {

        }
    }
}
