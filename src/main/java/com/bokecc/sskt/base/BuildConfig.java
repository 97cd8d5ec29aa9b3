package com.bokecc.sskt.base;

/**
 * Build switches of the SDK.
 */
public final class BuildConfig {
    /**
     * Whether the SDK writes its log.
     */
    public static final boolean sdkLog = true;
}
