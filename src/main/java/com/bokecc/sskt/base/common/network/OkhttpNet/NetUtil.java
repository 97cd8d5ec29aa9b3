/*
 * Tells whether the device's active network is usable, optionally requiring it to be Wi-Fi or
 * mobile, by querying Android's ConnectivityManager through the given Context. Each check looks
 * only at the active network. It returns false when the service is missing, there is no active
 * network, or the network reports itself unavailable.
 */
package com.bokecc.sskt.base.common.network.OkhttpNet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态管理工具
 */
public class NetUtil {
    private NetUtil() {
    }

    /**
     * Returns true for any connection type, as long as an active network exists and isAvailable()
     * is true.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only the active network's type, so it returns false while Wi-Fi is connected but
     * another network is the active one.
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            if (activeNetworkInfo != null
                    && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && activeNetworkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as isWifiAvailable, but matches TYPE_MOBILE; when Wi-Fi is the active network it
     * returns false even if mobile data is on.
     */
    public static boolean isMobileAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            if (activeNetworkInfo != null
                    && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                    && activeNetworkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }
}
