/*
 * Routes five lobby and game-switch events arriving from the shared event layer and answers each
 * one through the ComplexLayerCommInterface it is handed. On lobby launch it builds a JSON launch
 * description from deep link data, runtime vars, flavor and stored preferences, and sends it back
 * as a double-encoded "result" string. It then sends a fixed series of storage requests. The other
 * branches switch to the RC app, open a deep link activity, or send a SWITCH_GAME description to
 * the RN layer. No state is kept in the router itself: everything is read from and written to
 * KrakenApplication runtime vars, PreferenceManager and DeepLinkRepository, which other code also
 * reads.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.decideLobby

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.DeepLinkActivity
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.AppLaunchDeepLinkData
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.splashscreen.SplashScreen
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.device.DeviceUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.switch_rc.SwitchToRCUtil
import com.bralanor.coregame.common.utility.timer.TimerUtility
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.dynamic_rn.utility.showStatusBarForPoker
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DecideGameLobbyRouter : ComplexEventRouter {
    companion object {
        const val TAG = "DecideGameLobbyRouter"
        /**
         * Event names this router accepts; route matches each of them in its when, and a name
         * added here without a matching branch does nothing.
         */
        val supportedEvents: List<String> = listOf(
            SupportedEvents.DECIDE_GAME_AND_LAUNCH_LOBBY.name,
            SupportedEvents.SWITCH_TO_RC_FROM_POKER.name,
            SupportedEvents.SWITCH_TO_RC_FROM_POKER_INTERNAL.name,
            SupportedEvents.LAUNCH_RC_JOURNEY.name,
            SupportedEvents.LAUNCH_GAME.name
        )
    }

    /**
     * Only the Reverie Playstore flavor checks for updates, and that path requires the current
     * activity to be an RNActivity, otherwise the cast throws.
     */
    private fun checkAppUpdate() {
        Logger.d(TAG, "checkAppUpdate")
        if (FlavorManager.isReveriePlaystoreFlavor()) {
            (KrakenApplication.getCurrentActivity() as RNActivity).checkGooglePlayAppUpdate()
        }
    }

    private fun decideGameAndLaunchLobby(event: PGEvent, clci: ComplexLayerCommInterface) {
        var payload = DeeplinkPayload()
        var deepLinkData: JSONObject = JSONObject()
        var deepLinkPayload: JSONObject = JSONObject()
        val deepLinkRepository = DeepLinkRepository
        // Inside apply, this is the inferred Uri, so landingPageURL is that Uri's text rather than
        // the result of getURI().
        deepLinkRepository.inferredUri?.apply {
            deepLinkRepository.getURI().toString().let {
                payload.landingPageURL = this.toString()
                payload.source = deepLinkRepository.dlSource
                val appLaunchDeepLinkData = AppLaunchDeepLinkData()
                appLaunchDeepLinkData.source = deepLinkRepository.dlSource
                appLaunchDeepLinkData.payload = payload
                deepLinkPayload = JSONObject().also { jsonObject ->
                    jsonObject.put("landingPageURL", this.toString())
                    jsonObject.put("source", deepLinkRepository.dlSource)
                }
                deepLinkPayload = putAllQueryParamsInDL(deepLinkPayload, this)
            }
            deepLinkData.put("source", deepLinkRepository.dlSource)
            deepLinkData.put("payload", deepLinkPayload)
            Logger.d(TAG, "deepLinkData $deepLinkData")
            // In the poker main application the repository is cleared after its data is copied, so
            // a later call sees no inferred URI. In the other case the data is left in place.
            if (RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication")) {
                deepLinkRepository.clearDeepLinkData()
            }
        }
        // 9 = poker, 10 = my11circle
        val activeGameId = if (RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication")) Constants.GameIdentifierConstants.POKER_STANDALONE else Constants.GameIdentifierConstants.MEC
        val baseUrl: String
        // This branch casts the current activity to RNActivity for the status bar call, so it
        // needs that activity type to be in front.
        if (activeGameId == Constants.GameIdentifierConstants.POKER_STANDALONE) {
            showStatusBarForPoker(KrakenApplication.getCurrentActivity() as RNActivity)
            KrakenApplication.updateRuntimeVar("isMECFirstLaunch", true)
            KrakenApplication.updateRuntimeVar("IS_POKER_ACTIVE_APPLICATION", true)
            baseUrl = UrlUtility.getPokerBaseurl()
        } else {
            KrakenApplication.updateRuntimeVar("IS_POKER_ACTIVE_APPLICATION", false)
            baseUrl = UrlUtility.getMy11circleUrl()
        }

        val primaryGameId = getPrimaryGameId()

        // Keys sent to the JS side. The whole object is later stored as a string under "result",
        // so the receiver must parse it twice.
        val result = JSONObject()
        result.put("primaryGameId", primaryGameId)
        result.put("activeGameId", activeGameId)
        result.put("deeplinkData", deepLinkData)
        result.put("appStartTimestampInMs", TimerUtility.getTimeStamp())
        result.put("deviceUniqueId",
            NativeUtil.getDeviceId(KrakenApplication.getApplicationContext()))
        result.put("sentryObjStr", getSentryObj())
        result.put("baseUrl", baseUrl)
        // org.json removes a key when put with null, so "loginData" is absent whenever
        // getLoginData finds no shared login.
        result.put("loginData", getLoginData())
        // Calls getLoginData a second time, reading the preferences again just for the log line.
        Logger.d(TAG,"loginData:: ${getLoginData()}")
        result.put("checkLoginResp", PreferenceManager.getInstance().rcCheckLoginData)
        result.put("userAgent",
            DeviceUtility.getDeviceInfo().toString() + NativeUtil.customUserAgent)
        if (deepLinkData.toString().isEmpty()) result.put("deeplinkData", deepLinkData)
        val responseObject = JSONObject()
        responseObject.put("isSuccess", true)
        responseObject.put("result", result.toString())

        // A null callbackData falls back to an empty EventInfo; the original eventData is echoed
        // back unchanged.
        clci.onRouterResponse(
            PGEvent(event.callbackData ?: EventInfo(),
                responseObject.toString(),
                event.eventData), true, true)

        // The splash screen is shown only after the response has been sent, and only for the poker
        // active game.
        if (activeGameId == Constants.GameIdentifierConstants.POKER_STANDALONE) {
            SplashScreen.show(KrakenApplication.getCurrentActivity())
        }
        // Both flags are cleared on every lobby decision, whichever game was chosen.
        KrakenApplication.updateRuntimeVar("isFirstTimeRNLaunch", false)
        KrakenApplication.updateRuntimeVar("isPokerCall", false)
    }

    /**
     * Expects payloadInfo to be JSON with a userId. The mobile and isCashPlayer values are stored
     * only when non-blank. For {"userId":123,"mobile":"","isCashPlayer":"true"}, mobile is
     * skipped, isCashPlayer becomes the string "true", AppsFlyer gets 123L, and a user_id write
     * event is returned. Runtime vars are updated before toLong, so a non-numeric userId still
     * stores them. It then falls to the catch, which returns an EventInfo("na","na") event with no
     * payload.
     */
    private fun fetchEventDataAndFireSpevent(event: PGEvent): PGEvent {
        try {
            Logger.d(TAG, "fetchEventDataAndFireSpevent")
            val payloadInfoObj = JSONObject(event.payloadInfo)
            var userId = payloadInfoObj.get("userId").toString()
            payloadInfoObj.optString("mobile").takeIf { it.isNotBlank() }?.let {
                KrakenApplication.updateRuntimeVar("mobile", it)
            }
            payloadInfoObj.optString("isCashPlayer").takeIf { it.isNotBlank() }?.let {
                KrakenApplication.updateRuntimeVar("isCashPlayer", it)
            }
            AppsFlyerUtilityController.setUserId(userId.toLong())
            return generateSpeventToSetUserId(userId)
        } catch (e: Exception) {
            e.printStackTrace()
            return PGEvent(EventInfo("na", "na"))
        }
    }

    /**
     * Reads four UnityActivity preferences in one storage request. Each entry passes a preference
     * name, a type, the operation, a key and a default. The reply event is named
     * PROCESS_DEEP_LINK_NETWORK with type rn_native_callback, and it carries the incoming
     * payloadInfo along.
     */
    private fun generateSpEventToGetDataForNetworkCall(event: PGEvent): PGEvent {
        Logger.d(TAG, "generateSpEventToGetDataForNetworkCall")
        val requestArray = JSONArray()
        requestArray.put(RouterUtility.createSingleSPRequest("UnityActivity", "boolean",
            "get", "is_google_adv_id_changed", "true"))
        requestArray.put(RouterUtility.createSingleSPRequest("UnityActivity", "string",
            "get", "registration_id_2", ""))
        requestArray.put(RouterUtility.createSingleSPRequest("UnityActivity", "string",
            "get", "rummy_circle_gcm_unique_id", ""))
        requestArray.put(RouterUtility.createSingleSPRequest("UnityActivity", "string",
            "get", "google_adv_id", ""))
        val jObj = JSONObject()
        jObj.put("requestArray", requestArray)
        Logger.d(TAG, "spPayload: $jObj")
        return PGEvent(
            EventInfo("spevent", "storage"),
            jObj.toString(), EventInfo(
                "PROCESS_DEEP_LINK_NETWORK",
                "rn_native_callback", event.payloadInfo))
    }

    /**
     * Reads the boolean logged_in_status from sprefLoggedInOnce with default "false"; the reply
     * EventInfo is all "NA".
     */
    private fun generateSpeventToCheckLogin(event: PGEvent): PGEvent {
        Logger.d(TAG, "generateSpeventToCheckLogin")
        Gson().toJson(event.callbackData)
        val requestArray = JSONArray()
        requestArray.put(RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "boolean",
            "get", "logged_in_status", "false"))
        val jObj = JSONObject()
        jObj.put("requestArray", requestArray)
        return PGEvent(
            EventInfo("spevent", "storage"),
            jObj.toString(), EventInfo("NA", "NA", "NA"))
    }

    /**
     * Reads app_version from the branch preference file; the reply is routed as
     * PROCESS_DEEP_LINK_APPUPGRADE of type rn_native_callback.
     */
    private fun generateSpeventToGetAppVersion(): PGEvent {
        Logger.d(TAG, "generateSpeventToGetAppVersion")
        val requestArray = JSONArray()
        requestArray.put(RouterUtility.createSingleSPRequest("com.rummycircle.branch.preference", "string", "get",
            "app_version", ""))
        val jObj = JSONObject()
        jObj.put("requestArray", requestArray)
        Logger.d(TAG, "spPayload: $jObj")

        return PGEvent(
            EventInfo("spevent", "storage"),
            jObj.toString(), EventInfo("PROCESS_DEEP_LINK_APPUPGRADE", "rn_native_callback"))

    }

    /**
     * Writes logged_in_status and spref_key_LoggedInOnce as true on every lobby launch. The
     * payload is built by string template, which yields the same {"requestArray":[...]} JSON as
     * the JSONObject form used elsewhere.
     */
    private fun generateSpeventToSaveLoginData(): PGEvent {
        Logger.d(TAG, "generateSpeventToSaveLoginData")
        val requestArray = JSONArray()
        requestArray.put(RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "boolean",
            "set", "logged_in_status", "true"))
        requestArray.put(RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "string",
            "set", "spref_key_LoggedInOnce", "true"))
        val spPayload =
            """{"requestArray":$requestArray}"""
        Logger.d(TAG, "spPayload: $spPayload")

        return PGEvent(
            EventInfo("spevent", "storage"),
            spPayload, EventInfo("na", "na"))

    }

    /**
     * The id is passed as a string but declared as type long for the storage layer.
     */
    private fun generateSpeventToSetUserId(userId: String): PGEvent {
        Logger.d(TAG, "generateSpeventToSetUserId")
        val requestArray = JSONArray()
        requestArray.put(RouterUtility.createSingleSPRequest("com.rummycircle.branch.preference", "long", "set",
            "user_id", userId))
        val jObj = JSONObject()
        jObj.put("requestArray", requestArray)
        Logger.d(TAG, "spPayload: $jObj")

        return PGEvent(
            EventInfo("spevent", "storage"),
            jObj.toString(), EventInfo("na", "na"))

    }

    /**
     * Returns login fields only when IS_SHARED_LOGIN_SUCCESS is true and the stored username and
     * token are non-blank and userId is positive. A stored userId of 0, for example, gives null.
     * All values, including userId, are written as strings.
     */
    private fun getLoginData(): JSONObject? {
        if (RunTimeVarsUtility.getBooleanRunTimeVar("IS_SHARED_LOGIN_SUCCESS", false)) {
            var userName: String? = PreferenceManager.getInstance().userName
            var userId: Long = PreferenceManager.getInstance().userId
            val token = PreferenceManager.getInstance().loginChallenge
            if (userName != null && userName.isNotBlank() && token.isNotBlank() && userId > 0) {
                return JSONObject().apply {
                    put("username", userName)
                    put("userId", userId.toString())
                    put("token", token)
                    put("spref_key_LoggedInOnce", "true")
                    put("loginType", "4")
                    put("isOTPLogin", "true")
                }
            }
        }
        return null
    }

    /**
     * Flavors are checked in order, so a flavor that is both an RC flavor and a poker flavor
     * yields RUMMY_CIRCLE.
     */
    private fun getPrimaryGameId(): Int {
        return when {
            FlavorManager.isAnyRCFlavor() -> Constants.GameIdentifierConstants.RUMMY_CIRCLE // rummy
            FlavorManager.isAnyPokerFlavor() -> Constants.GameIdentifierConstants.POKER_STANDALONE // poker
            else -> Constants.GameIdentifierConstants.MEC // my11circle
        }
    }

    /**
     * Both values come from string resources and are added as a nested JSON object, not a string,
     * despite the key name sentryObjStr used by callers.
     */
    private fun getSentryObj(): JSONObject {
        val sentryEnv: String? =
            KrakenApplication.getApplicationContext().resources?.getString(R.string.server_setup)
        val sentryEnabled: String? =
            KrakenApplication.getApplicationContext().resources?.getString(R.string.sentryEnabled)

        var sentryObj: JSONObject = JSONObject()
        sentryObj.put("sentryEnv", sentryEnv)
        sentryObj.put("sentryEnabled", sentryEnabled)
        return sentryObj
    }

    /**
     * Dispatches on eventData.name. Names outside the four branches are ignored, and exceptions
     * thrown by launchGame or launchRcJourneyLegos propagate out of route.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            SupportedEvents.DECIDE_GAME_AND_LAUNCH_LOBBY.name -> {
                // Order matters here: lazy init runs first, then the lobby response is sent before
                // the update check, VPN event, lazy module load and storage requests.
                initLazy() //lazy init

                decideGameAndLaunchLobby(pgEvent, commInterface)

                checkAppUpdate()

                NativeUtil.sendVpnStatusBiEvent("mec")

                commInterface.loadLazyModules(PreferenceManager.getInstance().userId.toString(), KrakenApplication.getCurrentActivity())

                // These five storage events are sent in this fixed order. The userId event is sent
                // even when parsing failed and it is only the "na" event.
                commInterface.onRouterResponse(generateSpeventToSaveLoginData())
                commInterface.onRouterResponse(generateSpeventToGetAppVersion())
                commInterface.onRouterResponse(fetchEventDataAndFireSpevent(pgEvent))
                commInterface.onRouterResponse(generateSpEventToGetDataForNetworkCall(pgEvent))
                commInterface.onRouterResponse(generateSpeventToCheckLogin(pgEvent))

            }

            SupportedEvents.SWITCH_TO_RC_FROM_POKER.name, SupportedEvents.SWITCH_TO_RC_FROM_POKER_INTERNAL.name -> {
                switchToRCApp(pgEvent.payloadInfo, commInterface)
            }

            SupportedEvents.LAUNCH_RC_JOURNEY.name -> {
                launchRcJourneyLegos(pgEvent,commInterface)
            }
            SupportedEvents.LAUNCH_GAME.name -> {
                launchGame(pgEvent,commInterface)
            }
        }
    }

    /**
     * payloadInfo must parse as JSON, or a JSONException leaves this method. A missing gameId
     * reads as 0 and takes the my11circle URL path. The rummy id returns early with a switch event
     * and sends no SWITCH_GAME response.
     */
    private fun launchGame(event: PGEvent, clci: ComplexLayerCommInterface) {
        Log.d(TAG,"launchGame")
        val jsonData = JSONObject(event.payloadInfo)
        val gameId = jsonData.optInt("gameId")
        // 1 = rummy, handled by switching to the RC app
        if(gameId == Constants.GameIdentifierConstants.RUMMY_CIRCLE) {
            clci.onRouterResponse(SwitchToRCUtil.generateSwitchToRCFromMECEvent(),false,false)
            return
        }
        // A missing deeplinkData parses the empty string. The Uri is written into the result as
        // its text.
        val deepLinkUrl : Uri? = Uri.parse(jsonData.optString("deeplinkData"))
        val baseUrl: String
        if (gameId == Constants.GameIdentifierConstants.POKER_STANDALONE) {
            KrakenApplication.updateRuntimeVar("IS_POKER_ACTIVE_APPLICATION", true)
            baseUrl = UrlUtility.getPokerBaseurl()
        } else {
            KrakenApplication.updateRuntimeVar("IS_POKER_ACTIVE_APPLICATION", false)
            baseUrl = UrlUtility.getMy11circleUrl()
        }

        val primaryGameId = getPrimaryGameId()

        val result = JSONObject()
        result.put("primaryGameId", primaryGameId)
        result.put("activeGameId", gameId)
        result.put("deeplinkData", deepLinkUrl)
        result.put("appStartTimestampInMs", TimerUtility.getTimeStamp())
        result.put("deviceUniqueId",
            NativeUtil.getDeviceId(KrakenApplication.getApplicationContext()))
        result.put("sentryObjStr", getSentryObj())
        result.put("baseUrl", baseUrl)
        Log.d("RNBASELAYER", "baseUrl $baseUrl")
        result.put("userAgent",
            DeviceUtility.getDeviceInfo().toString() + NativeUtil.customUserAgent)
        // The same SWITCH_GAME event is sent twice: Gson-serialized straight to the RN layer, and
        // through the comm interface. A null eventData type becomes "".
        val msg = EventInfo("SWITCH_GAME","")
        val responseObject = JSONObject()
        responseObject.put("isSuccess", true)
        responseObject.put("result", result.toString())
        val pgEvent = PGEvent(msg,responseObject.toString(),EventInfo("SWITCH_GAME",event.eventData.type ?: ""))
        val params = Gson().toJson(pgEvent)
        RNCommunicationModule.sendInfoToRNLayer("SWITCH_GAME", params)
        clci.onRouterResponse(pgEvent,false,true)
    }

    /**
     * Sets the two journey flags before parsing, so they stay set even if the payload is
     * malformed. A JSONException is rethrown unchecked and leaves route.
     */
    private fun launchRcJourneyLegos(event: PGEvent, clci : ComplexLayerCommInterface) {
        try {
            KrakenApplication.updateRuntimeVar("isPokerDLJourney", true)
            KrakenApplication.updateRuntimeVar("FROM_POKER_TO_RC_WEBVIEWS", false)
            var dataObj = JSONObject(event.payloadInfo.toString())

            val uri = Uri.parse(dataObj.optString("url"))
            val source = dataObj.optString("source")
            // Only the three exact URLs below map to a page. Any other url leaves deepLink as "",
            // which is not null, so handleDeeplink runs with an empty string and opens getMrcUrl()
            // unchanged.
            var deepLink: String? = ""
            when (uri.toString()) {
                "https://www.alpha-play.example/myProfile" -> deepLink = UrlUtility.profilePage
                "https://www.alpha-play.example/uploadKYC" -> deepLink = UrlUtility.kycUrl
                "https://www.alpha-play.example/withdraw" -> deepLink = UrlUtility.withdrawCashPageUrl
            }
            if (deepLink != null) {
                handleDeeplink(deepLink, source)
            }
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
    }

    /**
     * URLs containing alpha-play.example are used as given. Others lose one leading slash and,
     * unless they contain beta-play.example, get getMrcUrl() prefixed; "/withdraw" becomes
     * getMrcUrl() + "withdraw". The result opens DeepLinkActivity as ACTION_VIEW with the source
     * extra. Any exception is printed and swallowed.
     */
    private fun handleDeeplink(deeplink: String, source: String) {
        var url = deeplink
        try {
            Logger.d(TAG, "handleDeeplink :: Starting Deeplink Handling...")
            if (!url.contains("alpha-play.example")) {
                if (url.isNotEmpty() && url.substring(0, 1) == "/") url = url.substring(1)
                if (!url.contains("beta-play.example")) url = UrlUtility.getMrcUrl() + url
            }
            val currentActivity = KrakenApplication.getCurrentActivity()
            val activityIntent = Intent(currentActivity,
                DeepLinkActivity::class.java)
            activityIntent.data = Uri.parse(url)
            activityIntent.action = Intent.ACTION_VIEW
            activityIntent.putExtra("dl_source_of_invocation", source)
            currentActivity?.startActivity(activityIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the four NativeUtil start-up tasks before the lobby response is built.
     */
    private fun initLazy() {
        NativeUtil.juspayPrefetch()
        NativeUtil.initDataSet()
        NativeUtil.fetchFirebaseAppInstanceId()
        NativeUtil.downloadPermissionGIFFiles()
    }

    /**
     * Mutates and returns the passed object. getQueryParameter returns only the first value for a
     * name, so ?a=1&a=2 gives "a":"1". The Gson object is re-parsed into org.json so it nests as
     * an object rather than a string.
     */
    private fun putAllQueryParamsInDL(
        deepLinkPayload: JSONObject,
        inferredUri: Uri
    ): JSONObject {
        val queryParamsObj = JsonObject()
        inferredUri.queryParameterNames?.let { names ->
            names.forEach {
                val key = it
                val value = inferredUri.getQueryParameter(it)
                queryParamsObj.addProperty(key, value)
            }
            deepLinkPayload.put("queryParams", JSONObject(queryParamsObj.toString()))
        }
        return deepLinkPayload
    }

    /**
     * Marks a switch as in progress and, when running as the poker main application, clears the
     * poker flags. A later lobby decision therefore picks the my11circle active game.
     */
    fun switchToRCApp(initiation: String, commInterface: ComplexLayerCommInterface) {
        KrakenApplication.updateRuntimeVar("isSwitchInProgress",true)
        KrakenApplication.updateRuntimeVar("isLobbyLoadInProgress", true)
        KrakenApplication.updateRuntimeVar("isComingFromSwitch",true)

        var isFirstTimeSwitch = false
        if(RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication",false)){
            KrakenApplication.updateRuntimeVar("isPokerMainApplication",false)
            KrakenApplication.updateRuntimeVar("IS_POKER_ACTIVE_APPLICATION",false)
            KrakenApplication.updateRuntimeVar("isMECFirstLaunch", true)
        }

        var initiationPoint  = ""
        // Parse failures are logged to Crashlytics and leave the defaults: an empty
        // initiation_point and firstTimeSwitch false.
        try {
            val initiationObj = JSONObject(initiation)
            initiationPoint = initiationObj.optString("initiation_point")
            try{
                isFirstTimeSwitch = initiationObj.optBoolean("firstTimeSwitch", false)
            }
            catch (e:Exception)
            {
                CrashlyticsUtility.logException(e)
            }

        }
        catch (e:Exception) {
            CrashlyticsUtility.logException(e)
        }

        // Only initiation_point is forwarded. For example,
        // {"initiation_point":"lobby","firstTimeSwitch":true} becomes
        // {"initiation_point":"lobby"}, a JSON string passed to handleRCLifecycle.
        val newIntiationPoint = JSONObject()
        newIntiationPoint.put("initiation_point", initiationPoint)
        initiationPoint = newIntiationPoint.toString();

        // Requires a current activity; the !! throws if there is none, before analytics or the
        // switch event are sent.
        NativeUtil.cleanUpAndUpdateValuesBeforeSwitchingToRC(KrakenApplication.getCurrentActivity()!!)

        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(NativeUtil.getStringifyJson(
            "switchfromfttorc", null, null, null, null, "/reactLobby/switchFromFTToRC.html", null, null, null,
            "/player/nativeReactLobby.html")));

        // The switch event records the current time in milliseconds and the stored userId as a
        // string, alongside the fixed from, to and channelId values.
        val extras = Bundle()
        extras.putInt("from",3)
        extras.putInt("to",1)
        extras.putBoolean("firstTimeSwitch",isFirstTimeSwitch)
        extras.putLong("appSwitchTime",System.currentTimeMillis())
        extras.putString("userId",PreferenceManager.getInstance().userId.toString())
        extras.putString("channelId","4003")
        NAEUtilityController.sendEventWithBundle("pkr_switchapp", extras)
        // Runs last, after cleanup and both analytics events.
        SwitchToRCUtil.handleRCLifecycle(initiationPoint, false, null, commInterface)
    }
}
