/*
 * Builds PackageInfoFlags with no flags set, for flag-taking PackageManager lookups.
 */
package androidx.appcompat.app;

import android.content.pm.PackageManager;

public final class v {
    public static PackageManager.PackageInfoFlags a() {
        return PackageManager.PackageInfoFlags.of(0L);
    }
}
