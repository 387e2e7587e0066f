/*
 * Answers session requests that arrive from the complex layer as PGEvents. The event name picks a
 * branch, and each branch reads values from the native session helpers, the runtime vars or the
 * stored preferences. Replies go through sendSessionSuccessResponse, which wraps them and hands
 * them to the comm interface as a synchronous callback. setUserSessionVar only writes a value and
 * sends no reply. Names that the when does not match are logged and then ignored.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.session

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import org.json.JSONObject

class SessionComplexEventRouter : ComplexEventRouter {

    override fun route(
        commInterface: ComplexLayerCommInterface,
        pgEvent: PGEvent
    ) {
        // The whole event is serialized for the log before dispatch, so even an unmatched name
        // leaves a trace.
        Logger.d(
            TAG,
            "route:: ${Gson().toJson(pgEvent)}"
        )
        when (pgEvent.eventData.name) {
            "getMinWithdrawalAmount" -> {
                sendMinWithdrawAmtResponse(pgEvent, commInterface)
            }
            "getUserSessionVarsJson" -> {
                try {
                    // If there is no userSessionVars entry, an empty map is used and serializes to
                    // {}. A value of another type fails the cast and falls into the catch, so no
                    // reply is sent.
                    val map = if (KrakenApplication.runtimeVars["userSessionVars"] == null) HashMap<String, Any>()
                    else KrakenApplication.runtimeVars["userSessionVars"] as HashMap<String, Any>
                    val userSessionVarsJson= Gson().toJson(map)

                    val data = JSONObject().apply {
                        // The vars are stored as a JSON string under data, and
                        // sendSessionSuccessResponse nests that string again under result, so the
                        // receiver must parse it twice.
                        put("data", userSessionVarsJson.toString())
                    }.toString()

                    // If the incoming event carries no callbackData, a placeholder EventInfo with
                    // the method name and na is used, so the reply still has a target.
                    sendSessionSuccessResponse(commInterface, "getUserSessionVarsJson", data, callbackData = pgEvent.callbackData ?: EventInfo("getUserSessionVarsJson", "na"))
                }catch (e:Exception){
                    CrashlyticsUtility.logException(e)
                }
            }
            "setUserSessionVar" -> {
                // JSONObject throws on a malformed payload and this branch has no catch. A missing
                // key reads as an empty string.
                val key = JSONObject(pgEvent.payloadInfo).optString("key")
                val value = JSONObject(pgEvent.payloadInfo).optString("value")
                NativeUtil.setUserSessionVar(key, value)
            }
            "isProfileGreenDotEnabled" -> {
                val data = JSONObject().apply {
                    put("isGreenProfileDotEnabled", NativeUtil.isProfileGreenDotEnabled())
                }.toString()

                sendSessionSuccessResponse(commInterface, "isProfileGreenDotEnabled",
                    data, callbackData = pgEvent.callbackData ?: EventInfo("isProfileGreenDotEnabled", "na"))
            }
        }
    }

    private fun sendMinWithdrawAmtResponse(
        event: PGEvent,
        clci: ComplexLayerCommInterface
    ) {
        // The session data stored for the current user id is read with an empty default. A null
        // result is also turned into an empty string before it is parsed.
        val minWithdrawalAmount = NativeUtil.getMinWithdrawalAmount(PreferenceManager.getInstance().getString(KrakenApplication.applicationContext,
                "sprefUserSessionData", PreferenceManager.getInstance().getUserId().toString(),"") ?: "")

        Logger.d(TAG, "minAmount:; ${minWithdrawalAmount}")

        val data = JSONObject().apply {
            put("minWithdrawAmt", minWithdrawalAmount.toString())
        }.toString()
        sendSessionSuccessResponse(clci, "getMinWithdrawalAmount",
            data, callbackData = event.callbackData ?: EventInfo("getMinWithdrawalAmount", "na"))
    }

    private fun sendSessionSuccessResponse(
        clci: ComplexLayerCommInterface,
        methodName: String,
        data: String,
        callbackData: EventInfo
    ) {
        // The new local is not in scope inside its own initializer, so put reads the parameter.
        // For example, {"isGreenProfileDotEnabled":true} becomes
        // {"isSuccess":true,"result":"{\"isGreenProfileDotEnabled\":true}"}.
        val data = JSONObject().apply {
            put("isSuccess", true)
            put("result", data)
        }.toString()
        val eventData =
            EventInfo(to = "unity_native_callback")
        // Every reply from this router sets both isSyncResponse and isComplexLayerData to true.
        clci.onRouterResponse(
            PGEvent(callbackData, data, eventData), isSyncResponse = true,
            isComplexLayerData = true
        )
    }

    companion object {

        /**
         * Holds the same four names that the when in route handles.
         */
        val supportedEvents = listOf(
            "getMinWithdrawalAmount",
            "getUserSessionVarsJson",
            "isProfileGreenDotEnabled",
            "setUserSessionVar",
        )
        const val TAG = "NavigationLogoutRouter"
    }
}
