/*
 * Dispatches native configuration events from the complex layer by event name and builds JSON
 * replies for request-style getters. route looks at pgEvent.eventData.name: only
 * "isWhatsappInstalled" sends a reply through commInterface.onRouterResponse, as a synchronous
 * complex-layer response. The other names trigger side effects such as toasts, analytics events,
 * chatbot launches, orientation updates or an app relaunch. Each public get method reads a value
 * from PreferenceManager, KrakenApplication.runtimeVars, ZKUtil or another singleton and wraps it
 * as {"isSuccess":true,"result":...} in a PGEvent. That PGEvent is addressed to the caller's
 * callbackData, or to a placeholder EventInfo("na","na") when callbackData is null.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.config

import android.os.Bundle
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.routers.runtimedata.RuntimeDataPayload
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.pip.PiPManager
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.unitymodule.comm.bridge.GameIdentifierBridge
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class NativeConfigComplexEventRouter : ComplexEventRouter {

    /**
     * Names not listed in the when fall through with no effect and no reply. A malformed payload
     * for "lobbyConfig" or "relaunchApp" throws from the JSONObject constructor out of route,
     * because those handlers do not catch.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "isWhatsappInstalled" -> commInterface.onRouterResponse(isWhatsappInstalled(pgEvent), isSyncResponse = true, isComplexLayerData = true)
            "launchChatbotWebview" -> launchChatBotWebview(pgEvent.payloadInfo)
            "launchWhatsappChatBot" -> launchWhatsappChatBot(pgEvent.payloadInfo)

            "sendNAEEventForAppSwitch" -> sendNAEEventForAppSwitch(pgEvent)
            "showDisconMessage" -> NativeUtil.showDisconnectToast(KrakenApplication.getCurrentActivity())
            "FIRE_FIREBASE_EVENTS" -> NativeUtil.fireFirebaseEvents(pgEvent.payloadInfo)
            "FIRE_APPSFLYER_EVENTS" -> NativeUtil.fireAppsflyerEvents(pgEvent.payloadInfo)
            "FIRE_FIREBASE_LOG" -> NativeUtil.fireFirebaseLog(pgEvent.payloadInfo)
            "FIRE_PERFORMANCE_START" -> NativeUtil.firePerformanceRecordingStartEvents(pgEvent.payloadInfo)
            "FIRE_PERFORMANCE_STOP" -> NativeUtil.firePerformanceRecordingStopEvents(pgEvent.payloadInfo)
            "lobbyConfig" -> updateOrientationFromConfig(pgEvent.payloadInfo)
            "relaunchApp" -> relaunchAppWithNewOrientation(pgEvent.payloadInfo)
        }
    }

    /**
     * Example reply: {"isSuccess":true,"result":{"ssid":"<stored ssid>"}}. isSuccess is fixed at
     * true whatever the stored value is.
     */
    fun getSessionId(pgEvent: PGEvent): PGEvent {
        val callbackData = pgEvent.callbackData
        // A request without callbackData still gets a reply, addressed to the placeholder
        // EventInfo("na","na"); most builders below repeat this fallback.
        val callbackInfo: EventInfo = callbackData ?: EventInfo("na", "na")
        val getSsIdResult = JSONObject()
        getSsIdResult.put("ssid", PreferenceManager.getInstance().ssid)
        val getSsIdPayload = JSONObject()
        getSsIdPayload.put("isSuccess", true)
        getSsIdPayload.put("result", getSsIdResult)
        val responseString = getSsIdPayload.toString()
        return PGEvent(callbackInfo, responseString, pgEvent.eventData)
    }

    /**
     * Reads userName, userId and ssid from the same PreferenceManager instance into one nested
     * result object.
     */
    fun getLoginDetails(pgEvent: PGEvent): PGEvent {
        val callbackData = pgEvent.callbackData
        val callbackInfo: EventInfo = callbackData ?: EventInfo("na", "na")
        val resultJson = JSONObject()
        resultJson.put("userName", PreferenceManager.getInstance().userName)
        resultJson.put("userId", PreferenceManager.getInstance().userId)
        resultJson.put("ssid", PreferenceManager.getInstance().ssid)
        val responseJson = JSONObject()
        responseJson.put("isSuccess", true)
        responseJson.put("result", resultJson)
        val responseString = responseJson.toString()
        return PGEvent(callbackInfo, responseString, pgEvent.eventData)
    }

    /**
     * Puts the stored check-login data under "loginData" in the result object.
     */
    fun getCheckLoginData(pgEvent: PGEvent): PGEvent {
        val callbackData = pgEvent.callbackData
        val callbackInfo: EventInfo = callbackData ?: EventInfo("na", "na")
        val resultJson = JSONObject()
        resultJson.put("loginData", PreferenceManager.getInstance().rcCheckLoginData)
        val responseJson = JSONObject()
        responseJson.put("isSuccess", true)
        responseJson.put("result", resultJson)
        val responseString = responseJson.toString()
        return PGEvent(callbackInfo, responseString, pgEvent.eventData)
    }

    /**
     * Unlike the other getters, "result" here holds the result object serialized to a string, so
     * the caller must parse it a second time to reach addCashNewUrl.
     */
    fun getAddCashURL(pgEvent: PGEvent): PGEvent {
        val callbackData = pgEvent.callbackData
        val callbackInfo: EventInfo = callbackData ?: EventInfo("na", "na")
        val resultJson = JSONObject()
        resultJson.put("addCashNewUrl", KrakenApplication.runtimeVars["acrMicroAppUrl"].toString())
        val responseJson = JSONObject()
        responseJson.put("isSuccess", true)
        responseJson.put("result", resultJson.toString())
        val responseString = responseJson.toString()
        return PGEvent(callbackInfo, responseString, pgEvent.eventData)
    }

    /**
     * Prefers the in-memory ZK config string and falls back to the copy in shared preferences,
     * then to "{}" if that copy is null.
     */
    fun getNativeConfigValues(pgEvent: PGEvent): PGEvent {
        try {
            Logger.d(TAG, "getNativeConfigValues")
            var configString: String = ZKUtil.rcZkConfigStr
            // A blank string or a literal empty object both count as not loaded, so either one
            // triggers the preference read.
            if (configString.isBlank() || configString == "{}") {
                configString = ZKUtil.getRcZKDataFromSP() ?: "{}"
            }
            val configObject = JSONObject(configString)
            // The object is parsed fresh from the string, so removing fantasyAppConfig only trims
            // this reply and leaves ZKUtil's stored string unchanged.
            configObject.remove("fantasyAppConfig")
            val callbackData = pgEvent.callbackData
            val callbackInfo: EventInfo = callbackData ?: EventInfo("na", "na")
            val resultJson = JSONObject()
            resultJson.put("zkConfig", configObject)
            val responseJson = JSONObject()
            responseJson.put("isSuccess", true)
            responseJson.put("result", resultJson)
            val responseString = responseJson.toString()
            return PGEvent(callbackInfo, responseString, pgEvent.eventData)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            val callbackData = pgEvent.callbackData
            val callbackInfo: EventInfo = callbackData ?: EventInfo("na", "na")
            val resultJson = JSONObject()
            resultJson.put("zkConfig", "{}")
            val responseJson = JSONObject()
            responseJson.put("isSuccess", true)
            responseJson.put("result", resultJson)
            val responseString = responseJson.toString()
            return PGEvent(callbackInfo, responseString, pgEvent.eventData)
        }
    }

    /**
     * Returns whatever GameIdentifierBridge reports, under "gameIdentifier"; put returns the same
     * JSONObject, so the chained call serializes the full response.
     */
    fun getGameIdentifier(pgEvent: PGEvent): PGEvent {
        val callbackData = pgEvent.callbackData
        val callbackInfo: EventInfo = callbackData ?: EventInfo("na", "na")
        val responseJson = JSONObject()
        responseJson.put("isSuccess", true)
        val resultJson = JSONObject()
        resultJson.put("gameIdentifier", GameIdentifierBridge.getGameIdentifier())
        val responseString = responseJson.put("result", resultJson).toString()
        return PGEvent(callbackInfo, responseString, pgEvent.eventData)
    }

    /**
     * Reports the PiPManager support check under "pipApplicability" with the usual success
     * wrapper.
     */
    fun getPIPApplicability(pgEvent: PGEvent): PGEvent {
        val callbackData = pgEvent.callbackData
        val callbackInfo: EventInfo = callbackData ?: EventInfo("na", "na")
        val responseJson = JSONObject()
        responseJson.put("isSuccess", true)
        val resultJson = JSONObject()
        resultJson.put("pipApplicability", PiPManager.isPiPSupported())
        val responseString = responseJson.put("result", resultJson).toString()
        return PGEvent(callbackInfo, responseString, pgEvent.eventData)
    }


    /**
     * Reports the lobby socket's liveness under "status". Unlike the other getters, the third
     * PGEvent argument is a placeholder EventInfo rather than the request's eventData.
     */
    fun checkIsSocketOpen(pgEvent: PGEvent): PGEvent {
        val isSocketOpen = LobbySocketUtility.isSocketAlive()
        Logger.d(TAG, "checkIsSocketOpen:: payload:: $isSocketOpen")
        val callbackData = pgEvent.callbackData
        val callbackInfo: EventInfo = callbackData ?: EventInfo("na", "na")
        val resultJson = JSONObject().put("status", isSocketOpen)
        val responseJson = JSONObject()
        responseJson.put("isSuccess", true)
        responseJson.put("result", resultJson).toString()
        val responseString = responseJson.toString()
        return PGEvent(callbackInfo, responseString, EventInfo("na", "na"))
    }

    /**
     * Runs a batch of get/set requests against KrakenApplication.runtimeVars and collects one
     * answer per key in resultObject. The reply's "result" is that object as a string. Any
     * exception, for example a payload Gson cannot parse, becomes isSuccess false with errorCode
     * "EXCEPTION" and the exception message.
     */
    fun getRunTimeData(pgEvent: PGEvent): PGEvent {
        return try {
            val runtimeDataStruct: RuntimeDataPayload = Gson().fromJson(pgEvent.payloadInfo, object : TypeToken<RuntimeDataPayload?>() {}.type)
            var resultObject = JSONObject()
            runtimeDataStruct.requestArray.forEach { encapsulatedRuntimeData ->
                when (encapsulatedRuntimeData.action) {
                    "get" -> {
                        // A get stores the current runtime value under the key, or the request's
                        // value when the key is absent or null. So
                        // {"action":"get","key":"a","value":5} yields "a":5 when nothing is
                        // stored.
                        resultObject.put(encapsulatedRuntimeData.key, this.getRuntimeData(encapsulatedRuntimeData.key, encapsulatedRuntimeData.value))
                    }
                    "set" -> {
                        // A set answers true only when a non-null value was stored.
                        resultObject.put(encapsulatedRuntimeData.key, this.setRuntimeData(encapsulatedRuntimeData.key, encapsulatedRuntimeData.value))
                    }
                    else -> {
                        resultObject.put(encapsulatedRuntimeData.action, "Invalid")
                        // forEach is inline, so this return leaves getRunTimeData itself. Entries
                        // already processed stay applied, and the reply is isSuccess false with
                        // the partial results plus the bad action mapped to "Invalid". For
                        // example, [{"get","a",5},{"x",...}] gives {"a":5,"x":"Invalid"}.
                        return PGEvent(pgEvent.callbackData ?: EventInfo(), createResponsePayload(false, resultObject.toString()))
                    }
                }
            }
            PGEvent(pgEvent.callbackData ?: EventInfo("na", "na"), createResponsePayload(true, resultObject.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
            PGEvent(pgEvent.callbackData ?: EventInfo(), createResponsePayload(false, null, "EXCEPTION", e.message.toString()))
        }
    }

    /**
     * optString yields "" when "orientation" is missing, and that empty string is still passed on
     * as the new orientation.
     */
    private fun updateOrientationFromConfig(payloadInfo: String) {
        val newOrientationString = JSONObject(payloadInfo).optString("orientation")
        NativeUtil.setRedesignLobbyOrientationRuntimeVar(newOrientationString)
    }

    /**
     * Unlike lobbyConfig, this writes the orientation to preferences before calling relaunchApp.
     * The second argument is true only for MEC or Ludo flavors.
     */
    private fun relaunchAppWithNewOrientation(payloadInfo: String) {
        val newOrientationString = JSONObject(payloadInfo).optString("orientation")
        PreferenceManager.getInstance().setRedesignLobbyOrientationSP(newOrientationString)
        NativeUtil.relaunchApp(
                "New unity lobby UI relaunch",
                FlavorManager.isAnyMECFlavor() || FlavorManager.isAnyLudoFlavor()
        )
    }

    /**
     * A null value leaves any existing entry untouched and returns false, so a set can never
     * remove a runtime variable.
     */
    private fun setRuntimeData(runtimeDataKey: String, runtimeDataValue: Any?): Boolean {
        runtimeDataValue?.let {
            KrakenApplication.runtimeVars[runtimeDataKey] = it
            return true
        }
        return false
    }

    /**
     * Falls back to defaultValue both when the key is missing and when it maps to null.
     */
    private fun getRuntimeData(runtimeDataKey: String, defaultValue: Any? = null): Any? = KrakenApplication.runtimeVars[runtimeDataKey] ?: defaultValue

    /**
     * Every exception, including one from a malformed message, is logged to Crashlytics and
     * swallowed, so no chatbot launch happens.
     */
    private fun launchWhatsappChatBot(message: String?) {
        try {
            val responseJson = JSONObject(message)
            NativeUtil.launchWatsAppChatBot(responseJson.optString("text"))
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Only JSONException is caught here, so other failures from the launch propagate to route.
     * kycInitiationPoint is cleared only after the launch call returns normally.
     */
    private fun launchChatBotWebview(message: String?) {
        try {
            val responseJson = JSONObject(message)
            val text = responseJson.optString("message");
            val customData = responseJson.optString("extraArguments");
            NativeUtil.launchHaptikChatBot(text, customData)
            KrakenApplication.updateRuntimeVar("kycInitiationPoint", "")
        } catch (e: JSONException) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Builds its reply with the two-argument PGEvent constructor, so the request's eventData is
     * not copied into it.
     */
    private fun isWhatsappInstalled(event: PGEvent): PGEvent {
        val callbackData = event.callbackData
        val callbackInfo: EventInfo = callbackData ?: EventInfo("na", "na")
        val isWhatsappAppInstalledResult = JSONObject()
        isWhatsappAppInstalledResult.put("isWhatsappInstalled", NativeUtil.checkWhatsAppInstalledStatus())
        val isWhatsappAppInstalledPayload = JSONObject()
        isWhatsappAppInstalledPayload.put("isSuccess", true)
        isWhatsappAppInstalledPayload.put("result", isWhatsappAppInstalledResult)
        val responseString = isWhatsappAppInstalledPayload.toString()
        return PGEvent(callbackInfo, responseString)
    }

    /**
     * Reads the "switchData" string, sends an NAE "switchapp" event built from it, and then maps
     * "to" onto one of two AppsFlyer events. Any failure along the way is logged and swallowed.
     */
    private fun sendNAEEventForAppSwitch(event: PGEvent) {
        try {
            Logger.d(TAG, "sendNAEEventForAppSwitch:: payload:: ${event.payloadInfo}")
            val payload = JSONObject(event.payloadInfo)
            val appSwitchDataString = payload.optString("switchData")
            if (appSwitchDataString.isNotBlank()) {
                // The same switchData string is parsed twice: Gson builds a mutable map for
                // AppsFlyer, while getBundleFromJson builds typed Bundle values for NAE.
                val appsFlyerData: HashMap<String, Any> = Gson().fromJson(
                        appSwitchDataString, object : TypeToken<HashMap<String?, Any?>?>() {}.type)
                val naeData = getBundleFromJson(appSwitchDataString)
                val from = naeData.get("from")
                val to = appsFlyerData["to"]
                Logger.d(TAG, "naeData = $from appsFlyerData[to] = $to")
                // connection_type is set as a persistent param before the event, so the network
                // type at switch time goes out with "switchapp" and later NAE events.
                naeController.setPersistantParam("connection_type", RouterUtility.getNetworkType(KrakenApplication.getApplicationContext()))
                naeController.sendEventWithBundle("switchapp", naeData)
                // Gson reads JSON numbers as Double
                if (appsFlyerData.containsKey("from")) {
                    val fromChild = appsFlyerData["from"]
                    // A non-numeric "from" makes this cast throw ClassCastException. The NAE event
                    // has already been sent by then, and only the AppsFlyer part is skipped
                    // through the catch below.
                    appsFlyerData["from"] = (fromChild as Double).toInt()
                }
                if (appsFlyerData.containsKey("to")) {
                    val toChild = appsFlyerData["to"]
                    appsFlyerData["to"] = (toChild as Double).toInt()
                }
                // Example: switchData {"from":2,"to":1} arrives as 2.0 and 1.0, becomes 2 and 1,
                // and sends af_ft_switchapp. A "to" of 2 sends af_switchapp, and any other value
                // or a missing "to" sends nothing.
                appsFlyerData["to"].apply {
                    when (this) {
                        1 -> {
                            Logger.d(TAG, "sending ATTRIBUTION_EVENT_MEC_AF_SWITCHAPP")
                            AppsFlyerUtilityController.sendEvent("af_ft_switchapp", appsFlyerData)
                        }
                        2 -> {
                            Logger.d(TAG, "sending ATTRIBUTION_EVENT_RC_AF_SWITCHAPP")
                            AppsFlyerUtilityController.sendEvent("af_switchapp", appsFlyerData)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "sendNAEEventForAppSwitch:: " + e.message)
        }
    }

    /**
     * optInt and optBoolean default to 0 and false, so a missing "to" makes isMECtoRCSwitch true
     * and isRCToMECSwitch false. A JSON string that does not parse throws out to
     * sendNAEEventForAppSwitch's catch.
     */
    private fun getBundleFromJson(data: String?): Bundle {
        val bundle = Bundle()
        val decoded = JSONObject(data)
        bundle.putInt("from", decoded.optInt("from"))
        bundle.putInt("to", decoded.optInt("to"))
        bundle.putBoolean("firstTimeSwitch", decoded.optBoolean("firstTimeSwitch"))
        bundle.putLong("appSwitchTime", decoded.optLong("appSwitchTime"))
        bundle.putBoolean("firstTimeSwitchToFT", decoded.optBoolean("firstTimeSwitchToFT"))
        bundle.putString("userId", decoded.optString("userId"))
        bundle.putString("channelId", decoded.optString("channelId"))
        // These two flags follow the "to" value, where 1 is the other app.
        bundle.putBoolean("isMECtoRCSwitch", decoded.optInt("to") != 1)
        bundle.putBoolean("isRCToMECSwitch", decoded.optInt("to") == 1)
        return bundle
    }

    /**
     * JSONObject.put with a null value removes the key, so absent arguments are left out of the
     * JSON. For example, createResponsePayload(true, "{}") gives {"isSuccess":true,"result":"{}"}.
     */
    private fun createResponsePayload(success: Boolean, resultString: String? = null, errorCode: String? = null, errorMessage: String? = null): String {
        val responseJson = JSONObject()
        responseJson.put("isSuccess", success)
        responseJson.put("result", resultString)
        responseJson.put("errorCode", errorCode)
        responseJson.put("errorMsg", errorMessage)
        return responseJson.toString()
    }

    /**
     * Wraps a ready response string in a PGEvent addressed to the request's callback, or to the
     * placeholder, and sends it as a synchronous complex-layer reply.
     */
    private fun generateSuccessResponse(clci: ComplexLayerCommInterface, eventData: PGEvent, response: String) {
        val callbackData = eventData.callbackData
        val callbackInfo: EventInfo = callbackData ?: EventInfo("na", "na")
        val responseEvent = PGEvent(callbackInfo, response, eventData.eventData)
        clci.onRouterResponse(responseEvent, isSyncResponse = true, isComplexLayerData = true)
    }

    companion object {
        private const val TAG = "GetNativeConfig"
        /**
         * Holds the same twelve names that route's when handles; a name added to only one of the
         * two puts them out of step.
         */
        val supportedEvents = listOf(
            "sendNAEEventForAppSwitch",
            "showDisconMessage",
                "isWhatsappInstalled",
                "launchChatbotWebview",
                "launchWhatsappChatBot",
            "FIRE_FIREBASE_EVENTS",
            "FIRE_APPSFLYER_EVENTS",
            "FIRE_FIREBASE_LOG",
            "FIRE_PERFORMANCE_START",
            "FIRE_PERFORMANCE_STOP",
            "lobbyConfig",
            "relaunchApp")

        /**
         * Created when the companion object is first initialized, which calls
         * KrakenApplication.getApplicationContext() at that moment. The "nae" provider is shared
         * by every instance of this router.
         */
        private val naeController: AttributionController = AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(), "nae")
    }
}
