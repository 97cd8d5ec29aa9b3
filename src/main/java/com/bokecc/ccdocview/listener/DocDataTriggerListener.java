/*
 * Callback interface that passes a message string to the implementer so a page starts playing.
 */
package com.bokecc.ccdocview.listener;

public interface DocDataTriggerListener {

    /**
     * 让页面开始播放
     */
    public void triggerData(String msg);

}
