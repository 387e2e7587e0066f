/*
 * Defers one of two calls by kind: 0 casts target to BaseWebviewUtility and runs
 * loadPageStartedScript, and any other value casts it to Activity for
 * FullScreenWebviewUtility.showDisconnectToast. Target is typed Object, so the pairing of kind and
 * target type is checked only at run time, as a ClassCastException.
 */
package com.bralanor.dynamicrc.unitymodule.webview.base;

import android.app.Activity;

import com.bralanor.dynamicrc.unitymodule.webview.webview_types.FullScreenWebviewUtility;

public final class WebviewBaseTask implements Runnable {

    public final int kind;
    public final Object target;

    public WebviewBaseTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                BaseWebviewUtility.loadPageStartedScript(
                        (BaseWebviewUtility) target
                );
                return;
            default:
                FullScreenWebviewUtility.showDisconnectToast((Activity) target);
        }
    }
}
