/*
 * Recognises AppsFlyer-style deep links and, for each one it processes, records a received-link
 * analytics event and then returns control to a plain app launch. matches decides whether a URI is
 * eligible. process reads the campaign_info query value, sends the event through
 * trackEventAppsFlyerDLReceived and then calls launchApp on the listener. Tracking therefore
 * always happens before launch, and the URI itself is not routed any further here.
 */
package com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor

import android.content.Context
import android.net.Uri

import com.bralanor.coregame.common.deeplink.listener.DeeplinkCallbackListener
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger

class AppsFlyerUriProcessor(
    val context: Context,
    private val deeplinkCallbackListener: DeeplinkCallbackListener
) : DeepLinkAttributionProcessor {

    private val TAG: String = "AppsUriPro"

    private val clickStreamEvent = "clickStreamData"

    override fun matches(uri: Uri): Boolean {
        Logger.d(TAG, "matches")
        // A null host fails the host test through the == true comparison. contains is a substring
        // check, so a host such as go.onelink.me matches. Any rummycircle or my11circle scheme URI
        // also matches, whatever its host.
        return uri.host?.contains("onelink.me") == true ||
                uri.scheme == "rummycircle" ||
                uri.scheme == "my11circle"
    }

    override fun process(deeplinkUri: Uri, referrer: String?) {
        Logger.d(TAG, "process")
        trackEventAppsFlyerDLReceived(
            NativeUtil.getUriQueryParameter(deeplinkUri, "campaign_info"),
            deeplinkUri
        )
        deeplinkCallbackListener.launchApp()
    }

    private fun trackEventAppsFlyerDLReceived(campaignName: String?, deeplinkUri: Uri) {
        val source = "EXTERNAL"
        val taxonomyTrackerName = "deepLinking/appsflyerDeepLinkReceived"
        val actionSucceeded = "action_succeeded"
        val reason = ""
        val errorDescription: String? = null
        val erroredParam: String? = null
        val uri = deeplinkUri.toString()
        AnalyticsUtil.trackEventWithMetaData(
            clickStreamEvent,
            actionSucceeded,
            taxonomyTrackerName,
            reason,
            errorDescription,
            erroredParam,
            uri,
            source,
            campaignName
        )
    }
}
