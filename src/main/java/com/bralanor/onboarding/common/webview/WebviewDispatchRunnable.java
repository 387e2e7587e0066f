/*
 * Runs one UI action on a stored target, chosen by kind: 0 runs runLoadHidingScript, any other
 * value runs runHideLoader.
 */
package com.bralanor.onboarding.common.webview;

import com.bralanor.onboarding.login.ui.LoginActivity;

public final class WebviewDispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public WebviewDispatchRunnable(Object target,int kind){this.kind=kind;this.target =target;}

    public final void run() {
        // target must be of the class its kind expects, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                BaseOnBoardingWebviewUtility.runLoadHidingScript((BaseOnBoardingWebviewUtility) target);
                break;
            default:
                LoginActivity.runHideLoader((LoginActivity) target);
                break;
        }
    }
}
