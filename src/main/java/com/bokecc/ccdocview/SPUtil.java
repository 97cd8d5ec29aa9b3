/*
 * Wraps one private SharedPreferences file in a process-wide singleton with typed put and get
 * methods. Puts with a null or empty key are silently skipped and written with apply(), while gets
 * with such a key throw NullPointerException instead of returning the default. The one-argument
 * getters default to 0, 0, "" and false.
 */
package com.bokecc.ccdocview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bokecc.sskt.base.common.util.CCInteractSDK;

public class SPUtil {
    private SharedPreferences mPreferences;

    /**
     * The context comes from CCInteractSDK, so the SDK must hold a context before the first
     * getIntsance call; otherwise this throws during class initialization, and later calls cannot
     * initialize the holder either.
     */
    private SPUtil() {
        Context context = CCInteractSDK.getInstance().getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        mPreferences = context.getSharedPreferences("com_bokecc_sskt_base_sp", Context.MODE_PRIVATE);
    }

    /**
     * The holder class is initialized on the first getIntsance call, which creates the instance
     * lazily and once, under the JVM's class-initialization lock.
     */
    private static final class SingletonHolder {
        private static final SPUtil INSTANCE = new SPUtil();
    }

    public static SPUtil getIntsance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * apply() queues the write to disk in the background, so a get right after sees the new value
     * in memory while the file write may still be pending.
     */
    public void put(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void put(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void put(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * An empty key fails loudly here, while the put methods ignore the same key.
     */
    public int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException();
        }
        return mPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException();
        }
        return mPreferences.getLong(key, defaultValue);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException();
        }
        return mPreferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException();
        }
        return mPreferences.getBoolean(key, defaultValue);
    }
}
