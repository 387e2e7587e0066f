/*
 * Wraps one of two deferred webview or activity actions in a Runnable, picked by an int code given
 * at construction. run() casts the stored target accordingly.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.webview;

import android.app.Activity;

import com.bralanor.dynamic_rn.utility.UiUtilitiesKt;

public final class WebviewCleanupRunnable implements Runnable {

    public final int action;
    public final Object target;

    public WebviewCleanupRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Code 0 needs an RNFullScreenWebviewUtility target and any other code needs an Activity,
        // so a mismatched target fails with ClassCastException.
        switch (this.action) {
            case 0:
                RNFullScreenWebviewUtility.showAHH((RNFullScreenWebviewUtility) this.target);
                break;
            default:
                UiUtilitiesKt.dpToPx((Activity) this.target);
                break;
        }
    }
}
