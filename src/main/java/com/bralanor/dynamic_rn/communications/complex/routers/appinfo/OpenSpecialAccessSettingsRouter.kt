/*
 * Opens the system usage-access settings screen for this app, then asks for a usage-access status
 * check once the screen reports back. The "OPEN_USAGE_ACCESS_SETTINGS_PAGE" event is saved in a
 * companion field. The "OPEN_USAGE_ACCESS_SETTINGS_PAGE_ON_RESULT" event later reuses that saved
 * event's callback info, so the open event must be routed first.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.appinfo

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class OpenSpecialAccessSettingsRouter : ComplexEventRouter {

    /**
     * Takes the callback from the saved open request and falls back to EventInfo("na", "na") when
     * no open request has been routed yet.
     */
    private fun getCheckUsageAccessStatusEvent(): PGEvent {
        val eventInfo = EventInfo(
            "CHECK_USAGE_ACCESS_PERM_STATUS_INTERNAL",
            NativeRNCommController.TYPE
        )

        val eventData = JSONObject().toString()
        val callbackData = requestEvent?.callbackData ?: EventInfo("na", "na")
        return PGEvent(eventInfo, eventData, callbackData)
    }
    private fun openSpecialAccessSettingsPage() {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        intent.data = Uri.parse("package:" + KrakenApplication.getApplicationContext().packageName)
        // With no current activity nothing is launched, so no result event will follow.
        KrakenApplication.getCurrentActivity()?.startActivityForResult(intent, REQUEST_CODE_USAGE_ACCESS)

    }
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "OPEN_USAGE_ACCESS_SETTINGS_PAGE" -> {
                // Saved before launching so the later result event can answer the same caller.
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
        const val TAG = "OpenSpecialSettingsRouter"
        val supportedEvents = listOf("OPEN_USAGE_ACCESS_SETTINGS_PAGE", "OPEN_USAGE_ACCESS_SETTINGS_PAGE_ON_RESULT")

        const val REQUEST_CODE_USAGE_ACCESS = 5001
        /**
         * Shared by all instances and replaced by each open request; nothing here clears it.
         */
        private var requestEvent: PGEvent? = null
    }
}
