// Stand-in for Play Feature Delivery's com.google.android.play.core.splitinstall.SplitInstallManagerFactory
// (split install can't run here: there is no Play Store to deliver modules).
package com.google.android.play.core.splitinstall;

import android.content.Context;

public final class SplitInstallManagerFactory {
    private static SplitInstallManager instance;

    private SplitInstallManagerFactory() {
    }

    public static synchronized SplitInstallManager create(Context context) {
        if (instance == null) {
            instance = new SplitInstallManager();
        }
        return instance;
    }
}
