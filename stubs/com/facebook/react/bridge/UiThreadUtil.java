// Stand-in for React Native's UiThreadUtil (the RN runtime can't run on the JVM).
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

/**
 * Tests for the main looper's thread and posts to it through one handler, made on first use.
 */
public class UiThreadUtil {
    private static Handler mainHandler;

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void assertOnUiThread() {
        if (!isOnUiThread()) {
            throw new AssertionError("Expected to run on UI thread!");
        }
    }

    public static synchronized void runOnUiThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
