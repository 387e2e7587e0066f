/*
 * Handles DOWNTIME events by asking the complex layer, through onRouterResponse, to open a
 * full-screen portrait webview on the MRC URL whose metadata marks it as downtime. route checks
 * the event name, then sendDowntimeEvent builds the event and sends it only while the runtime
 * variable IS_DOWN_TIME_ENABLED is false. That variable is the only state shared between calls, so
 * once it is true, later DOWNTIME events are logged but send nothing.
 */
package com.bralanor.onboarding.communication.complex.routers

import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject
import kotlin.random.Random

class DowntimeComplexEventRouter : ComplexEventRouter {
    companion object {
        const val TAG = "DowntimeComplexEvent"
        val supportedEvents: List<String> = listOf("DOWNTIME")
    }

    private fun sendDowntimeEvent(clci: ComplexLayerCommInterface) {
        val eventInfo = EventInfo("ONBOARDING_CREATE_WEBVIEW", "onboarding_native_callback")
        val eventAck = EventInfo("", "onboarding_native_callback")
        val data = JSONObject().apply {
            // The id is "1234" followed by a random Int, which can be negative, for example
            // "1234-87".
            put("webviewId", "1234${Random.nextInt()}")
            put("url", UrlUtility.getMrcUrl())
            put("isBackgroundTransparent", false)
            put("webviewType", "FULLSCREEN")
            put("orientation", "portrait")
            // metaData holds a JSON string, {"down_time":true}, nested inside the payload rather
            // than a JSON object.
            put("metaData", JSONObject().put("down_time", true).toString())
        }.toString()
        val pgEvent = PGEvent(eventInfo, data, eventAck)
        Logger.e(TAG, "sendDowntimeEvent :: Checking if Downtime is required or not...")
        // Only open the downtime page once; the flag marks it as already shown
        if (RunTimeVarsUtility.getBooleanRunTimeVar("IS_DOWN_TIME_ENABLED", false)
                .not()
        ) {
            // The flag is set before the response is sent, so it stays true even if
            // onRouterResponse throws.
            KrakenApplication.updateRuntimeVar("IS_DOWN_TIME_ENABLED", true)
            clci.onRouterResponse(pgEvent, true)
            Logger.e(TAG, "sendDowntimeEvent :: Downtime page started...")
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // Events with any other name are ignored without logging.
        if (pgEvent.eventData.name == "DOWNTIME") {
            Log.d(TAG, "DOWNTIME")
            sendDowntimeEvent(commInterface)

        }
    }

}
