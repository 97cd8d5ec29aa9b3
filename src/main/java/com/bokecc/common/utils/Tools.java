package com.bokecc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bokecc.common.application.ApplicationData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers of the SDK.
 */
public class Tools {

    private static final String TAG = "CCClassSDK";
    private static final Random RANDOM = new Random();
    /**
     * Shared by every caller in the app, so a click anywhere blocks clicks everywhere for the
     * interval. Starting at 0 makes the first call return false.
     */
    private static long lastClickTime;

    private Tools() {
    }

    public static String getString(int resId) {
        // ApplicationData.globalContext must be set before the helpers that read it; a null
        // context throws.
        return ApplicationData.globalContext.getString(resId);
    }

    public static void log(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logd(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logi(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void logw(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void loge(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /**
     * Logs a plain message under the SDK tag.
     */
    public static void handleException(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    public static void handleException(Exception e) {
        handleException(TAG, e);
    }

    public static void handleException(String tag, Exception e) {
        // Logs the full stack trace. Android gives an empty string for a chain containing an
        // UnknownHostException.
        print(Log.ERROR, tag, Log.getStackTraceString(e));
    }

    /**
     * Writes to logcat only when the SDK was initialised with logging on.
     */
    private static void print(int priority, String tag, String msg) {
        if (ApplicationData.getInstance().isSdkLog()) {
            // String.valueOf turns a null message into "null"; Log.println throws on null.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    /**
     * Shows a short toast; may be called from any thread.
     */
    public static void showToast(String msg) {
        showToast(msg, false);
    }

    public static void showToast(int resId, boolean isLong) {
        showToast(getString(resId), isLong);
    }

    /**
     * Shows a toast on the main thread, long when isLong is true; may be called from any thread.
     */
    public static void showToast(final String msg, final boolean isLong) {
        // The context is read at call time, before the post.
        final Context context = ApplicationData.globalContext;
        // Even on the main thread, the toast shows on a later pass of the loop.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int getScreenWidth() {
        // Same as DensityUtil.getWidth, read through the application context.
        return ApplicationData.globalContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ApplicationData.globalContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dipToPixel(float dip) {
        // Same rounding as DensityUtil.dp2px.
        return (int) (dip * ApplicationData.globalContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * versionName of the app, "" when the package manager does not know it.
     */
    public static String getVersionName() {
        Context context = ApplicationData.globalContext;
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getAndroidID() {
        // Since Android 8 the value differs per app signing key and per user.
        return Settings.Secure.getString(ApplicationData.globalContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Bitmap getBitmapFormId(int resId) {
        // Null when the resource is not a decodable image.
        return BitmapFactory.decodeResource(ApplicationData.globalContext.getResources(), resId);
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token works whichever view holds the focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * A string of count random decimal digits.
     */
    public static String getRandom(int count) {
        // Kept as a string so that leading zeros survive, for example "0071" for count 4. Count 0
        // gives "", and a negative count throws.
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append(RANDOM.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * For example 4096 gives "0x1000".
     */
    public static String intToHex(int value) {
        // Lower case and unpadded; negatives give two's complement, so -1 gives "0xffffffff".
        return "0x" + Integer.toHexString(value);
    }

    /**
     * True when the previous click that got false was less than interval ms ago.
     */
    public static synchronized boolean isFastDoubleClick(int interval) {
        long now = System.currentTimeMillis();
        // A call that returns true does not move lastClickTime. With interval 500, clicks at 0,
        // 300 and 600 ms give false, true, false.
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Local date and time for file names, for example 20240131154502.
     */
    public static String getCurrentDateTime() {
        // A new formatter per call, as SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * Local time of day of a millisecond timestamp, for example 15:45:02.
     */
    public static String getTimeLongToString(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * A duration in milliseconds as minutes and seconds, for example 125000 gives "02:05".
     */
    public static String getTimeStrmmss(long millis) {
        // Truncated to whole seconds: 125999 also gives "02:05".
        return TimeUtil.formatNamed((int) (millis / 1000));
    }

    /**
     * Filled rectangle with corners rounded by radius dp.
     */
    public static Drawable getGradientDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // radius is in dp and is converted to pixels here.
        drawable.setCornerRadius(dipToPixel(radius));
        return drawable;
    }

    /**
     * As getGradientDrawable(color, radius), with a border of strokeWidth dp in strokeColor.
     */
    public static Drawable getGradientDrawable(int color, int radius, float strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dipToPixel(radius));
        // The stroke width is rounded to whole pixels.
        drawable.setStroke(dipToPixel(strokeWidth), strokeColor);
        return drawable;
    }
}
