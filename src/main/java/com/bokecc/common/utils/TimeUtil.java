package com.bokecc.common.utils;

import java.util.Locale;

/**
 * Formats countdown times.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Seconds as minutes and seconds, for example 65 gives "01:05".
     */
    public static String formatNamed(int seconds) {
        // Minutes are not capped at 59: 3725 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
