/*
 * Routes navigation in the checkout WebView. Every link is reloaded by this client itself, with a
 * Referer header and http upgraded to https. Each history update hides the action UI, injects the
 * pending action template with a checkAction call for the new URL, and passes a version string to
 * payments pages. The template and the referer come from the shared CFWebView fields pendingUrl
 * and pendingData.
 */
package com.cashfree.pg.ui.web_checkout;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cashfree.pg.framework.cf_web_view.CFResponseReceiver;
import com.cashfree.pg.utils.CLog;

import org.json.JSONObject;

import java.util.HashMap;

public class CFWebViewClient extends WebViewClient {

    public final CFWebView webView;
    public final CFResponseReceiver responseReceiver;

    /**
     * WebViewClient subclass used by CFWebView.
     * @param responseReceiver current CFResponseReceiver.
     */
    public CFWebViewClient(CFWebView webView, CFResponseReceiver responseReceiver){
        super();
        this.webView = webView;
        this.responseReceiver = responseReceiver;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        CLog.d("CFWebView", "doUpdateVisitedHistory : " + url);
        responseReceiver.hideActionUI();

        if (!url.startsWith("https://www.cashfree.com/") || !url.startsWith("https://payments.cashfree.com/")) {
            if (!webView.pendingUrl.isEmpty()){
                CLog.d("CFWebView", "checkAction called on " + url);
                // The template script runs first so that checkAction is defined, and
                // JSONObject.quote turns the URL into a quoted, escaped JavaScript string literal.
                webView.evaluateJavascript(webView.pendingUrl + " checkAction(" + JSONObject.quote(url) + ");", null);
            }
        }

        if (url.startsWith("https://payments.cashfree.com/")) {
            webView.evaluateJavascript(" setAPPVersion('1.7.30');", null);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CLog.d("CFWebView", "Log: onPageFinished : " + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        HashMap<String, String> extraHeaders = new HashMap<>();

        // Uses the Cashfree home page as the referer when pendingData is empty.
        extraHeaders.put("Referer", webView.pendingData.isEmpty() ? "https://www.cashfree.com/" : webView.pendingData);

        if (url.startsWith("http://")) {
            url = url.replace("http://", "https://");
        }

        webView.loadUrl(url, extraHeaders);

        // Returning true tells WebView that this client handled the navigation, so the loadUrl
        // above is the only load.
        return true;
    }
}
