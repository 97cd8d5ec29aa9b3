/*
 * Constants for the IM layer: version label, HTTP API base URL, socket log tag.
 */
package com.bokecc.sskt.base.im;

public class IMConfig {
    public static final String IM_VERSION = "0.1.4";

    public static final String HTTPTYPE = "https://";
    public static final String BASE_URL = "https://im-api.example";

    public static final String SOCKETLOG = "--socket--";
}
