/*
 * Handles a fetched action template: the response text becomes the web view's pendingUrl, which
 * CFWebViewClient puts before each checkAction call, and the payment form is loaded whether or not
 * a template came back.
 */
package com.cashfree.pg.ui.web_checkout;

import com.cashfree.pg.data.remote.api.APISuccessListener;
import com.cashfree.pg.utils.ApiConstants;

import java.util.HashMap;

public class ActionTempSuccessListener implements APISuccessListener {

    public final CFWebView webView;
    public final HashMap callbackParams;

    public ActionTempSuccessListener(CFWebView cfWebView, HashMap params){
        webView = cfWebView;
        callbackParams = params;
    }

    @Override
    public void onSuccess(String responseString) {
        // Stored before the check, so an empty response leaves pendingUrl empty and
        // CFWebViewClient injects nothing.
        webView.pendingUrl = responseString;
        if (null != responseString && !responseString.isEmpty()){
            CFWebView.setTemplateAvailable(webView, true);
            webView.paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.ACTION_TEMP_RECEIVED, this.toString());
        }
        else {
            webView.paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.ACTION_TEMP_DISABLED, this.toString());
        }
        CFWebView.loadPaymentForm(webView, callbackParams);
    }
}
