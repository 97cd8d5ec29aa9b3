/*
 * Reads integer settings from the private cc_demo shared preferences file.
 */
package com.bokecc.cloudclass.demo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The demo's stored settings.
 */
public class SPUtil {
    private final SharedPreferences preferences;

    public SPUtil(Context context) {
        preferences = context.getSharedPreferences("cc_demo", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        // Gives defValue when the key is not stored.
        return preferences.getInt(key, defValue);
    }
}
