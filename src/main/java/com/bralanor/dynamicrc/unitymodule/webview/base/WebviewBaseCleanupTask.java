/*
 * Defers one of two calls on a webview utility by kind: 0 passes target to
 * BaseWebviewUtility.loadPageFinishedScript, and any other value casts it to MinMaxWebviewUtility
 * for dismissActionHead. For a non-zero kind the target must be a MinMaxWebviewUtility, or run
 * throws ClassCastException.
 */
package com.bralanor.dynamicrc.unitymodule.webview.base;

import com.bralanor.dynamicrc.unitymodule.webview.webview_types.MinMaxWebviewUtility;

public final class WebviewBaseCleanupTask implements Runnable {

    public final int kind;
    public final BaseWebviewUtility target;

    public WebviewBaseCleanupTask(BaseWebviewUtility target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                BaseWebviewUtility.loadPageFinishedScript(target);
                return;
            default:
                MinMaxWebviewUtility.dismissActionHead((MinMaxWebviewUtility) target);
        }
    }
}
