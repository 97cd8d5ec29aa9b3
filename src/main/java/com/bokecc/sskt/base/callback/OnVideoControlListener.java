package com.bokecc.sskt.base.callback;

/**
 * Video scale control messages.
 */
public interface OnVideoControlListener {
    /**
     * Both values are passed as strings.
     */
    void OnVideoControl(String operatorType, String scaleType);
}
