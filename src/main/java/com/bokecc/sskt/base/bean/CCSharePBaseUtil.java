package com.bokecc.sskt.base.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own stored values, such as the API domain under "severUrl".
 */
public class CCSharePBaseUtil {
    private SharedPreferences mPreferences;

    private static class SingletonHolder {
        /**
         * The holder class creates the instance lazily and thread-safely on the first getInstance
         * call.
         */
        private static final CCSharePBaseUtil INSTANCE = new CCSharePBaseUtil();
    }

    private CCSharePBaseUtil() {
    }

    public static CCSharePBaseUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must run before put or getString, because until then mPreferences is null and both throw
     * NullPointerException.
     */
    public void setCCSharePBaseUtil(Context context) {
        mPreferences = context.getSharedPreferences("cc_sskt_base_sp", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, but the new value is readable at once.
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getString(String key) {
        return mPreferences.getString(key, null);
    }
}
