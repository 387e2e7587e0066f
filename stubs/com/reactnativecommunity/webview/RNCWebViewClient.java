// Stand-in for react-native-webview's RNCWebViewClient (the library needs the RN runtime).
package com.reactnativecommunity.webview;

import android.webkit.WebViewClient;

public class RNCWebViewClient extends WebViewClient {
}
