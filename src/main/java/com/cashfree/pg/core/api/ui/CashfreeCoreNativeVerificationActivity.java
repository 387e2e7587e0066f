/*
 * Shows a BaseCFWebView as the whole screen and registers itself for that view's callbacks. Unless
 * the intent asks for the loader flow, it loads the URL kept in CFPersistence, and fails at once
 * when none is stored. Both outcomes, verify and failure, go to CFCallbackUtil and then finish the
 * activity, so the first outcome ends the screen.
 */
package com.cashfree.pg.core.api.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;

/**
 * Hosts the payment web page CFPaymentService sends the user to ("web_checkout" and
 * "verification" load the payment link the handler stored; "with_cashfree_loader_flow" only shows
 * the screen while the payment starts) and reports the page's outcome through CFCallbackUtil.
 */
public class CashfreeCoreNativeVerificationActivity extends CoreBaseActivity implements WebViewCallback {
    private BaseCFWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new BaseCFWebView(this) {
        };
        webView.setWebViewCallback(this);
        setContentView(webView);

        Bundle extras = getIntent().getExtras();
        // A missing extras bundle counts as the normal flow, so the stored URL is loaded.
        if (extras != null && extras.getBoolean("with_cashfree_loader_flow", false)) {
            return;
        }
        String url = CFPersistence.getInstance().getURL();
        // Null and empty URLs both end the payment as failed, with the stored order id.
        if (url == null || url.isEmpty()) {
            onFailure(CFUtil.getResponseFromError(CFUtil.getFailedResponse("payment url missing")),
                    CFPersistence.getInstance().getOrderId());
            return;
        }
        webView.loadURL(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only when no page is left does it end the payment as
        // cancelled.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        onFailure(CFUtil.getResponseFromError(CFUtil.getFailedResponse("payment cancelled by user")),
                CFPersistence.getInstance().getOrderId());
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void checkAndLoadUpiApp(String url) {
        // Any exception from starting the intent, such as no app handling the URL, is reported as
        // a payment failure and ends the screen.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            onFailure(CFUtil.getResponseFromError(CFUtil.getFailedResponse("no UPI app found")),
                    CFPersistence.getInstance().getOrderId());
        }
    }

    @Override
    public void dismissCashFreeLoader(int delay) {
    }

    @Override
    public void onVerify(String orderId) {
        CFCallbackUtil.sendOnVerify(orderId);
        finish();
    }

    @Override
    public void onFailure(CFErrorResponse cfErrorResponse, String orderId) {
        CFCallbackUtil.sendOnFailure(orderId, cfErrorResponse);
        finish();
    }
}
