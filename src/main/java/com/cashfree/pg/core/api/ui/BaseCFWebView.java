/*
 * Hosts a payment page in a WebView with JavaScript and DOM storage on, file and content access
 * off, and a CFJSInterface bound to this view under the name "PaymentJSInterface". Pages load on
 * the UI thread through `loadURL`, `startPageLoad` and `loadPage`, and each step is recorded as an
 * analytics event. Navigations are intercepted: UPI links go to the WebViewCallback, http links
 * are upgraded to https, file links are dropped, and others are reloaded with a referer header.
 * Results that arrive through `onCFResponseReceived` end in `onFailure` or `verifyPayment`, which
 * read the order id from the shared CFPersistence and clear its payment-initiated flag, so
 * `CFPersistence.initialize` must run first.
 */
package com.cashfree.pg.core.api.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCFWebView extends WebView implements CFResponseReceiver, IWebView {

    /**
     * Optional receiver of load, UPI, failure and verify events. Every use checks it for null, so
     * events are dropped when none is set.
     */
    private WebViewCallback webViewCallback;

    public BaseCFWebView(Context context) {
        super(context);
        initView();
    }

    /**
     * Static entry used by the UI-thread task in `loadURL`; it delegates to the private
     * `loadPage`.
     */
    public static void startPageLoad(BaseCFWebView cfWebView, String url) {
        cfWebView.loadPage(url);
    }

    private void cleanUi() {

    }

    /**
     * Mixed content is never allowed, so an https page cannot pull in http resources. The JS
     * interface is registered here, before any page loads, so scripts on the first page can
     * already call it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        getSettings().setAllowContentAccess(false);
        getSettings().setAllowFileAccess(false);
        addJavascriptInterface(new CFJSInterface(this), "PaymentJSInterface");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                CFLoggerService.getInstance().d("BaseCFWebView Log : ", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
                // Returning true marks the message as handled, so it is only logged through
                // CFLoggerService.
                return true;
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // On each history update to a page under this host, passes a version string into
                // the page by calling its `setAPPVersion` function.
                if (url.startsWith("https://payments.pay.example/")) {
                    evaluateJavascript(" setAPPVersion('2.1.23');", null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Comparing with the URL stored in CFPersistence records load-completed only for
                // that page and not for other pages; this needs CFPersistence to be initialised.
                if (url.equals(CFPersistence.getInstance().getURL()))
                    AnalyticsUtil.addEvent(UserEvents.WEB_VIEW_PAGE_LOAD_COMPLETED);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webViewCallback != null) {
                    webViewCallback.onLoadFinished();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only HTTP errors on requests whose URL contains "pg/view/gateway" fail the
                // payment; errors on other resources get only the superclass handling.
                if (request.getUrl().toString().contains("pg/view/gateway")) {
                    onFailure("payment method failed.");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logUrl(url);
                if (url != null) {
                    if (url.startsWith("upi://pay") && webViewCallback != null) {
                        webViewCallback.checkAndLoadUpiApp(url);
                        return true;
                    } else {
                        if (url.startsWith("http://")) {
                            url = url.replace("http://", "https://");
                        } else if (url.startsWith("file:")) {
                            return true;
                        }
                        Map<String, String> headers = new HashMap<>();
                        headers.put("referer", "https://www.pay.example/");
                        if (webViewCallback != null) {
                            webViewCallback.onLoad();
                        }
                        loadUrl(url,headers);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Logs the URL and records a load-initiated event, then loads without the extra headers that
     * intercepted navigations get.
     */
    private void loadPage(String url) {
        cleanUi();
        logUrl(url);
        AnalyticsUtil.addEvent(UserEvents.WEB_VIEW_PAGE_LOAD_INITIATED);
        loadUrl(url);
    }

    /**
     * Sends the URL to analytics under "web_url" and to the debug log; it is called for the first
     * load and for every intercepted navigation.
     */
    private void logUrl(String url) {
        HashMap<String, String> urlMap = new HashMap<>();
        urlMap.put("web_url", url);
        AnalyticsUtil.addEvent(UserEvents.WEB_VIEW_CURRENT_PAGE_LOADING, urlMap);
        CFLoggerService.getInstance().d("BaseCFWebView", "loading: " + url);
    }

    /**
     * Builds a CFErrorResponse from the message through CFUtil, reports it to analytics, and
     * passes it with the stored order id to the callback. It then resets the payment-initiated
     * flag, and does so even when no callback is set.
     */
    private void onFailure(String txStatus) {
        CFErrorResponse error = CFUtil.getResponseFromError(CFUtil.getFailedResponse(txStatus));
        AnalyticsUtil.addEvent(UserEvents.WEB_VIEW_PAYMENT_FAILURE, CFUtil.getMapFromCFErrorResponse(error));
        String orderId = CFPersistence.getInstance().getOrderId();
        if (webViewCallback != null)
            webViewCallback.onFailure(error, orderId);
        CFPersistence.getInstance().setPaymentInitiated(false);
    }

    @Override
    public boolean canGoBack() {
        if (CFPersistence.getInstance().getPaymentMode() == PaymentMode.WALLET || (CFPersistence.getInstance().getPaymentMode() == PaymentMode.PAY_LATER)) {
            WebBackForwardList webBackForwardList = copyBackForwardList();
            if (webBackForwardList.getCurrentIndex() > 0) {
                String PrevUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl();
                if (PrevUrl.contains("sandbox.pay.example") || PrevUrl.contains("prod.pay.example"))
                    return false;
                return false;
            }
            super.canGoBack();
            return false;
        } else
            return false;
    }

    @Override
    public void dismissCashFreeLoader(int delay) {
        if (webViewCallback != null) {
            webViewCallback.dismissCashFreeLoader(delay);
        }
    }

    @Override
    public String getCurrentUrl() {
        return getUrl();
    }

    public WebViewCallback getWebViewCallback() {
        return webViewCallback;
    }

    /**
     * Callable from any thread: WebView methods must run on the UI thread, so the load is posted
     * there.
     */
    @Override
    public void loadURL(final String url) {
        ThreadUtil.runOnUIThread(() -> startPageLoad(BaseCFWebView.this, url));
    }

    /**
     * Decides the outcome from "txStatus". A missing or null value goes to verification, and
     * "FAILED" fails with "txMsg" or a default message. Any other value, including "SUCCESS",
     * "PENDING" or "FAILURE", is verified, and "SUCCESS" is saved as the status first. For
     * example, {txStatus=FAILED} with no txMsg calls `onFailure("Your transaction has failed.")`.
     */
    @Override
    public void onCFResponseReceived(Map<String, String> result) {
        cleanUi();
        if (!result.containsKey("txStatus") || result.get("txStatus") == null) {
            //Payment verification.
            verifyPayment();
        } else if (TxnState.FAILED.name().equals(result.get("txStatus"))) {
            if (result.containsKey("txMsg")) {
                String txStatus = result.get("txMsg");
                onFailure(txStatus);
            } else {
                onFailure("Your transaction has failed.");
            }
        } else {
            if (TxnState.SUCCESS.name().equals(result.get("txStatus"))) {
                CFPersistence.getInstance().setStatus(TxnState.SUCCESS);
            }
            verifyPayment();
        }
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    /**
     * Records the verify event, hands the stored order id to the callback's `onVerify`, and then
     * clears the payment-initiated flag whether or not a callback is set.
     */
    public void verifyPayment() {
        AnalyticsUtil.addEvent(UserEvents.WEB_VIEW_VERIFY_PAYMENT_SENT);
        String orderId = CFPersistence.getInstance().getOrderId();
        if (webViewCallback != null)
            webViewCallback.onVerify(orderId);
        CFPersistence.getInstance().setPaymentInitiated(false);
    }

    /**
     * Every constructor runs `initView` after the superclass constructor, so each way of creating
     * the view gets the same settings and clients.
     */
    public BaseCFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseCFWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BaseCFWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public BaseCFWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initView();
    }
}
