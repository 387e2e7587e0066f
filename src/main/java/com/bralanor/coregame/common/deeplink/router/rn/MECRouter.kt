package com.bralanor.coregame.common.deeplink.router.rn

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

class MECRouter : Router() {

    /**
     * Function to put all query parameters and their values in Deeplink.
     * @param current Deeplink.
     * @param uri from which query params are fetched and added to an object
     * @return new Deeplink.
     */
    private fun putAllQueryParamsInDL(current: String, uri: Uri): String {
        // asJsonObject throws IllegalStateException when the current string is not a JSON object.
        val dlJsonObject = JsonParser.parseString(current).asJsonObject
        val queryParamsObject = JsonObject()
        // If there is a query but it has no names, an empty "queryParams":{} is still added. Only
        // a null name set leaves the key out.
        if(uri.queryParameterNames == null)
            return Gson().toJson(dlJsonObject)
        for (key in uri.queryParameterNames) {
            // getQueryParameter returns the first decoded value, so "?a=1&a=2" gives "a":"1".
            queryParamsObject.addProperty(key, uri.getQueryParameter(key))
        }
        // This replaces any "queryParams" member already present in the current deeplink.
        dlJsonObject.add("queryParams", queryParamsObject)
        return Gson().toJson(dlJsonObject)
    }

    /**
     * Function to put any poker specific param in deeplink.
     * @param current Current Deeplink.
     * @param uri from which params need to be fetched
     * @return new Deeplink.
     */
    private fun putPokerExtraInDL(current: String, uri: Uri): String {
        // The cast throws ClassCastException if the current string is not a JSON object. A
        // parameter missing from the URI is added as JsonNull, and default Gson drops null members
        // when writing, so no key appears for it.
        val dlJsonObject = JsonParser.parseString(current) as JsonObject
        dlJsonObject.addProperty("private_table_invite_key",uri.getQueryParameter(
            "private_table_invite_key"))
        dlJsonObject.addProperty("page",uri.getQueryParameter("page"))
        return Gson().toJson(dlJsonObject)
    }

    /**
     * Function to request Unity bridge with an event.
     * @param message Event name sent to the unity bridge.
     * @param initiationPoint Initiation point for the request.
     */
    private fun requestUnityBridge(message: String, initiationPoint: String) {
        val postEventInfo = EventInfo(
            message,
            "unity_native_callback"
        )
        val eventInfo = EventInfo(
            "na",
            "na"
        )
        val bridgeData = JSONObject().put("initiationPoint", initiationPoint)
        val gson = Gson()
        val postEventInfoString = gson.toJson(postEventInfo)
        val eventInfoString = gson.toJson(eventInfo)
        DynamicFeatureCommunicator.requestUnityBridge(
            postEventInfoString,
            bridgeData.toString(),
            eventInfoString
        )
    }
    /**
     * Function to send a switch to poker event.
     */
    private fun sendSwitchToPokerEvent() {
        val postEventInfo = EventInfo(
            "switchToRN",
            "unity_native_callback"
        )
        val gson = Gson()
        val postEventInfoStr = gson.toJson(postEventInfo, EventInfo::class.java)
        val eventInfo = EventInfo(
            "unity_native_callback",
            "unity_native_callback"
        )
        val eventInfoStr = gson.toJson(eventInfo, EventInfo::class.java)
        val rootJSONObj = JSONObject().put("isSuccess", true)
        val resultJSONObj = JSONObject().put("data", "POKER")
        // "result" holds the string form of the object, not a nested object.
        rootJSONObj.put("result", resultJSONObj.toString())
        DynamicFeatureCommunicator.requestUnityBridge(
            postEventInfoStr,
            rootJSONObj.toString(),
            eventInfoStr
        )
    }

    /**
     * Function to handle internet disconnection.
     * @param activityRef Nullable WeakReference to the activity context.
     */
    override fun handleInternetDisconnected(activityRef: WeakReference<Context>?) {
        // activityRef is not used; the disconnection is only reported as an analytics event.
        internetConnectionFailureDLEvent()
    }


    override fun internetConnectionFailureDLEvent() {
        // The discard event is sent only when an inferred URI was stored; otherwise nothing is
        // reported.
        val inferredUri = DeepLinkRepository.getInferredUri()
        if (inferredUri != null) {
            val metadata = NativeUtil.getDLMetadata(
                "deepLink no internet connection",
                "INTERNET_CONNECTION_ERROR",
                inferredUri.toString(),
                DeepLinkRepository.getDlSource(),
                inferredUri.getQueryParameter("campaign_info"),
                null, null, null, null, null
            )
            val payload = JSONObject()
            payload.put("metadata", metadata.toString())
            // These eventId and eventName values together mark the deeplink as discarded because
            // of a connection error.
            payload.put("eventId", "deepLinking/deepLinkDiscarded")
            payload.put("eventName", "action_failed")
            AnalyticsUtil.sendAnalyticsEvent(
                "clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(payload.toString())
            )
        }
    }



