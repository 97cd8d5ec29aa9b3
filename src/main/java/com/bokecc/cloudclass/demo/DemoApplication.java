/*
 * Hands each application life-cycle step to the CCClassApplication singleton.
 */
package com.bokecc.cloudclass.demo;

import android.app.Application;
import android.content.Context;

/**
 * The application named in the manifest: hands its life cycle to CCClassApplication.
 */
public class DemoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // The base context goes through CCClassApplication first, so the context it returns
        // becomes this application's base.
        super.attachBaseContext(CCClassApplication.getInstance().attachBaseContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CCClassApplication.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        // CCClassApplication finishes its own work before the framework's termination runs.
        CCClassApplication.getInstance().onTerminate();
        super.onTerminate();
    }
}
