package com.cashfree.pg.core.hidden.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Package facts the SDK reports with each payment.
 */
public final class CFPackageUtil {
    private CFPackageUtil() {
    }

    /**
     * The store that installed the app, or "" when unknown (sideloaded, or a lookup failure).
     */
    public static String getInstallerPackageName(Context context) {
        String installer = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = packageManager.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = packageManager.getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception ignored) {
        }
        return installer == null ? "" : installer;
    }
}
