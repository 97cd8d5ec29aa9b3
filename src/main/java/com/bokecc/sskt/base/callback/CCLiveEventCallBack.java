package com.bokecc.sskt.base.callback;

import java.util.HashMap;

/**
 * Media-engine events that CCAtlasClient passes through unchanged.
 */
public interface CCLiveEventCallBack {
    /**
     * Keys and status values are the engine's own; none are defined here.
     */
    void onLiveEvent(int status, HashMap<String, String> hashMap);
}
