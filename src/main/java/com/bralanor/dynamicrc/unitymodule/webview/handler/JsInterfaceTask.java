/*
 * Defers a callback on a WebJsCommInterface by kind: 0 casts it to JsInterfaceHandler for
 * runWebviewCallback, and any other value casts it to OverlayWebviewUtility for handlePageTimeout.
 * The constructor accepts any WebJsCommInterface, so the caller must pass the subtype that matches
 * kind, or run throws ClassCastException.
 */
package com.bralanor.dynamicrc.unitymodule.webview.handler;

import com.bralanor.dynamicrc.unitymodule.webview.webview_types.OverlayWebviewUtility;
import com.bralanor.pgwebview.custom.WebJsCommInterface;

public final class JsInterfaceTask implements Runnable {

    public final int kind;
    public final WebJsCommInterface target;

    public JsInterfaceTask(WebJsCommInterface target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                JsInterfaceHandler.runWebviewCallback((JsInterfaceHandler) target);
                return;
            default:
                OverlayWebviewUtility.handlePageTimeout((OverlayWebviewUtility) target);
        }
    }
}
