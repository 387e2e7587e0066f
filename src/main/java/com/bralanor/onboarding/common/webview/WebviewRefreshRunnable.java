/*
 * Runs one UI action on a stored target, chosen by kind: 0 runs runPageStartedScript, any other
 * value runs handleBackPress on a LoginActivity.
 */
package com.bralanor.onboarding.common.webview;

import com.bralanor.onboarding.login.ui.LoginActivity;

public final class WebviewRefreshRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public WebviewRefreshRunnable(Object target,int kind){this.kind=kind;this.target =target;}

    public final void run() {
        // target must be of the class its kind expects, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                OnBoardingWindowOnBoardingWebviewUtility.runPageStartedScript((OnBoardingWindowOnBoardingWebviewUtility) target);
                break;
            default:
                LoginActivity.handleBackPress((LoginActivity) target);
                break;
        }
    }
}
