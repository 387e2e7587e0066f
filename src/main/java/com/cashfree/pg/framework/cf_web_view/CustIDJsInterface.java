/*
 * Exposes the four customer-ID calls to page JavaScript and forwards each one unchanged to the
 * wrapped callback. Implementing the same interface keeps both sets of signatures in step.
 */
package com.cashfree.pg.framework.cf_web_view;

import android.webkit.JavascriptInterface;

public class CustIDJsInterface implements CustIDInterface {

    public CustIDInterface callback;

    public CustIDJsInterface(CustIDInterface callback) {
        this.callback = callback;
    }

    /**
     * WebView runs JavaScript interface calls on a background thread, so the callback must move
     * any UI work to the main thread itself.
     */
    @JavascriptInterface
    @Override
    public void showCustIdUI(String customerId) {
        callback.showCustIdUI(customerId);
    }

    @JavascriptInterface
    @Override
    public void hideActionUI() {
        callback.hideActionUI();
    }

    @JavascriptInterface
    @Override
    public void onCustIDValueChange(String newCustID) {
        callback.onCustIDValueChange(newCustID);
    }

    @JavascriptInterface
    @Override
    public void loginTriggered() {
        callback.loginTriggered();
    }
}
