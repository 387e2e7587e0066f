/*
 * Defers one of two static calls, picked by kind, which each constructor fixes. The shared fields
 * take different roles per kind: for kind 0 they hold type, action and a String payload for
 * KrakenUnityBridge.requestNative; for kind 1 they hold responseId, responseType and a
 * JsInterfaceHandler in payload for JsInterfaceHandler.sendResponse.
 */
package com.bralanor.dynamicrc.unitymodule.comm.bridge;

import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler;

public final class BridgeTask implements Runnable {

    public final int kind;
    public final String first;
    public final Object payload;
    public final String second;

    public BridgeTask(JsInterfaceHandler holder, String responseId, String responseType) {
        kind = 1;
        this.first = responseId;
        this.payload = holder;
        this.second = responseType;
    }

    public BridgeTask(String type, String action, String payload) {
        kind = 0;
        this.first = type;
        this.second = action;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                KrakenUnityBridge.requestNative(first, second, (String) payload);
                return;
            // Only the two constructors set kind, so this branch always runs with kind 1 and a
            // JsInterfaceHandler in payload.
            default:
                JsInterfaceHandler.sendResponse(
                        (JsInterfaceHandler) payload,
                        first,
                        second
                );
        }
    }
}
