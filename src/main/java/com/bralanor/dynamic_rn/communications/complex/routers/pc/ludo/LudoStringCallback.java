/*
 * Receives a WebView JavaScript result and forwards it, cast to String, to
 * LudoWebViewActvity.onJavascriptInjected.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo;

import android.webkit.ValueCallback;

public final class LudoStringCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object value) {
        LudoWebViewActvity.onJavascriptInjected((String) value);
    }
}
