/*
 * Handles navigation events from the complex layer by matching the event name: it starts call,
 * email or email-validation intents using one field read from the JSON payload, turns the Unity
 * loading indicator on or off, or quits on a back press. Event names that match no branch fall
 * through the when and have no effect. supportedEvents lists the same six names that route
 * matches.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.navigation

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.util.navigation.NavigationUtility
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class NavigationComplexEventRouter : ComplexEventRouter {
    override fun route(
        commInterface: ComplexLayerCommInterface,
        pgEvent: PGEvent,
    ) {
        when (pgEvent.eventData.name) {
            "callRelationshipManager" -> {
                // The payload must be valid JSON text because the JSONObject constructor throws
                // otherwise; optString gives an empty string when mobileNumber is absent.
                NavigationUtility.startCallIntent(JSONObject(pgEvent.payloadInfo).optString("mobileNumber"))
            }
            "stopLoading" -> {
                KrakenUnityBridge.unityGameController.stopLoading()
            }
            "quitOnBackButtonPress" -> {
                NavigationUtility.quitOnBackPressButton()
            }
            "startLoading" -> {
                KrakenUnityBridge.unityGameController.startLoading()
            }
            "emailToRelationshipManager" -> {
                NavigationUtility.startEmailIntent(JSONObject(pgEvent.payloadInfo).optString("mailId"))
            }
            "emailValidation" -> {
                // An empty or whitespace-only payload becomes an empty object here instead of
                // being parsed, so mailId then falls back to an empty string rather than throwing.
                val jsonObject =
                    if (pgEvent.payloadInfo.isBlank()) {
                        JSONObject()
                    } else {
                        JSONObject(pgEvent.payloadInfo)
                    }
                NavigationUtility.startEmailValidationIntent(
                    jsonObject.optString("mailId")
                )
            }
        }
    }

    companion object {
        /**
         * Holds exactly the six names matched in route; a branch added there needs its name added
         * here to keep the two in step.
         */
        val supportedEvents =
            arrayOf(
                "callRelationshipManager",
                "emailToRelationshipManager",
                "emailValidation",
                "quitOnBackButtonPress",
                "startLoading",
                "stopLoading"
            ).toList()

        const val TAG = "NavigationRouter"
    }
}
