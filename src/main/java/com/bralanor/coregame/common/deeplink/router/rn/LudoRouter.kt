/*
 * Routes an incoming deep link by checking which activity is on top of the app's activity stack,
 * but only while the device is online; offline, it logs an "action_failed" click-stream event
 * instead. With an RN activity on top, "/rc/lobby" and "/rc/addcash" links switch to the RC app,
 * and other links are packed into a DeeplinkPayload JSON and sent to RN under
 * "UPDATE_DEEPLINK_DATA_IN_PLATFORM". With Unity on top, or a rummy game running, those rc links
 * go to Unity instead, and other links get the same RN message, sometimes after a Unity bridge
 * request. Links containing "wowzy" or "gotopoker" get extra query data merged into the payload.
 * The Unity paths turn EDS message processing back on after a delay.
 */
package com.bralanor.coregame.common.deeplink.router.rn

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.router.unity.addcash.DeeplinkDataModel
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no fields of its own: all state it reads comes from shared singletons such as
 * DeepLinkRepository, KrakenApplication.activityStack and ConnectionStatusReceiver.
 */
class LudoRouter : Router() {

    /**
     * The context is not used here; an offline deep link only produces an analytics event.
     */
    override fun handleInternetDisconnected(reference: WeakReference<Context>?) {
        internetConnectionFailureDLEvent()
    }

    override fun internetConnectionFailureDLEvent() {
        // Nothing is reported when the repository holds no inferred URI.
        val inferredUri = DeepLinkRepository.getInferredUri()
        if (inferredUri != null) {
            val dlMetadata = NativeUtil.getDLMetadata(
                "deepLink no internet connection",
                "INTERNET_CONNECTION_ERROR",
                inferredUri.toString(),
                DeepLinkRepository.getDlSource(),
                inferredUri.getQueryParameter("campaign_info"),
                null, null, null, null, null
            )
            // The metadata goes in as its string form, so the receiver gets a JSON string nested
            // inside this JSON object, not a child object.
            val eventDataJson = JSONObject()
            eventDataJson.put("metadata", dlMetadata.toString())
            eventDataJson.put("eventId", "deepLinking/deepLinkDiscarded")
            eventDataJson.put("eventName", "action_failed")
            AnalyticsUtil.sendAnalyticsEvent(
                "clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(eventDataJson.toString())
            )
        }
    }

    /**
     * Sends the add cash request to Unity rather than RN; the Gson-serialised DeeplinkDataModel is
     * stored under "result" as a string, so Unity receives JSON inside JSON.
     */
    private fun handleRCADdCashDeeplink() {
        val result = DeeplinkDataModel("deepLink", PermissionUtility.RC_ORIGIN_IDS.RC_DEEP_LINK_ADD_CASH.show())
        var resultString = Gson().toJson(result)
        var jsonObject = JSONObject().apply { put("isSuccess", true) }
        jsonObject.put("result", resultString)
        DynamicFeatureCommunicator.sendMessageToUnity(
            RouterUtility.getSendMsgToUnityEvent(EventInfo("LaunchAddCash"), jsonObject.toString())
        )
        // Let queued messages be processed again unless an add cash flow has taken over
        Handler(Looper.getMainLooper()).postDelayed({
            // The flag is read one second after the message is sent; if the add cash flow has set
            // "isAddCashInProgress" by then, EDS processing stays paused.
            if (!RunTimeVarsUtility.getBooleanRunTimeVar("isAddCashInProgress", false)) {
                EDSUtility.setProcessMessageFlag(true)
            }
        }, 1000)
    }

