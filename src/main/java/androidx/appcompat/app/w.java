/*
 * Wraps a few PackageManager and Intent calls: empty ApplicationInfoFlags, a typed Messenger extra
 * and a package lookup.
 */
package androidx.appcompat.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;

public final class w {
    public static PackageManager.ApplicationInfoFlags a() {
        return PackageManager.ApplicationInfoFlags.of(0L);
    }

    public static Object c(Intent intent) {
        // The typed lookup returns null when the extra is absent.
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static void d(PackageManager packageManager, String packageName, PackageManager.PackageInfoFlags packageInfoFlags)
            throws PackageManager.NameNotFoundException {
        // The PackageInfo is discarded; a missing package shows up only as the thrown
        // NameNotFoundException.
        packageManager.getPackageInfo(packageName, packageInfoFlags);
    }
}
