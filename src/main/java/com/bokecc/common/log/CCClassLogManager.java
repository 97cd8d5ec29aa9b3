package com.bokecc.common.log;

import com.bokecc.common.log.request.LogRequest;

import java.util.HashMap;

/**
 * Log manager of the class SDK: named events with result code and elapsed time.
 */
public class CCClassLogManager extends CCLogManager {

    private static class InstanceHolder {
        private final static CCClassLogManager INSTANCE = new CCClassLogManager();
    }

    protected CCClassLogManager() {
    }

    public static CCClassLogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void log(String event, int code, long startTime, int maxCount, HashMap<String, Object> params) {
        log(event, code, startTime, maxCount, params, null);
    }

    /**
     * Adds event and code to params; a startTime above 0 adds the milliseconds since then as
     * responseTime. The event is tried up to maxCount times.
     */
    public void log(String event, int code, long startTime, int maxCount, HashMap<String, Object> params,
                    CCLogRequestCallback callback) {
        // params is changed in place and must not be null. event and code replace any keys of
        // those names the caller put.
        params.put("event", event);
        params.put("code", code);
        if (startTime > 0) {
            // Example: startTime 1000 and a current time of 1450 give responseTime 450.
            params.put("responseTime", System.currentTimeMillis() - startTime);
        }
        // The request sends itself from its constructor, so nothing needs to keep the object.
        new LogRequest(maxCount, business, sdkVer, baseParams, params, callback);
    }

    /**
     * Uploads the events the log server did not take, as prefix_android_(date-time).xlog.
     */
    public void reportLogInfo(String prefix, CCLogRequestCallback callback) {
        uploadXlog(prefix, callback);
    }
}
