/*
 * Wraps one of two deferred UI actions in a Runnable, picked by an int code given at construction.
 * run() casts the stored target to the type that action needs.
 */
package com.bralanor.dynamic_rn.rncore.controller;

import android.app.Activity;
import android.view.Window;

import com.bralanor.dynamic_rn.utility.UiUtilitiesKt;

public final class ControllerRunnable implements Runnable {

    public final int action;
    public final Object target;

    public ControllerRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Code 0 needs a Window target and any other code needs an Activity, so a mismatched
        // target throws ClassCastException when run.
        switch (this.action) {
            case 0:
                LudoController.applyWindowSettings((Window) this.target);
                break;
            default:
                UiUtilitiesKt.refreshActivityLayout((Activity) this.target);
                break;
        }
    }
}
