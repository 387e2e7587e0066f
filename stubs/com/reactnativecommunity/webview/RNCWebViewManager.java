// Stand-in for react-native-webview's RNCWebViewManager (the library needs the RN runtime).
package com.reactnativecommunity.webview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

/**
 * Builds a JavaScript-enabled RNCWebView inside a wrapper; addEventEmitters only sets a plain
 * RNCWebViewClient.
 */
public class RNCWebViewManager extends ViewManager<RNCWebViewWrapper, Object> {
    @Override
    public String getName() {
        return "RNCWebView";
    }

    @Override
    public RNCWebViewWrapper createViewInstance(ThemedReactContext reactContext) {
        RNCWebView webView = new RNCWebView(reactContext);
        webView.getSettings().setJavaScriptEnabled(true);
        return new RNCWebViewWrapper(reactContext, webView);
    }

    @Override
    public void addEventEmitters(ThemedReactContext reactContext, RNCWebViewWrapper view) {
        view.getWebView().setWebViewClient(new RNCWebViewClient());
    }
}
