/*
 * Holds a lazily created singleton that keeps one process-wide Context, starts and stops the SDK
 * with it, and wraps a base context so its resources use the language saved in preferences. init
 * must run before getContext returns anything but null.
 */
package com.bokecc.cloudclass.demo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bokecc.cloudclass.demo.util.SPUtil;
import com.bokecc.sskt.base.common.util.CCInteractSDK;

import java.util.Locale;

public class CCClassApplication {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private CCClassApplication() {
    }

    private static class SingletonHolder {
        public static CCClassApplication instance = new CCClassApplication();
    }

    public static CCClassApplication getInstance() {
        return SingletonHolder.instance;
    }

    public static Context getContext() {
        return context;
    }

    public void init(Context context) {
        CCClassApplication.context = context;
        CCInteractSDK.getInstance().init(CCClassApplication.context);
    }

    public void onTerminate() {
        CCInteractSDK.getInstance().onTerminate();
    }

    public Context attachBaseContext(Context context) {
        // A saved value of 0, or no saved value (the default is 0), selects Simplified Chinese;
        // any other number selects English.
        int language = new SPUtil(context).getInt("language", 0);
        Configuration configuration = context.getResources().getConfiguration();
        if (language == 0) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            configuration.locale = Locale.ENGLISH;
        }
        // API levels above N get a new context built from the configuration; older versions change
        // the shared Resources in place and return the same context.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            return context.createConfigurationContext(configuration);
        } else {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            context.getResources().updateConfiguration(configuration, displayMetrics);
            return context;
        }
    }
}
