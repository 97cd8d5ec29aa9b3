package com.bokecc.sskt.base.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Device and app facts for the base-info report.
 */
public class SysUtils {

    /**
     * Android release, API level, maker and model, e.g. "Android 14 (34) Google Pixel 7".
     */
    public static String getSystemInfo() {
        // The values are read on each call; maker and model may themselves contain spaces.
        return "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ") "
                + Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Whether the app holds RECORD_AUDIO.
     */
    public static boolean checkAudioPermission(Context context) {
        // The check uses this process's pid and uid, so it answers for the app itself, at the
        // moment of the call.
        return context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The app's versionName, or "" when the package cannot be looked up.
     */
    public static String getVerName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none, and that also gives "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
