/*
 * Asks AppOpsManager, without throwing, for the usage-stats op mode of a uid and package, and
 * returns that mode unchanged.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.appinsight;

import android.app.AppOpsManager;

public final class AppUsageChecker {

    public static int checkUsageStatsOp(AppOpsManager appOpsManager, int callerUid, String hostedPkg) {
        // The result is a mode code, not a boolean, so callers compare it with constants such as
        // AppOpsManager.MODE_ALLOWED.
        return appOpsManager.unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                callerUid,
                hostedPkg
        );
    }
}
