/*
 * Wraps one of two deferred UI actions in a Runnable, picked by an int code given at construction.
 * run() casts the stored target to whatever type that action needs.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo;

import android.view.Window;

import com.bralanor.dynamic_rn.rncore.controller.PokerController;

public final class LudoWindowRunnable implements Runnable {

    public final int action;
    public final Object target;

    public LudoWindowRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Code 0 needs a LudoWebViewActvity target and any other code needs a Window, so a
        // mismatched target throws ClassCastException when run.
        switch (this.action) {
            case 0:
                LudoWebViewActvity.showToast(
                    (LudoWebViewActvity) this.target);
                break;
            default:
                PokerController.applyWindowSettings((Window) this.target);
                break;
        }
    }
}
