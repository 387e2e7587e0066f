/*
 * OPEN_USAGE_ACCESS_SETTINGS_PAGE stores the request in companion state and opens this app's
 * usage-access settings from the current activity. When OPEN_USAGE_ACCESS_SETTINGS_PAGE_ON_RESULT
 * arrives, an internal permission-status check is sent, and its answer goes to the stored
 * request's callbackData.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.appinsight

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.NativeUnityCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * The Unity side of the RN OpenSpecialAccessSettingsRouter: opens the usage-access settings page
 * and, on the matching result event, asks for the current permission status.
 */
class OpenSpecialAccessSettingsRouterRC : ComplexEventRouter {

    private fun getCheckUsageAccessStatusEvent(): PGEvent {
        val eventInfo = EventInfo("CHECK_USAGE_ACCESS_PERM_STATUS_INTERNAL", NativeUnityCommController.TYPE)
        // With no stored request, or one without callbackData, the answer goes to EventInfo("na",
        // "na").
        val callbackData = requestEvent?.callbackData ?: EventInfo("na", "na")
        return PGEvent(eventInfo, JSONObject().toString(), callbackData)
    }

    private fun openSpecialAccessSettingsPage() {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        intent.data = Uri.parse("package:" + KrakenApplication.getApplicationContext().packageName)
        // With no current activity nothing is opened, though requestEvent has already been stored.
        KrakenApplication.currentActivity?.startActivityForResult(intent, REQUEST_CODE_USAGE_ACCESS)
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "OPEN_USAGE_ACCESS_SETTINGS_PAGE" -> {
                // Replaces any earlier request, so only the latest one's callbackData receives the
                // status.
                requestEvent = pgEvent
                openSpecialAccessSettingsPage()
            }
            "OPEN_USAGE_ACCESS_SETTINGS_PAGE_ON_RESULT" -> {
                Logger.d(TAG, "OPEN_USAGE_ACCESS_SETTINGS_PAGE_ON_RESULT")
                commInterface.onRouterResponse(getCheckUsageAccessStatusEvent(), true)
            }
        }
    }

    companion object {
        const val TAG = "OpenSpecialSettingsRouterRC"
        val supportedEvents = listOf("OPEN_USAGE_ACCESS_SETTINGS_PAGE", "OPEN_USAGE_ACCESS_SETTINGS_PAGE_ON_RESULT")

        /**
         * The request code the settings page is started with.
         */
        const val REQUEST_CODE_USAGE_ACCESS = 5001
        private var requestEvent: PGEvent? = null
    }
}
