/*
 * Turns a reset-password request into a fullscreen webview creation event, then turns the
 * webview's reply into a success or error event addressed back to the original caller. The first
 * step packs the caller's callbackData as JSON into a callback info named
 * SHOW_RESET_PASSWORD_WEBVIEW, so the reply comes back into route under that name. The reply
 * builders then parse an EventInfo out of the reply's metaData to address the answer. Every
 * response leaves through commInterface.onRouterResponse.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.resetpassword

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.util.UUID

/**
 * Complex event router for handling reset password related PGEvents.
 */
class ResetPasswordComplexEventRouter: ComplexEventRouter {
    companion object {
        /**
         * Lists the names route handles; any other name falls through the when and produces no
         * response.
         */
        val supportedEvents = listOf(
            "SHOW_RESET_PASSWORD",
            "SHOW_RESET_PASSWORD_WEBVIEW"
        )
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when(pgEvent.eventData.name) {
            "SHOW_RESET_PASSWORD" -> {
                commInterface.onRouterResponse(generateShowResetPasswordEvent(pgEvent), true)
            }
            "SHOW_RESET_PASSWORD_WEBVIEW" -> {
                if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    // Only the success path passes a third true flag to onRouterResponse; failure
                    // passes false as the second argument.
                    commInterface.onRouterResponse(generateResetPassSuccessEvent(pgEvent), true, true)
                } else {
                    commInterface.onRouterResponse(generateResetPassErrorEvent(pgEvent), false)
                }
            }
        }
    }

    private fun generateResetPassSuccessEvent(event: PGEvent): PGEvent {
        return try {
            val eventInfo = Gson().fromJson<EventInfo>(
                event.eventData.metaData,
                object : TypeToken<EventInfo>() {}.type
            )
            val jsonObject = JSONObject()
            // The result is the string "{}", not a nested object, so the payload reads
            // {"isSuccess":true,"result":"{}"}.
            jsonObject.put("isSuccess", true)
            jsonObject.put("result", JSONObject().toString())
            PGEvent(
                eventInfo,
                jsonObject.toString(),
                EventInfo(to = NativeRNCommController.TYPE)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            PGEvent(
                EventInfo("na","na"),
                "{}",
                EventInfo("na","na")
            )
        }
    }

    private fun generateResetPassErrorEvent(event: PGEvent): PGEvent {
        return try {
            val eventInfo = Gson().fromJson<EventInfo>(
                event.eventData.metaData,
                object : TypeToken<EventInfo>() {}.type
            )
            // Passes the webview's payload through unchanged, so the caller receives the original
            // failure data.
            PGEvent(
                eventInfo,
                event.payloadInfo,
                EventInfo(to = NativeRNCommController.TYPE)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            PGEvent(
                EventInfo("na","na"),
                "",
                EventInfo("na","na")
            )
        }
    }

    private fun generateShowResetPasswordEvent(event: PGEvent): PGEvent {
        val eventInfo = Gson().toJson(event.callbackData)
        val headerPayloadJson = JSONObject(event.payloadInfo)
        return PGEvent(
            EventInfo("CREATE", "webview"),
            JSONObject().apply {
                // Each call gets a fresh random id for the new webview.
                put("id", generateRandomUUID())
                put("action", "CREATE")
                // optString yields an empty string when the payload has no url key.
                put("url", headerPayloadJson.optString("url"))
                put("webviewType", "FULLSCREEN")
            }.toString(),
            EventInfo(
                "SHOW_RESET_PASSWORD_WEBVIEW",
                NativeRNCommController.TYPE,
                eventInfo
            )
        )
    }

    private fun generateRandomUUID(): String {
        return UUID.randomUUID().toString()
    }
}
