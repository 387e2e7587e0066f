package com.bralanor.coregame.common.monitoring;

import android.app.ActivityManager;

import java.util.List;

public final class ActivityManagerUtil {

    /**
     * pid 0 and maxNum 0 return every recorded exit for package packageName; needs API level 30 or higher.
     */
    public static List getHistoricalExitReasons(ActivityManager activityManager, String packageName) {
        return activityManager.getHistoricalProcessExitReasons(packageName, 0, 0);
    }
}
