/*
 * Defers one of two calls by the caller-supplied kind: 0 casts payload to String for
 * SendDataToUnity.deliverPayload, and any other value casts it to JsInterfaceHandler for
 * runUnityCallback. A payload that does not match its kind throws ClassCastException when run.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm;

import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler;

public final class UnityCommTask implements Runnable {

    public final int kind;
    public final Object payload;

    public UnityCommTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                SendDataToUnity.deliverPayload((String) payload);
                return;
            default:
                JsInterfaceHandler.runUnityCallback((JsInterfaceHandler) payload);
        }
    }
}
