package com.bokecc.sskt.base.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time formatting for IM messages.
 */
public class ToolsTemp {

    /**
     * The current time in ISO 8601 with milliseconds, in UTC, e.g. 2024-01-02T03:04:05.678Z.
     */
    public static String getLocalTimeISO8601() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The pattern writes a literal 'Z', so the zone must be UTC or the text would name the
        // wrong instant.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date());
    }
}
