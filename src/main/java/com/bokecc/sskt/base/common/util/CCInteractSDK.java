/*
 * Process-wide entry point that is set up by calling init with a Context. init records crash info,
 * initialises application data and the HTTP client, registers the audio-routing receiver, and on
 * newer platforms installs a VM policy. The Context is held only weakly, so getContext returns
 * null before init or after the Context is collected. onTerminate passes shutdown on to
 * ApplicationData.
 */
package com.bokecc.sskt.base.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.StrictMode;

import com.bokecc.common.application.ApplicationData;
import com.bokecc.common.crash.CCCrashManager;
import com.bokecc.sskt.base.BuildConfig;
import com.bokecc.sskt.base.common.network.OkhttpNet.OKHttpUtil;

import java.lang.ref.WeakReference;

public class CCInteractSDK {
    private WeakReference<Context> mReference;

    /**
     * The holder class creates the instance when getInstance is first called, and class loading
     * makes that creation happen only once.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        public static CCInteractSDK instance = new CCInteractSDK();

    }

    public static CCInteractSDK getInstance() {
        return SingletonHolder.instance;
    }

    private CCInteractSDK() {

    }

    public void init(Context context) {
        // Only a weak reference is kept, so callers of getContext must handle null.
        mReference = new WeakReference<>(context);
        CCCrashManager.getInstance().setBaseInfo("3001", "6.9.8");
        ApplicationData.getInstance().init(context, BuildConfig.sdkLog);
        OKHttpUtil.init();
        // Call audio follows headsets plugged in or out and Bluetooth audio as they come and go.
        IntentFilter audio = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        audio.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        audio.addAction(AudioManager.ACTION_HEADSET_PLUG);
        // Each call to init registers a new receiver instance on the given Context.
        context.registerReceiver(new CCBroadcastReceiver(), audio);
        // On API 19 and above, the VM policy is replaced with one built from a fresh builder.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();

        }

    }

    public Context getContext() {
        return mReference == null ? null : mReference.get();
    }

    public void onTerminate() {
        ApplicationData.getInstance().onTerminate();
    }
}
