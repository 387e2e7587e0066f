/*
 * Handles the lobby-loaded event family coming from the complex layer and answers each one by
 * passing new PGEvents back through the ComplexLayerCommInterface. "onLobbyLoaded" does the most
 * work: it sends vital timing data once per run, does lobby bookkeeping, takes either a delayed
 * add-cash path or the deep-link path, and then requests help config over the network. The other
 * three names are the callbacks this router attaches to its own network and permission requests,
 * and their handlers continue those flows. Shared state sits in KrakenApplication runtime vars and
 * user session vars, and these flags keep one-time work from repeating when the lobby loads again.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.lobbyload

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.handler.DefaultDeepLinkHandler
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.general.RoutingManager
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.performance.PerformanceUtil
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.timer.TimerUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless apart from its companion constants; all persistent flags live in runtime or session
 * vars, so one instance can serve every event.
 */
class LobbyLoadedComplexEventRouter : ComplexEventRouter {

    /**
     * Dispatches on the event name only; a name outside the four handled here is logged and then
     * dropped without any reply.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Log.d(TAG, "route :: Pg Event is " + pgEvent.eventData.name)
        when (pgEvent.eventData.name) {
            "onLobbyLoaded" -> {
                val isVitalDataSent =
                    RunTimeVarsUtility.getBooleanRunTimeVar("VITAL_DATA_SENT", false)
                if (!isVitalDataSent) {
                    val vitalDataEvent = getVitalDataPgEvent()
                    Logger.d(TAG, "Sending vital data to unity..")
                    // The flag is set before the event is sent, so vital data goes out at most
                    // once per runtime even if a later step fails.
                    KrakenApplication.updateRuntimeVar("VITAL_DATA_SENT", true)
                    commInterface.onRouterResponse(vitalDataEvent)
                    // The orientation check runs only together with the first vital-data send, not
                    // on every lobby load.
                    val unityLobbyOrientation = NativeUtil.getUnityLobbyOrientation()
                    NativeUtil.checkAndSendOrientationMismatch(unityLobbyOrientation)
                }
                // Runs on every onLobbyLoaded event, whether or not vital data was sent this time.
                onLobbyLoaded(commInterface)
            }
            "LOBBY_LOADED_NETWORK_RESPONSE" ->{
                // On a failed network result Unity gets no message at all; the failure is only
                // logged.
                if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    Logger.d(TAG, "oldPayload = " + pgEvent.payloadInfo)
                    commInterface.onRouterResponse(sendResponseToUnity(pgEvent))
                }else{
                    Log.e(TAG, "LOBBY_LOADED_NETWORK_RESPONSE :: HMS network call failed ...")
                }
            }
            "LOBBY_LOADED_CHECK_PERMISSION" -> {
                if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    onCheckPermissionResponse(pgEvent, commInterface)
                }else{
                    Log.d(TAG, "LOBBY_LOADED_CHECK_PERMISSION :: Event is a Failure ....")
                }
            }
            "HANDLE_DL_PERMISSION" -> {
                onDLPermissionEvent(pgEvent)
            }
        }
    }

    /**
     * Takes the network response body, reads its "payload" field (optString yields "" when absent)
     * and wraps it as {"isSuccess":true,"result":payload} for the Unity callback
     * onFantasyLobbyHMSDataReceived; JSONObject throws if the body is not a JSON object.
     */
    private fun sendResponseToUnity(pgEvent: PGEvent): PGEvent {
        Log.d(TAG,"sendResponseToUnity:: " + Gson().toJson(pgEvent))
        val eventData = RouterUtility.extractBodyFromNetworkResponse(pgEvent.payloadInfo)
        val resultString = JSONObject(eventData).optString("payload")
        val eventInfo = EventInfo(
            "onFantasyLobbyHMSDataReceived",
            "unity_native_callback"
        )
        val responseJSON = JSONObject()
        responseJSON.put("isSuccess", true)
        responseJSON.put("result", resultString)
        return RouterUtility.getSendMsgToUnityEvent(eventInfo, responseJSON.toString())
    }

