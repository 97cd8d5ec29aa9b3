/*
 * Callback through which publish-stream statistics arrive as a CCPublicStream.
 */
package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.CCPublicStream;

/**
 * Publish stream statistics.
 */
public interface OnStreamStatsListener {
    void OnStreamStats(CCPublicStream info);
}