    private fun handleUnityDeeplink(uri: Uri?) {
        // Splits the raw query on "&" and each pair at its first "=", then decodes both parts; for
        // "dl=lobby&x=1" this gives {dl: lobby, x: 1}. A repeated key keeps its last value.
        val dlMap = HashMap<String, String>()
            // A null URI or a URI without a query leaves the map holding only the source entry
            // added below.
            val values = uri?.encodedQuery?.split("&".toRegex())?.toTypedArray()
            if(values != null) {
                for (param in values) {
                    val key: String = Uri.decode(param.substringBefore("="))
                    // A pair with no "=" gets an empty value, so "flag&dl=lobby" gives {flag: "",
                    // dl: lobby}.
                    val value: String = Uri.decode(param.substringAfter("=", ""))
                    dlMap[key] = value
                }
            }
        // Written after the query is parsed, so it overwrites a query parameter of the same name;
        // a null source is stored as "".
        dlMap.put("dl_source_of_invocation", getDlSource() ?: "")
        val jsonObject = JSONObject()
        try {
            // If the link has no "dl" parameter, the value is null, and org.json's put with a null
            // value leaves the key out.
            jsonObject.put("DEEPLINK_NAME", dlMap["dl"])
            jsonObject.put("DATA", Gson().toJson(dlMap))
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
        DynamicFeatureCommunicator.sendMessageToUnity(
            RouterUtility.getSendMsgToUnityEvent(EventInfo("HandleDeeplink"), JSONObject().apply {
                put("isSuccess", true)
                put("result", jsonObject.toString())
            }.toString())
        )
        // Unlike the add cash path, this re-enables EDS processing after three seconds without
        // checking any runtime flag.
        Handler(Looper.getMainLooper()).postDelayed({
            EDSUtility.setProcessMessageFlag(true)
        }, 3000)
    }

    override fun route(uri: Uri?, reference: WeakReference<Context>?) {
        // Returns silently if the context has already been collected, even when offline, so no
        // failure event is sent in that case.
        reference?.get()?:return
        if (ConnectionStatusReceiver.isConnected()) {
            val rnActivityStack = KrakenApplication.activityStack
            val isRummyGameRunning = NativeUtil.isRummyGameRunning()
            // With an empty activity stack the link is dropped and the repository data is not
            // cleared.
            if(rnActivityStack.size > 0) {
                val topActivity = rnActivityStack[rnActivityStack.size - 1]
                if (DynamicFeatureCommunicator.checkIfRNActivity(topActivity))
                {
                    // Matches against the whole URI string, so these paths also match if they
                    // appear inside the query; a null URI is tested as the string "null".
                    if(uri.toString().contains("/rc/lobby") ||
                        uri.toString().contains("/rc/addcash")){
                        // This branch leaves the deep link data in the repository, unlike the
                        // branch that sends data to RN.
                        NativeUtil.switchToRCApp("DL", "wowzy", null)
                    }else {
                        val payload = DeeplinkPayload()
                        if (uri.toString().contains("?")) {
                            val landingPageUrl = uri.toString().substring(0, uri.toString().indexOf("?"))
                            payload.landingPageURL = landingPageUrl
                        } else {
                            payload.landingPageURL = uri.toString()
                        }
                        val referrerSource: String? = uri?.getQueryParameter("referrerSource")

                        if(referrerSource != null) {
                            payload.referrerSource = referrerSource
                        }

                        payload.source = getDlSource()
                        payload.campaign_info = uri?.getQueryParameter("campaign_info")

                        //Add all query params as extras in json returned.
                        var deepLinkData = Gson().toJson(payload)
                        // Runs before the "wowzy" merge here; the Unity branch below applies the
                        // two merges in the opposite order.
                        if(uri.toString().contains("gotopoker")){
                            deepLinkData = putPokerExtraInDL(deepLinkData, uri!!)
                        }
                        if (uri.toString().contains("wowzy")) {
                            if (uri != null) {
                                deepLinkData = putAllQueryParamsInDL(deepLinkData, uri)
                            } else {
                                deepLinkData = null
                            }
                        }
                        Log.d("MyCRouter Ludo", "MyCRouter::route : deepLinkData : \n$deepLinkData")
                        val nativeToJSHandlerModel = NativeToJSHandlerModel()
                        nativeToJSHandlerModel.key = ("UPDATE_DEEPLINK_DATA_IN_PLATFORM")
                        nativeToJSHandlerModel.payload = (deepLinkData)
                        // Wraps the model twice: the model is serialised by Gson, then put as a
                        // string under "message" beside the RN method name.
                        DynamicFeatureCommunicator.sendMessageToRN(
                        PGEvent(
                            EventInfo("na", "na"), JSONObject().apply {
                                put("methodName", "NativeToJSHandlerLudo")
                                put("message", Gson().toJson(nativeToJSHandlerModel))
                            }.toString(),
                            EventInfo("na", "na")
                        ))
                        // Cleared only after the message has been handed to RN.
                        DeepLinkRepository.clearDeepLinkData()
                    }
                }
                else if (DynamicFeatureCommunicator.checkIfActivityUnity(topActivity) || isRummyGameRunning)
                {
                    if(uri.toString().contains("/rc/lobby"))
                        handleUnityDeeplink(uri)
                    else if(uri.toString().contains("/rc/addcash"))
                        handleRCADdCashDeeplink()
                    else {
                        try {
                            // A Unity bridge is requested only when a deep link source exists, and
                            // that source becomes the bridge's "initiationPoint".
                            if (getDlSource() != null) {
                                val initiationPoint = EventInfo("switchToLudo", "unity_native_callback")
                                val closeInitiationPoint = EventInfo("na", "na")
                                val bridgeData = JSONObject()
                                bridgeData.put("initiationPoint", getDlSource())
                                DynamicFeatureCommunicator.requestUnityBridge(Gson().toJson(initiationPoint), bridgeData.toString(), Gson().toJson(closeInitiationPoint))
                            }

                            // Builds the same payload as the RN branch above; changes to one copy
                            // need to be made in the other.
                            val payload = DeeplinkPayload()
                            if (uri.toString().contains("?")) {
                                val landingPageUrl = uri.toString().substring(0, uri.toString().indexOf("?"))
                                payload.landingPageURL = landingPageUrl
                            } else {
                                payload.landingPageURL = uri.toString()
                            }
                            val referrerSource: String? = uri?.getQueryParameter("referrerSource")

                            if(referrerSource != null) {
                                payload.referrerSource = referrerSource
                            }

                            payload.source = getDlSource()
                            payload.campaign_info = uri?.getQueryParameter("campaign_info")

                            //Add all query params as extras in json returned.
                            var deepLinkData = Gson().toJson(payload);
                            if(uri.toString().contains("wowzy")){
                                if (uri != null) {
                                    deepLinkData = putAllQueryParamsInDL(deepLinkData, uri)
                                } else {
                                    deepLinkData = null
                                }
                            }
                            if(uri.toString().contains("gotopoker")){
                                deepLinkData = putPokerExtraInDL(deepLinkData, uri!!)
                            }
                            val nativeToJSHandlerModel = NativeToJSHandlerModel()
                            nativeToJSHandlerModel.key = ("UPDATE_DEEPLINK_DATA_IN_PLATFORM")
                            nativeToJSHandlerModel.payload = (deepLinkData)
                            DynamicFeatureCommunicator.sendMessageToRN(
                                PGEvent(
                                    EventInfo("na", "na"), JSONObject().apply {
                                        put("methodName", "NativeToJSHandlerLudo")
                                        put("message", Gson().toJson(nativeToJSHandlerModel))
                                    }.toString(),
                                    EventInfo("na", "na")
                                ))
                            DeepLinkRepository.clearDeepLinkData()
                        } catch (exception: JSONException) {
                            exception.printStackTrace()
                            CrashlyticsUtility.logException(exception);
                        }
                    }
                }
            }
        }
        else{
            handleInternetDisconnected(reference)
        }
    }

    /**
     * Puts every query parameter into a "queryParams" object with string values; for a repeated
     * name, getQueryParameter keeps only the first value, so "?a=1&a=2" gives {"a": "1"}.
     */
    private fun putAllQueryParamsInDL(deepLinkData : String, uri: Uri) : String {
        var deepLinkDataNew = deepLinkData
        try {
            // Fails for input that is not a JSON object; the catch then returns the input
            // unchanged.
            val deepLinkJsonObj = JsonParser.parseString(deepLinkData).asJsonObject
            val queryParamsJsonObj = JsonObject()

            uri.queryParameterNames?.let { names ->
                names.forEach { item ->
                    queryParamsJsonObj.addProperty(item, uri.getQueryParameter(item))
                }
                // Added only when the name set is non-null; an opaque URI makes
                // queryParameterNames throw, which the catch below absorbs.
                deepLinkJsonObj.add("queryParams", queryParamsJsonObj)
            }
            deepLinkDataNew = Gson().toJson(deepLinkJsonObj)
        } catch (_: Exception) {
            // Keep the original data when it cannot be parsed
        }

        return deepLinkDataNew

    }
    /**
     * Adds "private_table_invite_key" and "page" as top-level fields of the payload, not under
     * "queryParams".
     */
    private fun putPokerExtraInDL(deepLinkData : String, uri: Uri) : String {
        var deepLinkDataNew = deepLinkData
        try {
            // A non-object JSON value makes this cast throw, so the unchanged input string is
            // returned.
            val deepLinkJsonObj = JsonParser.parseString(deepLinkData) as JsonObject

            deepLinkJsonObj.addProperty("private_table_invite_key", uri.getQueryParameter("private_table_invite_key"))
            deepLinkJsonObj.addProperty("page", uri.getQueryParameter("page"))

            deepLinkDataNew = Gson().toJson(deepLinkJsonObj)
        } catch (_: Exception) {
            // Keep the original data when it cannot be parsed
        }

        return deepLinkDataNew

    }
}
