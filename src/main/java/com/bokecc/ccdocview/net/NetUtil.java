/*
 * Static checks of connectivity, each reading the currently active network. Each returns false
 * when the system service is absent, when no network is active or, for the typed checks, when the
 * active network is of another type. getActiveNetworkInfo needs the ACCESS_NETWORK_STATE
 * permission.
 */
package com.bokecc.ccdocview.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    private NetUtil() {
    }

    /**
     * 是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean net = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            net = netWorkInfo != null && netWorkInfo.isAvailable();
        }
        return net;
    }

    /**
     * wifi是否可用
     */
    public static boolean isWifiAvailable(Context context) {
        boolean net = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            // Only the active network counts, so while mobile data is active this returns false
            // even if Wi-Fi is connected.
            net = netWorkInfo != null && netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI && netWorkInfo.isAvailable();
        }
        return net;
    }

    /**
     * 移动数据是否可用
     */
    public static boolean isMobileAvailable(Context context) {
        boolean net = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            // Mirrors isWifiAvailable: true only when the active network is of mobile type and
            // available.
            net = netWorkInfo != null && netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE && netWorkInfo.isAvailable();
        }
        return net;
    }
}
