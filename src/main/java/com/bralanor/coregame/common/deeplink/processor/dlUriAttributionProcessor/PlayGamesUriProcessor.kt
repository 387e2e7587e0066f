/*
 * Accepts links whose host is one of a fixed set of domains, or a subdomain of one, and routes
 * them inside the app. process first sends a received event tagged with the referrer. If the
 * launching intent came from a notification, it then sends a push-notification click event.
 * Finally it either passes reset-password URLs to KrakenApplication.handleUrl and closes the
 * activity, or hands any other URI to handleDeeplink. The listener supplies both the launching
 * intent and the navigation callbacks.
 */
package com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor

import android.content.Context
import android.net.Uri

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.listener.DeeplinkCallbackListener
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger

class PlayGamesUriProcessor(
    val context: Context,
    val deeplinkCallbackListener: DeeplinkCallbackListener
) : DeepLinkAttributionProcessor {

    private val TAG: String = "PGUriPro"
    private val clickStreamEvent = "clickStreamData"

    override fun matches(uri: Uri): Boolean {
        Logger.d(TAG, "matches")
        val host = uri.host
        return isHostOfDomain(host, "rummycircle.com")
                || isHostOfDomain(host, "my11circle.com")
                || isHostOfDomain(host, "pokercircle.co.in")
                || isHostOfDomain(host, "wowzy.com")
                // The hosts the deep-link stage processors take (RC, My11, Poker, Ludo).
                || isHostOfDomain(host, "tablegame.example")
                || isHostOfDomain(host, "fantasy-league.example")
                || isHostOfDomain(host, "cardroom.example")
                || isHostOfDomain(host, "ludo-games.example")
    }

    private fun isHostOfDomain(host: String?, domain: String): Boolean {
        if (host == null) return false
        return host.equals(domain, ignoreCase = true) ||
                host.endsWith(".$domain", ignoreCase = true)
    }

    override fun process(deeplinkUri: Uri, referrer: String?) {
        Logger.d(TAG, "process")
        // A null referrer becomes the text "null" through Kotlin's nullable toString.
        val source = referrer.toString()
        val campaignName = NativeUtil.getUriQueryParameter(deeplinkUri, "campaign_info")
        trackEventPGDLReceived(deeplinkUri, source, campaignName)
        // Runs before routing, so the click is recorded even when the link ends the activity.
        sendPNClickTrackData()
        val urlString = deeplinkUri.toString()
        if (NativeUtil.isResetPasswordUrl(urlString)) {
            KrakenApplication.handleUrl(deeplinkUri)
            deeplinkCallbackListener.finishActivity()
        } else {
            deeplinkCallbackListener.handleDeeplink(deeplinkUri, null)
        }
    }

    private fun sendPNClickTrackData() {
        val intent = deeplinkCallbackListener.getDeepLinkIntent()
        val notificationId = intent.getStringExtra("notification_id")
        // Only intents that carry a notification_id extra count as notification clicks; without
        // it, nothing is sent.
        if (notificationId != null) {
            val pnLandingURL = intent.getStringExtra("pn_landing_url")
            val pnCampaignInfo = intent.getStringExtra("pn_campaign_info")
            val sourceOfInvocation =
                intent.getStringExtra("dl_source_of_invocation")
            // getIntExtra returns -1 when an extra is absent, so a missing category, priority or
            // override arrives as -1.
            val messageType = intent.getIntExtra("pn_category", -1)
            val messagePriority = intent.getIntExtra("pn_priority", -1)
            val messageOverride = intent.getIntExtra("pn_override", -1)
            val productType = intent.getStringExtra("pn_product_type")
            val tableName = intent.getStringExtra("pn_gameId")
            val turnTimeStamp = intent.getStringExtra("pn_move_time")
            val timerType = intent.getStringExtra("pn_timer_type")
            // Missing string extras are passed on as null, except the product type, which falls
            // back to rummycircle.
            val nativePushNotificationDetail = NativeUtil.getPushNotificationMetaDataForDL(
                pnLandingURL,
                pnCampaignInfo,
                sourceOfInvocation,
                notificationId,
                messageType,
                messagePriority,
                messageOverride,
                productType ?: "rummycircle",
                tableName,
                timerType,
                turnTimeStamp
            )
            // The notification detail is sent as a string built by toString, together with the
            // clicked and pushNotification/clicked labels.
            AnalyticsUtil.sendAnalyticsEvent(
                clickStreamEvent,
                AnalyticsUtil.createNewTaxonomyAnalyticsPayload(
                    "clicked",
                    "pushNotification/clicked",
                    "",
                    nativePushNotificationDetail.toString()
                )
            )
        }
    }

    /**
     * Unlike the AppsFlyer and Branch events, source here is the referrer text rather than the
     * fixed EXTERNAL.
     */
    private fun trackEventPGDLReceived(deeplinkUri: Uri?, source: String?, campaignName: String?) {
        val actionSucceeded = "action_succeeded"
        val taxonomyTrackerName = "deepLinking/pgDeepLinkReceived"
        val reason = ""
        val errorDescription: String? = null
        val errorCode: String? = null
        val uri = deeplinkUri.toString()
        AnalyticsUtil.trackEventWithMetaData(
            clickStreamEvent,
            actionSucceeded,
            taxonomyTrackerName,
            reason,
            errorDescription,
            errorCode,
            uri,
            source,
            campaignName
        )
    }
}
