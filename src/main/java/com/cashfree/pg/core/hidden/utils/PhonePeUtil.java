package com.cashfree.pg.core.hidden.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.cashfree.pg.core.api.CFSession;

import java.util.List;

public class PhonePeUtil {

    /**
     * Checks whether the PhonePe app resolves the UPI pay intent
     */
    public static boolean doesPhonePeAppSupportSDKLessWalletIntent(Context context, CFSession.Environment environment) {
        final String phonePePackage = getPhonePePackage(environment);
        final Uri uri = Uri.parse(String.format("%s://%s", "upi", "pay"));
        final Intent intent = new Intent();
        intent.setData(uri);

        final List activityList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activityList != null) {
            // Each resolver's package is compared with String.matches, using the resolved name as
            // the pattern. Null or empty names are skipped, and the first hit returns true.
            for (Object activity : activityList) {
                ResolveInfo info = (ResolveInfo) activity;
                final String packageName = info.activityInfo.packageName;
                if (packageName != null && !packageName.isEmpty()) {
                    if (phonePePackage.matches(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getPhonePePackage(CFSession.Environment environment) {
        // Only PRODUCTION maps to the production package; every other environment gets the sandbox
        // package.
        switch (environment) {
            case PRODUCTION:
                return URLConstants.PHONEPE_PACKAGE_PROD;
            default:
                return URLConstants.PHONEPE_PACKAGE_SANBOX;
        }
    }

    /**
     * Returns the phonePe version code
     */
    public static String getPhonePeVersionCode(Context context, CFSession.Environment environment) {
        final String phonePePackage = getPhonePePackage(environment);
        // -1 marks the app as not found, and it stays -1 only when getPackageInfo throws
        // NameNotFoundException.
        long phonePeVersion = -1l;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(phonePePackage, 1);
            // From Android P the long version code is used; older releases fall back to the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                phonePeVersion = packageInfo.getLongVersionCode();
            } else {
                phonePeVersion = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (phonePeVersion > -1) {
            return String.valueOf(phonePeVersion);
        }

        // If the app is not installed, the result is an empty string, not null.
        return "";
    }

}
