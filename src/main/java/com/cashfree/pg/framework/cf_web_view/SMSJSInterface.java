/*
 * Lets page JavaScript call showOTPScreen, which passes both integers unchanged to the
 * SMSActionInterface given at construction.
 */
package com.cashfree.pg.framework.cf_web_view;

import android.webkit.JavascriptInterface;

public class SMSJSInterface {

    public SMSActionInterface callback;

    public SMSJSInterface(SMSActionInterface callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void showOTPScreen(int codeLength, int timeout){
        callback.showOTPUI(codeLength, timeout);
    }
}
