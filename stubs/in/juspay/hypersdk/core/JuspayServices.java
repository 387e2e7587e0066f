// Stand-in for Juspay HyperSDK's in.juspay.hypersdk.core.JuspayServices (not served on Maven Central).
package in.juspay.hypersdk.core;

import android.webkit.WebViewClient;

public class JuspayServices {

    private final DynamicUI dynamicUI = new DynamicUI();

    public DynamicUI getDynamicUI() {
        return dynamicUI;
    }

    /** The SDK's web UI host; the app swaps its WebViewClient by reflection. */
    public static class DynamicUI {
        private WebViewClient webViewClient;

        private void setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
        }
    }
}
