// Stand-in for Play Feature Delivery's com.google.android.play.core.splitinstall.SplitInstallHelper
// (split install can't run here). The modules' native libraries belong to the Unity and React
// Native engines, which run here as stand-ins without native code, so there is nothing to load.
package com.google.android.play.core.splitinstall;

import android.content.Context;
import android.util.Log;

public class SplitInstallHelper {
    private SplitInstallHelper() {
    }

    public static void loadLibrary(Context context, String libName) {
        Log.d("SplitInstallHelper", "loadLibrary " + libName + ": no native code in the engine stand-ins");
    }
}
