package com.bokecc.sskt.base.common.util;

import android.content.Context;

/**
 * Reads the app's stored settings (preferences file "cc_demo").
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "cc_demo";

    public static int getInt(Context context, String key, int defValue) {
        // Returns defValue when the key is absent; a non-int value stored under the key throws
        // ClassCastException.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
