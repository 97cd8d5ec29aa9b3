package com.bokecc.sskt.base.callback;

/**
 * Stream network-stats listener; CCAtlasClient.setOnStreamNetStatsListener ignores it.
 */
public interface OnStreamNetStatsListener {
}
