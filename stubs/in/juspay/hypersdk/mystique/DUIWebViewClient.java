// Stand-in for Juspay HyperSDK's in.juspay.hypersdk.mystique.DUIWebViewClient (not served on Maven Central).
package in.juspay.hypersdk.mystique;

import android.webkit.WebViewClient;

public class DUIWebViewClient extends WebViewClient {
}