    /**
     * Routes the deeplink URI to the appropriate handler on apps based on flavour and status of game.
     *
     * @param uri The URI of the deeplink.
     * @param activityRef The WeakReference to the Context that the deeplink is being handled in.
     */

    override fun route(uri: Uri?, activityRef: WeakReference<Context>?) {
        val deeplinkLogTag = "MyCRouter" // Tag for log messages

        // If the context is gone, nothing is routed and nothing is reported.
        if (activityRef?.get() == null)
            return
        // When there is no connection, only the disconnection is reported.
        if (ConnectionStatusReceiver.isConnected()) {
            //get last running activity from the app
            val activitiesCount: Int = KrakenApplication.activityStack.size
            val isRummyGameGoingOn : Boolean = NativeUtil.isRummyGameRunning()
            if(activitiesCount > 0) {
                val lastRunningActivityIndex = activitiesCount - 1
                // The newest activity is at the end of the stack, so the last index gives the one
                // currently on top.
                val lastRunningActivity: Activity = KrakenApplication.activityStack.get(lastRunningActivityIndex)

                //*************** Handles DL for when the landingActivity in Android is RN ***************/
                if (DynamicFeatureCommunicator.checkIfRNActivity(lastRunningActivity)) {
                    // Creating a new deeplinkPayload object
                    val deeplinkPayload = DeeplinkPayload()
                    // Extracting the deeplink URL without the query string from the URI
                    val withoutQueryParams: String =
                        if (uri.toString().contains("?")) uri.toString().substring(
                                0, uri.toString().indexOf("?")
                            )
                        else uri.toString()
                    //setting deeplink without query params
                    deeplinkPayload.landingPageURL = withoutQueryParams
                    // Adding referrer source and campaign info to the payload if available
                    if (uri?.getQueryParameter("referrerSource") != null) {
                        deeplinkPayload.referrerSource =
                            uri.getQueryParameter("referrerSource")
                    }
                    // Setting the deeplink payload's source to the DL Source
                    deeplinkPayload.source = getDlSource()
                    // A missing campaign_info leaves the field null, and default Gson leaves it
                    // out of the JSON.
                    deeplinkPayload.campaign_info = uri?.getQueryParameter("campaign_info")
                    // Convert the deeplink payload object to a JSON string
                    var deepLinkData: String? = Gson().toJson(deeplinkPayload)
                    // If the URI contains the text "poker", "SNL" or "ludo", extract additional query parameters
                    if (uri.toString().contains("poker") || uri.toString().contains("SNL") || uri.toString().contains("ludo")) {
                         // A null uri turns into the string "null", so none of these contains
                         // checks match it. The null test here only satisfies the compiler.
                         deepLinkData = if(uri!=null) putAllQueryParamsInDL(deepLinkData!!,uri) else null
                    }
                    // If the URI contains the text "gotopoker", add poker specific parameters

                    if (uri.toString().contains("gotopoker")) {
                        // A "gotopoker" link also contains "poker", so it has already passed
                        // through putAllQueryParamsInDL. For "…/gotopoker?page=x" the result has
                        // "queryParams":{"page":"x"} and also a top-level "page":"x".
                        deepLinkData = putPokerExtraInDL(deepLinkData!!,uri!!)
                    }
                    // Any failure inside this block, such as bad JSON or a failed RN send, is only
                    // printed. The log line and the Reverie branch below still run with the same
                    // deepLinkData.
                    try {
                        val dlJsonObj = JSONObject(deepLinkData)
                        // loginData goes only into this copy; the deepLinkData string used later
                        // for the poker launch and the Reverie "DL" message never carries it.
                        dlJsonObj.put("loginData", PreferenceManager.getInstance().checkLoginData)
                        // Create an object of the NativeToJSHandlerModel with the key "UPDATE_DEEPLINK_DATA_IN_PLATFORM"
                        val nativeToJSHandlerModel = NativeToJSHandlerModel()
                        nativeToJSHandlerModel.setKey("UPDATE_DEEPLINK_DATA_IN_PLATFORM")
                        nativeToJSHandlerModel.setPayload(dlJsonObj.toString())
                        // Create a new EventInfo object
                        val eventInfo = EventInfo(
                            "na",
                            "na"
                        )
                        // Create a JSONObject with the methodName and message keys and values
                        val rootJSONObject = JSONObject()
                        rootJSONObject.put(
                            "methodName", "NativeToJSHandlerKiwi"
                        )
                        // The model is serialised to a string and stored as the value of
                        // "message", so the receiver gets JSON encoded inside a JSON string.
                        rootJSONObject.put(
                            "message",
                            Gson().toJson(nativeToJSHandlerModel)
                        )
                        // Create another EventInfo object
                        val modelEventInfo = EventInfo(
                            "na",
                            "na"
                        )
                        // Create a new PGEvent object with the two EventInfo objects and the JSONObject
                        val pgEvent = PGEvent(
                            eventInfo, rootJSONObject.toString(), modelEventInfo
                        )
                        // Sending the message to RN
                        DynamicFeatureCommunicator.sendMessageToRN(pgEvent)
                        // Only RC flavors launch the game directly, and only for links whose
                        // string contains "poker". The JS update above has already been sent
                        // either way.
                        if (FlavorManager.isAnyRCFlavor()) {
                            if (uri.toString().contains("poker")) {
                                KrakenApplication.getEventBus().postEvent(
                                    PGEvent(
                                        EventInfo(
                                            "LAUNCH_GAME_INTERNAL",
                                            "rn_native_callback"
                                        ), JSONObject().apply {
                                            put("isSuccess", true)
                                            put("gameId", 9)
                                            put(
                                                "deeplinkData", JSONObject(
                                                    deepLinkData
                                                )
                                            )
                                        }.toString(), EventInfo(
                                            "na",
                                            "na"
                                        )
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Logger.d(deeplinkLogTag, "MyCRouter::route : deepLinkData : \n$deepLinkData")
                    // For the Reverie flavour, deeplink data of non-poker links is sent to JS
                    if (FlavorManager.isActiveFlavorReverie()) {
                        // Poker links are left out of this message; only other links are forwarded
                        // under key "DL".
                        if (!uri.toString().contains("poker")) {
                            val nativeToJSHandlerModel = NativeToJSHandlerModel()
                            nativeToJSHandlerModel.setKey("DL")
                            // This payload is the version without loginData, already extended with
                            // any query or poker parameters.
                            nativeToJSHandlerModel.setPayload(deepLinkData)
                            val eventInfo = EventInfo(
                                "na",
                                "na"
                            )
                            val rootJSONObject: JSONObject =
                                JSONObject().put("methodName", "NativeToJSHandler")
                            rootJSONObject.put(
                                "message",
                                Gson().toJson(nativeToJSHandlerModel)
                            )
                            val modelEventInfo = EventInfo(
                                "na",
                                "na"
                            )
                            val pgEvent = PGEvent(
                                eventInfo, rootJSONObject.toString(), modelEventInfo
                            )
                            DynamicFeatureCommunicator.sendMessageToRN(pgEvent)
                        }
                    }
                }
                /*********** Last running Activity is Unity or a rummy game is running **********/
                else if (DynamicFeatureCommunicator.checkIfActivityUnity(lastRunningActivity) || isRummyGameGoingOn) {
                    try {
                        NativeUtil.closeOffScreenWebviews()
                        val source: String? = getDlSource()
                        // With a null source the path is never read. Otherwise only the path is
                        // checked for "poker", while the next line checks the whole URI string,
                        // query included.
                        if(source==null||uri?.path?.contains("poker")!!) {
                            if (uri.toString().contains("poker")) {
                                // The flavor switch must happen before the isActiveFlavorPoker
                                // check, so that a poker link with a null source still takes the
                                // poker branch.
                                NativeUtil.setActiveFlavorToPoker()
                            }
                            if (FlavorManager.isActiveFlavorPoker()) {
                                if (source != null) {
                                    // Creating a new deeplinkPayload object
                                    val deeplinkPayload = DeeplinkPayload()
                                    // Extracting the deeplink URL without the query string from the URI
                                    val withoutQueryParams: String =
                                        if (uri.toString().contains("?")) uri.toString().substring(
                                            0, uri.toString().indexOf("?")
                                        )
                                        else uri.toString()
                                    //setting deeplink without query params
                                    deeplinkPayload.landingPageURL = withoutQueryParams
                                    // Adding referrer source and campaign info to the payload if available
                                    if (uri?.getQueryParameter("referrerSource") != null) {
                                        deeplinkPayload.referrerSource =
                                            uri.getQueryParameter("referrerSource")
                                    }
                                    // Setting the deeplink payload's source to the DL Source
                                    deeplinkPayload.source = source
                                    //Extracting campaign info in case it was present in query parameter
                                    deeplinkPayload.campaign_info = uri?.getQueryParameter("campaign_info")
                                    //converting deeplink to a String in Json format
                                    var deepLinkData: String? = Gson().toJson(deeplinkPayload)
                                    if (uri.toString().contains("poker") || uri.toString().contains("SNL") || uri.toString().contains("ludo")) {
                                        deepLinkData = if(uri!=null) putAllQueryParamsInDL(deepLinkData!!,uri) else null
                                    }
                                    if (uri.toString().contains("gotopoker")) {
                                        putPokerExtraInDL(deepLinkData!!,uri!!)
                                    }
                                    sendSwitchToPokerEvent()
                                } else {
                                    sendSwitchToPokerEvent()
                                }
                            } else {
                                if (source != null) {
                                    // In this branch the source is passed unchanged as the
                                    // initiation point.
                                    requestUnityBridge("switchToReverieApp",source)
                                } else {
                                    val dlJsonDataString = JSONObject(source ?: "{}").toString()

                                    requestUnityBridge("switchToReverieApp",dlJsonDataString)
                                }
                            }
                        }else{
                            // Non-poker links that have a source always switch to the Reverie app,
                            // with the raw source as the initiation point.
                            requestUnityBridge("switchToReverieApp",source)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        CrashlyticsUtility.logException(e)
                    }
                }
            }
        }else
            handleInternetDisconnected(activityRef)
    }
}
