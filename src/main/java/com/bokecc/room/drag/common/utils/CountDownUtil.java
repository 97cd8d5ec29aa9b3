package com.bokecc.room.drag.common.utils;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Locks a control for a while after a click, then gives it back.
 */
public class CountDownUtil extends CountDownTimer {

    private View view;
    private CountDownListener listener;

    public CountDownUtil(long millisInFuture, long countDownInterval, View view, CountDownListener listener) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.listener = listener;
        // The control is dimmed when the timer is built, not when start() is called; if start() is
        // never called, it stays dimmed.
        HDUtil.setClickStatus(view, false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The control is restored before the listener runs, so the listener sees it enabled.
        HDUtil.setClickStatus(view, true);
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Told when the lock time has run out.
     */
    public interface CountDownListener {
        void onFinish();
    }
}
