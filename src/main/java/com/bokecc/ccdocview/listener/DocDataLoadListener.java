/*
 * Callback interface asking the implementer whether page data is waiting to be played.
 */
package com.bokecc.ccdocview.listener;

public interface DocDataLoadListener {

    /**
     * 请求等待播放的页面数据
     */
    public boolean haveWaitingData();

}
