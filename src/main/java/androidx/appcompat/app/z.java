/*
 * Wraps two platform calls: building ApplicationInfoFlags with a fixed flag value and registering
 * a back-invocation callback.
 */
package androidx.appcompat.app;

import android.content.pm.PackageManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class z {
    public static PackageManager.ApplicationInfoFlags a() {
        // The flag value is passed to of() as a constant.
        return PackageManager.ApplicationInfoFlags.of(128L);
    }

    public static void b(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // The priority is a constant, so every callback registered here gets the same priority.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
