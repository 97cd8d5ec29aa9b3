package com.bokecc.common.utils;

import com.bokecc.common.application.ApplicationData;

/**
 * Static helpers of the SDK.
 */
public class Tools {

    private Tools() {
    }

    public static String getString(int resId) {
        return ApplicationData.globalContext.getString(resId);
    }
}
