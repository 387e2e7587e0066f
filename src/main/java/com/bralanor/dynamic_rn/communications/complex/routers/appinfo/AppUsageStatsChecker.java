/*
 * Asks AppOpsManager, without throwing, which mode the usage-stats app op has for a given uid and
 * package.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.appinfo;

import android.app.AppOpsManager;

public final class AppUsageStatsChecker {
    public static int checkUsageStatsOp(AppOpsManager appOpsManager, int uid, String packageName) {
        return appOpsManager.unsafeCheckOpNoThrow("android:get_usage_stats", uid, packageName);
    }
}
