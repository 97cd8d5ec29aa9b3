package com.bokecc.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Connectivity receiver that tells its listener when the network stays lost too long.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * 30 s of lost network before the listener is told.
     */
    private static final long DISCONNECT_TIMEOUT = 30000;

    private OnTimerConnectoListener listener;
    private Timer timer;

    /**
     * A lost network starts a timer whose end tells the listener, on the timer thread; a network
     * back in time cancels it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetUtils.isNetworkAvailable(context)) {
            cancelTimer();
        } else if (timer == null) {
            timer = new Timer("NetWorkStateReceiver");
            // Fires once; the timer stays set afterwards, so a further report needs a connected
            // broadcast in between.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Read once so that a clearListener between the check and the call cannot
                    // leave it null.
                    OnTimerConnectoListener current = listener;
                    if (current != null) {
                        current.onTimerDisConnected();
                    }
                }
            }, DISCONNECT_TIMEOUT);
        }
    }

    public void setOnTimerConnectoListener(OnTimerConnectoListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the listener and any pending timer.
     */
    public void clearListener() {
        listener = null;
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Told when the network has been lost for the whole timeout.
     */
    public interface OnTimerConnectoListener {
        void onTimerDisConnected();
    }
}
