/*
 * Opens a full-screen downtime webview when the event bus delivers a DOWNTIME event on an RC
 * build. route filters by event name and flavor, then sendDowntimeEvent builds a create-webview
 * event and passes it back through commInterface. The IS_DOWN_TIME_ENABLED run-time flag is set
 * before the response is sent.
 */
package com.bralanor.coregame.common.communication.routers.downtime

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

class DowntimeComplexEventRouter : ComplexEventRouter {

    companion object {
        const val TAG = "DowntimeComplexEvent"
        val supportedEvents = listOf("DOWNTIME")
    }

    private fun sendDowntimeEvent(commInterface: ComplexLayerCommInterface) {
        // The active RC flavor talks to Unity, and every other flavor uses the RN callback.
        val uiCallbackName =
            if (FlavorManager.isActiveFlavorRC()) "unity_native_callback" else "rn_native_callback"
        val createWebviewEventInfo = EventInfo("UNITY_CREATE_WEBVIEW", uiCallbackName)
        // The close event carries an empty name and only the callback target.
        val webviewCloseEventInfo = EventInfo(
            "",
            if (FlavorManager.isActiveFlavorRC()) "unity_native_callback" else "rn_native_callback"
        )
        val webviewPayload: String = JSONObject().apply {
            put("webviewId", "1234")
            // URL and orientation follow the same active-RC check as the callback name.
            put("url", if (FlavorManager.isActiveFlavorRC()) UrlUtility.mrcUrl else UrlUtility.my11circleUrl)
            put("isBackgroundTransparent", false)
            put("webviewType", "FULLSCREEN")
            put("orientation", if (FlavorManager.isActiveFlavorRC()) "landscape" else "portrait")
            put("metaData", JSONObject().put("down_time", true).toString())
        }.toString()

        val webviewEvent =
            PGEvent(createWebviewEventInfo, webviewPayload, webviewCloseEventInfo)
        // The downtime page is opened only once; the run-time flag marks it as shown
        if (!(RunTimeVarsUtility.getBooleanRunTimeVar("IS_DOWN_TIME_ENABLED", false))) {
            KrakenApplication.updateRuntimeVar("IS_DOWN_TIME_ENABLED", true)
            commInterface.onRouterResponse(webviewEvent, true)
            Logger.e(TAG, "sendDowntimeEvent :: Downtime page started...")
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // Matching is on the event name, not its metaData.
        if (pgEvent.eventData.name == "DOWNTIME") {
            Logger.d(TAG,
                "DOWNTIME :: ${FlavorManager.isActiveFlavorRC()} | ${FlavorManager.getActiveDynamicFlavor()}")
            // A build that is in any RC flavor but not the active RC flavor still opens the page.
            // It then gets the RN callback, the non-RC URL and portrait orientation.
            if (FlavorManager.isAnyRCFlavor() || FlavorManager.isActiveFlavorRC()) {
                sendDowntimeEvent(commInterface)
            }
        }
    }
}
