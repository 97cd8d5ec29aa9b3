package com.bokecc.common.application;

import android.content.Context;

/**
 * Holds the application context for SDK code that has none of its own.
 */
public class ApplicationData {
    /**
     * Static, so code without the instance reaches it. It is null before init and after
     * onTerminate.
     */
    public static Context globalContext;

    private boolean sdkLog;

    private static class SingletonHolder {
        private static final ApplicationData instance = new ApplicationData();
    }

    public static ApplicationData getInstance() {
        return SingletonHolder.instance;
    }

    private ApplicationData() {
    }

    public void init(Context context, boolean sdkLog) {
        // Keeping the application context avoids holding on to an activity. The given context is
        // used only when that is null.
        globalContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.sdkLog = sdkLog;
    }

    /**
     * Whether the SDK writes its logs to logcat.
     */
    public boolean isSdkLog() {
        return sdkLog;
    }

    public void onTerminate() {
        globalContext = null;
    }
}
