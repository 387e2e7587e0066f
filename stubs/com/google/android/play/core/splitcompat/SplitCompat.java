// Stand-in for Play Feature Delivery's com.google.android.play.core.splitcompat.SplitCompat
// (split install can't run here). The dynamic feature modules are compiled into this build, so
// their code and resources are already on the context: there is nothing to add. What SplitCompat
// adds on a device is the splits' native libraries to the app's native library path; a device
// always has that path (ApplicationInfo.nativeLibraryDir, which SoLoader reads), this host leaves
// it unset, so install() names the splits' native-libraries folder there.
package com.google.android.play.core.splitcompat;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

public class SplitCompat {
    private SplitCompat() {
    }

    public static boolean install(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info != null && info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(context.getFilesDir(), "splitcompat/native-libraries").getPath();
        }
        return true;
    }
}
