package com.bralanor.coregame.common.monitoring;

import android.app.ActivityManager;

import java.util.List;

public final class ActivityManagerUtil {

    /**
     * pid 0 and maxNum 0 return every recorded exit for package str; needs API level 30 or higher.
     */
    public static List getHistoricalExitReasons(ActivityManager this_activityManager, String str) {
        return this_activityManager.getHistoricalProcessExitReasons(str, 0, 0);
    }
}
