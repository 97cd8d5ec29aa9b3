package com.bokecc.sskt.base.callback;

/**
 * Class (live) start and stop events.
 */
public interface OnClassStatusListener {
    /**
     * Neither call carries any data; read any details of the class separately.
     */
    void onStart();

    void onStop();
}
