/*
 * Reports the active connection as "WIFI", "MOBILE" or "NO". Any connected network that is not
 * Wi-Fi, not only cellular, is reported as "MOBILE".
 */
package com.zensaro.weishimei.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    /**
     * 当前网络类型：WIFI、MOBILE，没有网络时返回"NO"
     */
    public static String getNetConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NO";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
