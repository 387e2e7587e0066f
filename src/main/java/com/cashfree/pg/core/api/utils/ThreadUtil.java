/*
 * Posts runnables to the main thread through a new main-looper Handler, either at the end of the
 * queue, at the front ahead of pending messages, or after a delay in milliseconds.
 */
package com.cashfree.pg.core.api.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {

    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnUIThreadImmediate(Runnable runnable) {
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(runnable);
    }

    public static void runOnUIThreadWithDelay(Runnable runnable, int delayInMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayInMillis);
    }
}
