/*
 * Registers one receiver on the given context for screen-on, screen-off and user-present
 * broadcasts, and passes each one to the listener given to begin. begin has to run before
 * unregisterListener, and the two calls must be made in pairs on the same context.
 */
package com.bokecc.room.drag.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the screen goes on or off and when the user unlocks it.
 */
public class ScreenListener {

    private Context context;
    private ScreenStateListener screenStateListener;

    /**
     * The receiver reads screenStateListener on every broadcast; begin sets the listener before it
     * registers the receiver, so the listener is set before any broadcast arrives.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenStateListener.onUserPresent();
            }
        }
    };

    public ScreenListener(Context context) {
        this.context = context;
    }

    public void begin(ScreenStateListener listener) {
        screenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
    }

    public void unregisterListener() {
        // Android throws IllegalArgumentException if the receiver is not registered, that is, when
        // begin has not been called or this method already ran.
        context.unregisterReceiver(screenReceiver);
    }

    /**
     * The screen state changes.
     */
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
