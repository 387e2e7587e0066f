// Stand-in for react-native-webview's RNCWebViewWrapper (the library needs the RN runtime): a
// frame holding the web view.
package com.reactnativecommunity.webview;

import android.content.Context;
import android.widget.FrameLayout;

public class RNCWebViewWrapper extends FrameLayout {
    private final RNCWebView webView;

    public RNCWebViewWrapper(Context context, RNCWebView webView) {
        super(context);
        this.webView = webView;
        addView(webView);
    }

    public RNCWebView getWebView() {
        return webView;
    }
}
