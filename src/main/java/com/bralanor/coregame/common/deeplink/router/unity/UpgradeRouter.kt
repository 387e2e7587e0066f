/*
 * Turns an upgrade deep link into a user-initiated update check. When online, it posts a
 * checkForUpdate event with source unity_native_callback and a placeholder destination on the
 * application event bus. It then records a deep-link landing analytics event tagged
 * APP_UPGRADE_OVERLAY. When offline, it only calls the shared disconnected handler.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * UpgradeRouter is used to route all upgrade deep links
 * It then posts a checkForUpdate event on the event bus and tracks the landing.
 * @property TAG used for logging purposes only.
 */
class UpgradeRouter : Router() {

    companion object {
        const val TAG = "UpgradeRouter"
    }

    override fun route(uri: Uri?, weakReferenceContext: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (ConnectionStatusReceiver.isConnected()) {
            val pgEventBus = KrakenApplication.getEventBus()
            val source = EventInfo("checkForUpdate", "unity_native_callback")
            // The payload travels as a JSON string, and isUserInitiated is true on every call from
            // this router.
            val payload = JSONObject().apply {
                put("isUserInitiated", true)
            }
            val destination = EventInfo(
                "na",
                "na"
            )
            val checkForUpdateEvent = PGEvent(source, payload.toString(), destination)
            pgEventBus.postEvent(checkForUpdateEvent)
            // Tracking runs only after the event has been posted. The call is positional, so the
            // deep-link URI sits in a fixed slot and the surrounding null arguments must stay in
            // place.
            AnalyticsUtil.trackEventWithMetaData(
                "clickStreamData",
                "view_displayed",
                "deepLinking/landedOnIntendedScreen",
                "", null, null, null, null, null, null, null, uri.toString(),
                "APP_UPGRADE_OVERLAY", null
            )
        } else {
            handleInternetDisconnected(weakReferenceContext)
        }
    }
}
