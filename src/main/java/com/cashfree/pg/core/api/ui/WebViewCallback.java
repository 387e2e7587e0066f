package com.cashfree.pg.core.api.ui;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

/**
 * Page events and payment outcomes BaseCFWebView reports to the screen that hosts it.
 */
public interface WebViewCallback {
    void onLoad();

    void onLoadFinished();

    void checkAndLoadUpiApp(String url);

    void dismissCashFreeLoader(int delay);

    void onVerify(String orderId);

    void onFailure(CFErrorResponse cfErrorResponse, String orderId);
}
