/*
 * Defers one of two calls by kind: 0 casts target to UnityActivity for runAdjustContentLayout, and
 * any other value casts it to JsInterfaceHandler for runUiUpdate. Because target is an Object, a
 * mismatched kind and target fails only when run, as a ClassCastException.
 */
package com.bralanor.dynamicrc.unitymodule.ui;

import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler;

public final class UnityUiTask implements Runnable {

    public final int kind;
    public final Object target;

    public UnityUiTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                UnityActivity.runAdjustContentLayout((UnityActivity) target);
                return;
            default:
                JsInterfaceHandler.runUiUpdate((JsInterfaceHandler) target);
        }
    }
}