    /**
     * Reply to the HANDLE_DL_PERMISSION request from handleDeepLink: a success routes the pending
     * deep link, and any other result discards it.
     */
    private fun onDLPermissionEvent(pgEvent: PGEvent) {
        if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)){
            routeDeepLinkData()
        }else{
            clearDeepLinkData()
        }
    }

    private fun routeDeepLinkData() {
        // Turns off EDS message processing before routing, matching the routing branch of
        // handleDeepLink; with no current activity nothing is routed and the flag stays off.
        EDSUtility.setProcessMessageFlag(false)
        val currentActivity = KrakenApplication.getCurrentActivity()
        if (currentActivity != null) {
            RoutingManager.route(currentActivity)
        }
    }

    private fun clearDeepLinkData() {
        RoutingManager.clearDeepLinkData()
    }

    /**
     * Builds a POST with body {"featureList":["lobby"]}, the custom User-Agent and an SSID cookie;
     * the reply returns through route as LOBBY_LOADED_NETWORK_RESPONSE.
     */
    private fun sendGetConfigDataCall(commInterface: ComplexLayerCommInterface) {
        val featureListJsonArray = JSONArray().put("lobby")
        val payloadJsonObject = JSONObject()
        payloadJsonObject.put("featureList", featureListJsonArray)

        val headerJsonObject = JSONObject()
        headerJsonObject.put("User-Agent", NativeUtil.getCustomNetworkUserAgent())
        headerJsonObject.put("Cookie", "SSID=" + PreferenceManager.getInstance().ssid)
        // The endpoint is appended to the base URL with no separator, so any slash between them
        // must come from the base URL.
        val complexPayloadString = RouterUtility.createNetworkPayload(
            "POST", url = UrlUtility.getMy11circleUrl() + HMS_CONFIG_ENDPOINT,
            body = payloadJsonObject.toString(), headerMap = headerJsonObject
        )
        Log.e(TAG, "sendGetConfigDataCall :: Making HMS Call")
        val eventInfo = EventInfo(
            "api","network")
        val responseEventInfo = EventInfo(
            "LOBBY_LOADED_NETWORK_RESPONSE",
            "unity_native_callback")
        // The first EventInfo sends the request to the network layer, and the third names the
        // event the reply is delivered as.
        val pgEvent = PGEvent(eventInfo, complexPayloadString, responseEventInfo)
        commInterface.onRouterResponse(pgEvent)
    }

    /**
     * The order is timing and status events, then EDS socket re-init and the lobby-loaded mark,
     * then either the add-cash or the deep-link branch, and last the in-progress reset and the
     * config call.
     */
    private fun onLobbyLoaded(commInterface: ComplexLayerCommInterface) {
        PerformanceUtil.stopPerformanceTracking("LOBBY_LOAD")
        Logger.d("TNR", "onLobbyLoaded")
        NativeUtil.startAppTimer()
        NativeUtil.sendMecStatusNaeEvent()
        Logger.e("EDS_MEC", "sending download status from LLD")
        NativeUtil.sendVpnStatusBiEvent("unityLobbyLoad")
        Logger.d(TAG, "Reinit EDS socket")
        EDSUtility.initiateEDSSocket()
        KrakenUnityBridge.unityGameController.setLobbyLoadedByUnity(true)
        // The runtime var must be absent or hold a Long; the cast throws for any other type.
        val lobbyStartTime = KrakenApplication.getRuntimeVars()["lobbyStartTime"] as Long?
        if(lobbyStartTime != null && lobbyStartTime > 0) {
            generateAnalyticsEvent()
        }
        val unityBundleExtraIntent: Bundle? =
            KrakenUnityBridge.unityGameController.getActivityIntent()?.getBundleExtra(
                "KEY_UNITY_BUNDLE")
        val isAddCashFromEDSProcessed =
            RunTimeVarsUtility.getBooleanRunTimeVar("isAddCashFromEDSProcessed", false)
        // The add-cash branch is taken at most once per runtime and only when the Unity intent
        // bundle asks for it; on that load handleDeepLink and the address-form message are
        // skipped.
        if (!isAddCashFromEDSProcessed && unityBundleExtraIntent != null && unityBundleExtraIntent.getBoolean(
                "is_add_cash_to_be_shown", false
            )
        ) {
            Log.d(TAG, "isAddCashFromEDSProcessed")
            KrakenApplication.updateRuntimeVar("isAddCashFromEDSProcessed", true)
            // A missing URL becomes "", which then goes to NativeUtil.isAddCashURL.
            val bundleAddCashUrl = unityBundleExtraIntent.getString("add_cash_url") ?: ""
            EDSUtility.setProcessMessageFlag(false)
            // The add-cash work runs on the main thread 300 ms later, after this method has
            // already returned and reset isLobbyLoadInProgress.
            Handler(Looper.getMainLooper()).postDelayed({
                if (NativeUtil.isAddCashURL(bundleAddCashUrl)) {
                    Log.d(TAG, "handler:: checkPermission")
                    val intentURL = Uri.parse(bundleAddCashUrl)
                    // The bundle URL only supplies the tracking source: with
                    // acwTrackingSource=banner the source is "banner", and with no such parameter
                    // it is "rc_lobby".
                    val source =
                        if (intentURL.getQueryParameter("acwTrackingSource") != null) intentURL.getQueryParameter(
                            "acwTrackingSource"
                        ) else "rc_lobby"
                    val nUrl = NativeUtil.addCashUrl
                    // The target is NativeUtil.addCashUrl, not the bundle URL; a base with no "?"
                    // gains "?acwTrackingSource=banner", and one that already has a query gains
                    // "&acwTrackingSource=banner".
                    var newUrl: String =
                        if (nUrl.contains("?")) nUrl + "&acwTrackingSource=" + source else (nUrl
                                + "?acwTrackingSource=" + source)
                    Log.e(
                        TAG,
                        "onLobbyLoaded :: New url is :: " + newUrl + " :: Source is :: " + source
                    )
                    // Requests FINE_LOCATION; the URL and source travel in the callback metadata
                    // and come back with LOBBY_LOADED_CHECK_PERMISSION.
                    checkLocationPermission(
                        newUrl,
                        source,
                        commInterface,
                        "LOBBY_LOADED_CHECK_PERMISSION",
                        PermissionUtility.RC_ORIGIN_IDS.RC_DEEP_LINK_ADD_CASH.show()
                    )
                } else {
                    // When the URL is not an add-cash URL nothing follows, and EDS processing
                    // stays disabled from the earlier step.
                    Log.d(TAG, "showOverlayWebView")
                }
            }, 300)
        } else {
            handleDeepLink(commInterface)
            // The session flag is removed before Unity is told, so onAddressFormFillCompleted is
            // sent once per successful form fill, with an empty result.
            if(NativeUtil.getUserSessionVarBoolean("isAddressFormFilledSuccess")){
                NativeUtil.removeUserSessionVar("isAddressFormFilledSuccess")
                Log.d("UNITY_BRIDGE", "onAddress Form filled Event Sent to Unity")

                val eventInfo = com.bralanor.pgeventbus.event.EventInfo("onAddressFormFillCompleted", "unity_native_callback")
                val responseJSON = JSONObject()
                responseJSON.put("isSuccess", true)
                responseJSON.put("result", "")
                commInterface.onRouterResponse(RouterUtility.getSendMsgToUnityEvent(eventInfo, responseJSON.toString()))
            }
        }
        KrakenApplication.updateRuntimeVar("isLobbyLoadInProgress", false)
        // The config request is sent on every lobby load, whichever branch ran above.
        sendGetConfigDataCall(commInterface)
    }

    private fun checkLocationPermission(
        newUrl: String,
        source: String,
        communicationInterface: ComplexLayerCommInterface,
        name: String,
        originID: Int
    ) {
        Log.d(TAG, "checkLocationPermission:: $name")
        communicationInterface.onRouterResponse(createPermissionEvent(newUrl,source, name,originID))
    }

    /**
     * Builds params
     * {"permissionName":"FINE_LOCATION","originId":id,"isValidateGeoLocationCaller":true} and a
     * callback carrying {"newUri","source"} as JSON, which onCheckPermissionResponse reads back;
     * handleDeepLink passes both as empty strings.
     */
    private fun createPermissionEvent(newUrl: String,source: String,name: String,originID: Int): PGEvent {
        val paramsObj = JSONObject()
        paramsObj.put("permissionName","FINE_LOCATION")
        paramsObj.put("originId",originID)
        paramsObj.put("isValidateGeoLocationCaller",true)

        val eventData = EventInfo("checkPermission","unity_native_callback")

        val checkPermissionCallbackObj = JSONObject()
        checkPermissionCallbackObj.put("newUri",newUrl)
        checkPermissionCallbackObj.put("source",source)

        val callbackData = EventInfo(name,"unity_native_callback",
            checkPermissionCallbackObj.toString())

        return PGEvent(eventData,paramsObj.toString(),callbackData)
    }

    private fun onCheckPermissionResponse(
        pgEvent: PGEvent, commInterface: ComplexLayerCommInterface
    ) {
        Log.d(TAG, "onCheckPermissionResponse")
        // Expects the metadata to be the JSON object built in createPermissionEvent; optString
        // yields "" for either key if it is absent.
        val callbackObj = JSONObject(pgEvent.eventData.metaData.toString())
        val newUrl = callbackObj.optString("newUri")
        val source = callbackObj.optString("source")
        decidePathBasedOnAddCashAB(newUrl, source, commInterface)
    }

    /**
     * Marks add cash as in progress, appends any stored deep-link query string, and asks the
     * native bridge for a fullscreen portrait web view with id "102001".
     */
    private fun decidePathBasedOnAddCashAB(
        newUri: String, source: String, commInterface: ComplexLayerCommInterface
    ) {
        KrakenApplication.updateRuntimeVar("isAddCashInProgress", true)

        var newUri = newUri;
            Logger.d(TAG, "Starting Add Cash screen from Lobby via the EDS Tutorial :: Url is $newUri");
        val queryParamsDL: String = PreferenceManager.getInstance().queryParamsDL
        if (!TextUtils.isEmpty(queryParamsDL)) {
            // The join depends on whether a query already exists: "…?acwTrackingSource=banner"
            // plus "a=1" becomes "…?acwTrackingSource=banner&a=1", while a URL with no "?" gets
            // "?a=1".
            newUri = if (newUri.contains("?")) {
                "$newUri&$queryParamsDL"
            } else {
                "$newUri?$queryParamsDL"
            }
        }

        var webViewEventData =  EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")
        var webViewEventDataString = Gson().toJson(webViewEventData)

        var webViewCallData = EventInfo("unity_native_callback", "unity_native_callback")
        var webViewCallDataString = Gson().toJson(webViewCallData)

        var unityWebViewData = JSONObject()
        unityWebViewData.put(
            "webviewId",
            "102001"
        )
        unityWebViewData.put("url", newUri)
        unityWebViewData.put(
            "webviewType",
            "FULLSCREEN"
        )
        unityWebViewData.put("orientation", "portrait")
        unityWebViewData.put("isBackgroundTransparent", false)

        // Arguments are the serialized request EventInfo, the web-view parameters and the
        // serialized callback EventInfo, sent to the bridge directly rather than through the comm
        // interface.
        KrakenUnityBridge.requestNative(webViewEventDataString,unityWebViewData.toString(),webViewCallDataString)
    }

    /**
     * Does nothing without a current activity, and that includes the tutorial step. When routing
     * is needed, EDS processing is paused and the link is routed now or after a
     * location-permission reply. Otherwise EDS receives the comm interface and is allowed to
     * process messages.
     */
    private fun handleDeepLink(commInterface: ComplexLayerCommInterface) {
        Log.d(TAG, "handleDeepLink:: " + KrakenApplication.getCurrentActivity()?.let { RoutingManager.isDeepLinkRoutingNeeded(it) })
        val currentActivity = KrakenApplication.getCurrentActivity()
        if (currentActivity != null) {
            if (RoutingManager.isDeepLinkRoutingNeeded(currentActivity)) {
                EDSUtility.setProcessMessageFlag(false)
                Log.d(TAG, "isLocationPermissionRequired:: " + RoutingManager.isLocationPermissionRequired())
                if (RoutingManager.isLocationPermissionRequired()) {
                    // The empty URL and source only fill the callback shape; the
                    // HANDLE_DL_PERMISSION reply is handled by onDLPermissionEvent, which reads
                    // neither.
                    checkLocationPermission(
                        "", "", commInterface, "HANDLE_DL_PERMISSION",
                        PermissionUtility.RC_ORIGIN_IDS.RC_REDEEM_JOURNEY.show()
                    )
                } else {
                    RoutingManager.route(currentActivity)
                }
            } else {
                EDSUtility.setupCommInterface(commInterface)
                EDSUtility.setProcessMessageFlag(true)
            }
            val isTutorialToBeLoaded = RunTimeVarsUtility.getBooleanRunTimeVar("tutorialToBeLoaded", false)
            // The tutorial deep link is built from the runtime vars and the campaign session var,
            // which are concatenated unencoded. Both flags are cleared afterwards, so it fires
            // once.
            if (isTutorialToBeLoaded) {
                DeepLinkRepository.setDlSource("SWITCH_FROM_MEC")
                val tutorialEnd = RunTimeVarsUtility.getStringRunTimeVar("tutorialEnd")
                val tutorialStart =
                    RunTimeVarsUtility.getStringRunTimeVar("tutorialStart")
                var campaignInfo = NativeUtil.getUserSessionVar("CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC")
                DefaultDeepLinkHandler.handle(
                    Uri.parse(
                        "https://www.lobbyhost.example/newGeoTutorial?" + "tutorial_end=" + tutorialEnd +
                                "&tutorial_start=" + tutorialStart + "&campaign_info=" + campaignInfo
                    )
                )
                NativeUtil.removeUserSessionVar("CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC")
                KrakenApplication.updateRuntimeVar("tutorialToBeLoaded", false)
            }
        }
    }
    /**
     * Unity receives {"isSuccess":true,"result":"{\"timeFromLaunchToLobbyLoadEventReceived\":N}"},
     * with the inner object as a string.
     */
    private fun getVitalDataPgEvent(): PGEvent {
            val eventInfo = EventInfo(
                "VITAL_DATA", "unity_native_callback"
            )
            val jsonResponseObj = JSONObject()
            jsonResponseObj.put("isSuccess", true)
            jsonResponseObj.put("result", getVitalData().toString())
            return RouterUtility.getSendMsgToUnityEvent(eventInfo, jsonResponseObj.toString())
        }

        private fun getVitalData(): JSONObject{
            val extras = JSONObject()
            // The value is the difference between two timestamps, for example 1000 and 4500 give
            // 3500.
            val iTime = TimerUtility.getTimeStampLong()
            val fTime = System.currentTimeMillis()
            extras.put("timeFromLaunchToLobbyLoadEventReceived", (fTime - iTime))
            return extras
        }

    /**
     * Only called after route has checked that lobbyStartTime is a positive Long, which keeps the
     * non-null cast below from failing; for example, a start of 2000 and a current time of 5200
     * report a duration of 3200.
     */
    private fun generateAnalyticsEvent() {
        val fTime = System.currentTimeMillis()
        val stTime = KrakenApplication.getRuntimeVars()["lobbyStartTime"] as Long
        val duration = fTime - stTime
        val jsonString = JsonUtility.getStringifyJsonModified("view_displayed",
            "splash/login-register/lobby/timeToLoadLobby",
            NativeUtil.getLoadingScreenMetaData( duration),
            null, System.currentTimeMillis().toString(), "splash/login-register/lobby");
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData", AnalyticsUtil.createAnalyticsPayload(
                jsonString
            )
        )
    }


    companion object {
        private const val TAG = "LobbyLoadedComplexEvent"

        /**
         * Lists the same four names that route handles.
         */
        val supportedEvents = listOf("onLobbyLoaded", "LOBBY_LOADED_CHECK_PERMISSION" , "LOBBY_LOADED_NETWORK_RESPONSE", "HANDLE_DL_PERMISSION")

        const val HMS_CONFIG_ENDPOINT = "api/hms/v1/getHelpConfig"


    }
}
