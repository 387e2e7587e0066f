package com.cashfree.pg.cf_analytics.event;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device state recorded with each analytics event.
 */
final class ContextUtils {
    private ContextUtils() {
    }

    /**
     * Available memory in bytes as text, or "" when it cannot be read.
     */
    static String getFreeRam(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return "";
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return String.valueOf(memoryInfo.availMem);
    }

    /**
     * The active network's type name (for example "WIFI"), or "NONE" when offline.
     */
    static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo == null ? "NONE" : networkInfo.getTypeName();
    }
}
