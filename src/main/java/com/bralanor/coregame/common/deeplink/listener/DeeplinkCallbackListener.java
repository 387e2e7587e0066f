package com.bralanor.coregame.common.deeplink.listener;

import android.content.Intent;
import android.net.Uri;

/**
 * Callbacks the deep-link processors use to reach the screen that received the link.
 */
public interface DeeplinkCallbackListener {

    Uri getDeepLinkUriFromIntent();

    Intent getDeepLinkIntent();

    void finishActivity();

    void handleDeeplink(Uri deepLinkUri, String campaignInfo);

    void handleDeepLinkAttribution(Uri deepLinkUri, String campaignInfo);

    void launchApp();
}
