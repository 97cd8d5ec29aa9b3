package com.bokecc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

/**
 * Screen sizes and dp conversion.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26, and 3 dp gives 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Width in pixels of the area apps draw in.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height in pixels of the area apps draw in.
     */
    public static int getHeight(Context context) {
        // System bars are left out here; getRealHeight includes them.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Full size of the display, system bars included: x is the width, y the height.
     */
    public static Point getRealHeight(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }
}
