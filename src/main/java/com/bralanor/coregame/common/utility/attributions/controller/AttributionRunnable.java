/*
 * Wraps one of two deferred actions in a Runnable, picked by type. Type 0 stores the string pair
 * first and second through NAEUtilityController.setPersistantParam. Any other type casts first to
 * class c from io.sentry.android.core.performance and second to Application, then hands both to
 * the main thread.
 */
package com.bralanor.coregame.common.utility.attributions.controller;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.s0;

public final class AttributionRunnable implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;

    public AttributionRunnable(Object first, Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                NAEUtilityController.INSTANCE.setPersistantParam((String) this.first, (String) this.second);
                return;
            default:
                io.sentry.android.core.performance.c metrics = (io.sentry.android.core.performance.c) this.first;
                Application application = (Application) this.second;
                io.sentry.android.core.performance.c instance = io.sentry.android.core.performance.c.n;
                // Posting to a Handler on the main looper makes the s0 object run later on the UI
                // thread, whatever thread called run.
                new Handler(Looper.getMainLooper()).post(new s0(metrics, application, 15));
                return;
        }
    }
}
