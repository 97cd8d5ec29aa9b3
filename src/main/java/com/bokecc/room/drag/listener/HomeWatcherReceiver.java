package com.bokecc.room.drag.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the Home key, the recent-apps key and a long press on Home.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    /**
     * Values of the "reason" extra the system adds to ACTION_CLOSE_SYSTEM_DIALOGS; they are not
     * public constants.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    private HomeListener homeListener;

    public void setHomeListener(HomeListener homeListener) {
        this.homeListener = homeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, or for any other action, the broadcast is ignored.
        if (homeListener == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
            homeListener.onClick();
        } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            homeListener.onSwitchClick();
        } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
            homeListener.onLongClick();
        }
    }

    /**
     * Told which of the keys was pressed.
     */
    public interface HomeListener {
        /**
         * The Home key.
         */
        void onClick();

        /**
         * The recent-apps key.
         */
        void onSwitchClick();

        /**
         * A long press on Home.
         */
        void onLongClick();
    }
}
