/*
 * Logging manager for the live SDK, kept as a single instance. It pins the business code to "2001"
 * and keeps the SDK version. Each log call builds a LogRequest from that code, the version, the
 * inherited baseParams and the caller's map, so init should run before logging.
 */
package com.bokecc.common.log;

import com.bokecc.common.log.request.LogRequest;

import java.util.HashMap;

public class CCLiveLogManager extends CCLogManager {

    private String sdkVer;

    /**
     * Holder class: INSTANCE is created once, when getInstance first loads this class.
     */
    private static class InstanceHolder {
        private final static CCLiveLogManager INSTANCE = new CCLiveLogManager();
    }

    protected CCLiveLogManager() {
    }

    public static CCLiveLogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * SDK日誌初始化方法（CC Live SDK）
     *
     * @param version SDK版本號
     */
    public void init(String version) {
        init("2001", version);
    }

    @Override
    public void init(String business, String version) {
        // The business argument is ignored, so even init("x", v) stores "2001".
        this.business = "2001";
        // Stays null until init runs, and log then passes null as the version.
        sdkVer = version;
    }

    @Override
    public void log(HashMap<String, Object> logContent) {
        // Only an existing "business" key is overwritten; a map without it is sent as given.
        if ((logContent != null && !logContent.isEmpty()) && logContent.containsKey("business")) {
            logContent.put("business", "2001");
        }
        new LogRequest("2001", sdkVer, baseParams, logContent, null);
    }

    @Override
    public void log(HashMap<String, Object> logContent, int maxCount) {
        if ((logContent != null && !logContent.isEmpty()) && logContent.containsKey("business")) {
            logContent.put("business", "2001");
        }
        // Same as log(map), with maxCount passed to LogRequest as its first argument.
        new LogRequest(maxCount, "2001", sdkVer, baseParams, logContent, null);
    }
}
