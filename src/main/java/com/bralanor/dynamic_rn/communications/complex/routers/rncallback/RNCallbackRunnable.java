/*
 * Wraps one of two deferred activity actions in a Runnable, picked by an int code given at
 * construction. The action runs on the stored activity.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.rncallback;

import android.app.Activity;

import com.bralanor.dynamic_rn.rncore.ui.RNActivity;

public final class RNCallbackRunnable implements Runnable {

    public final int action;
    public final Activity activity;

    public RNCallbackRunnable(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Code 0 works on any Activity, but every other code casts to RNActivity and throws
        // ClassCastException for other activities.
        switch (this.action) {
            case 0:
                RNCallbackComplexEventRouter.applyWhiteBackground(this.activity);
                break;
            default:
                RNActivity.startKeepAliveService((RNActivity) this.activity);
                break;
        }
    }
}
