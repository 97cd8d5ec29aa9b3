package com.bokecc.sskt.base.callback;

/**
 * Document view listener; CCAtlasClient.setOnDocViewListener ignores it.
 */
public interface OnDocViewListener {
}
