/*
 * Handles a failed fetch of the action template for a CFWebView: it logs the failure, still loads
 * the payment form with the saved callback parameters, and marks the template as unavailable so
 * checkout goes on without it.
 */
package com.cashfree.pg.ui.web_checkout;

import com.cashfree.pg.data.remote.api.APIErrorListener;
import com.cashfree.pg.utils.ApiConstants;

import java.util.HashMap;

public class ActionTempErrorListener implements APIErrorListener {

    public final CFWebView webView;
    public final HashMap callbackParams;

    public ActionTempErrorListener(CFWebView cfWebView, HashMap params){
        webView = cfWebView;
        callbackParams = params;
    }

    @Override
    public void onError(String responseString) {
        webView.paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.ACTION_TEMP_FETCH_ERROR, this.toString());
        CFWebView.loadPaymentForm(webView, callbackParams);
        CFWebView.setTemplateAvailable(webView, false);
    }
}
