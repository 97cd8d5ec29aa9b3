/*
 * Logging manager for the VOD SDK, kept as a single instance. It fixes the business code to "1001"
 * and stores the version in the inherited sdkVer. After the parent handles a report or base info
 * map, it overwrites any "business" entry in the caller's map.
 */
package com.bokecc.common.log;

import java.util.HashMap;

public class CCVodLogManager extends CCLogManager {

    private static class InstanceHolder {
        private final static CCVodLogManager INSTANCE = new CCVodLogManager();
    }

    protected CCVodLogManager() {
    }

    public static CCVodLogManager getInstance() {
        return CCVodLogManager.InstanceHolder.INSTANCE;
    }

    /**
     * SDK日誌初始化方法（CC Vod SDK）
     * @param version SDK版本號
     */
    public void init(String version) {
        init("1001", version);
    }

    @Override
    public void init(String business, String version) {
        // The business argument is ignored; init("x", v) still stores "1001".
        this.business = "1001";
        sdkVer = version;
    }

    @Override
    public void logReport(HashMap<String, Object> logContent) {
        // The parent receives the map before the rewrite, so it sees the caller's original
        // business value.
        super.logReport(logContent);
        if (logContent != null && !logContent.isEmpty() && logContent.containsKey("business")) {
            logContent.put("business", "1001");
        }
    }

    @Override
    public void setBaseInfo(HashMap<String, Object> baseInfo) {
        // As in logReport, the parent handles baseInfo first and the "1001" rewrite follows.
        super.setBaseInfo(baseInfo);
        if (baseInfo != null && !baseInfo.isEmpty() && baseInfo.containsKey("business")) {
            baseInfo.put("business", "1001");
        }
    }
}
