package com.bralanor.coregame.common.deeplink.util

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.Window
import android.widget.Button
import com.bralanor.apptimer.AppTimer
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.model.payload.UpgradeMetaData
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.analytics.models.SinglePathUserAB
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale
import org.json.JSONObject

object NativeUtil {

    internal val TAG : String = NativeUtil::class.java.simpleName

    private var isUserAgentFetched = false
    private var isRNLobbyLoadedOnce: Boolean = false
    private val RC_RESET_PASSWORD_URL_TYPES =
        arrayOf("https://m.site-one.example", "https://uat.site-one.example/", "https://rc.site-one.example:6878/", "https://uat.site-two.example", "https://sre.site-one.example", "https://lite.site-one.example:6881/")
    private val FT_RESET_PASSWORD_URL_TYPES =
        arrayOf("https://lite.site-three.example:6884/", "https://m.site-three.example", "https://uat.site-three.example")


    fun isRCLiteFlavour(): Boolean {
        return FlavorManager.isRCLiteFlavor()
    }

    /**
     * Returns "true"/"false" as strings, and any exception reports "false".
     */
    fun isExternalStorageAvailable(context: Context): String {
        return try {
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state) {
                "true"
            } else {
                "false"
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logError("External Storage permission is Not available for the device")
            "false"
        }
    }

    fun isDownloadManagerAvailable(context: Context): Int {
        return context.packageManager.getApplicationEnabledSetting("com.android.providers.downloads");
    }

    fun isFileDownloadPossible(): Boolean {
        // Needs mounted storage and the download provider at enabled-setting 0 (default). An
        // explicitly enabled (1) or disabled provider both count as not possible.
        return isExternalStorageAvailable(KrakenApplication.applicationContext).equals(
            "true",
            ignoreCase = true
        ) && isDownloadManagerAvailable(KrakenApplication.applicationContext) == 0
    }

    fun isPermissionGifFilePathKey(key: String): Boolean {
        // The match is exact and case-sensitive against these six keys only.
        return key == "permissionLocationn.gif" || key == "permissionCalendar.gif" || key == "permissionCamera.gif" || key == "permissionContacts.gif" || key == "permissionPhotoVideo.gif" || key == "audioPermission.gif"
    }

    fun getUnityNaeDataInJson(inputEvent: PGEvent): PGEvent {
        val appsFlyerData = NAEUtilityController.getAppsFlyerDataSync()
        val params = NAEUtilityController.getParamsSync()
        if (params != null) {
            for (key in params.keySet()) {
                appsFlyerData.put(key, params.get(key).toString())
            }
        }
        // The geolocation state is written under two keys, and both overwrite same-named entries
        // copied from params above.
        val geoLocState = PreferenceManager.getInstance().unitySharedPref.getString("geolocation_state", "")
        if (!geoLocState.isNullOrEmpty()) {
            appsFlyerData.put("geoLocState", geoLocState)
            appsFlyerData.put("state", geoLocState)
        }
        val latitude = PreferenceManager.getInstance().unitySharedPref.getString("latitude", "")
        val longitude = PreferenceManager.getInstance().unitySharedPref.getString("longitude", "")
        // The defaults are "", so this passes whenever the keys exist or not, and empty strings
        // can be sent as coordinates.
        if (latitude != null && longitude != null) {
            appsFlyerData.put("longitude", longitude)
            appsFlyerData.put("latitude", latitude)
        }
        val info = EventInfo("getNAEData", getCurrentModuleType())
        val eventData = inputEvent.eventData
        val response = JSONObject()
        response.put("isSuccess", true)
        val resultData = JSONObject()
        // The map is stored as a JSON string inside result, so the receiver parses twice:
        // {"isSuccess":true,"result":{"data":"{...}"}}.
        resultData.put("data", appsFlyerData.toString())
        response.put("result", resultData)
        return PGEvent(info, response.toString(), eventData)
    }

    fun getUpgradeMetaData(targetVersion: String?, onAppLaunch: Boolean, forcedUpdate: Boolean): String? {
        val gson = Gson()
        val deviceId = getDeviceId1(KrakenApplication.applicationContext)
        val data = UpgradeMetaData()
        data.deviceId = deviceId
        data.channelId = getChannelId()
        data.username = getLoggedInUserName(KrakenApplication.applicationContext)
        data.userId = PreferenceManager.getInstance().userId.toString()
        data.isOnAppLaunch = onAppLaunch
        data.isForcedUpdate = forcedUpdate
        data.targetVersion = targetVersion
        return gson.toJson(data)
    }

    /**
     * Missing or blank stored data is replaced by a default that is saved before being returned,
     * so later reads find it.
     */
    fun getUpgradeReminderData(): UpgradeReminderData? {
        return try {
            val upgradeReminderDataStr = PreferenceManager.getInstance().upgradeReminderDataStr
            var data: UpgradeReminderData?
            if (!upgradeReminderDataStr.isNullOrBlank()) {
                data = Gson().fromJson(upgradeReminderDataStr, object : TypeToken<UpgradeReminderData>() {}.type)
                // Stored data that does not parse is replaced by a fresh default
                if (data == null) {
                    data = UpgradeReminderData()
                    saveUpgradeDataInSP(data)
                }
            } else {
                data = UpgradeReminderData()
                saveUpgradeDataInSP(data)
            }
            data
        } catch (e: Exception) {
            e.printStackTrace()
            // Malformed stored JSON throws inside fromJson and lands here, returning null without
            // overwriting the stored value.
            null
        }
    }

    /**
     * Opaque URIs such as mailto: are rejected first because getQueryParameter throws on them.
     * This returns "" for a null or opaque URI and null when a valid URI simply lacks the key.
     */
    fun getUriQueryParameter(uri: Uri?, queryKey: String): String? {
        if (uri != null && !uri.isOpaque) {
            return uri.getQueryParameter(queryKey)
        }
        CrashlyticsUtility.logException(Exception("Deeplink URI issue InputQuery = $uri :: QueryKey = $queryKey"))
        return ""
    }

    fun getUserSessionVar(key: String): String {
        return try {
            val userSessionVars = KrakenApplication.runtimeVars["userSessionVars"] as HashMap<String, Any>
            // A missing key yields the string "null", not "", because toString on a null Any?
            // gives "null". Only a failed cast or a missing map gives "".
            userSessionVars[key].toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getUserSessionVarBoolean(key: String): Boolean {
        var value = false
        try {
            Logger.d(TAG, "getUserSessionVarBoolean:: key:: $key")
            val userSessionVars = KrakenApplication.runtimeVars["userSessionVars"] as HashMap<String, Any>
            val sessionValue = userSessionVars[key]
            Logger.d(TAG, "getUserSessionVarBoolean:: value:: $sessionValue")
            if (sessionValue != null) {
                // A non-Boolean stored value throws ClassCastException, which is caught, so the
                // result stays false.
                value = sessionValue as Boolean
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    fun getVersionName(): String {
        return "12000.91"
    }

    fun handleDisconnection(url: String, operation: WebviewOperation?) {
        Logger.i("NativeUtil", "handling disconnection")
        try {
            // Prefers the webview activity while it is alive. If it is not and there is no current
            // activity, the !! throws and the catch logs it without showing a dialog.
            val dialogContext = if (KrakenApplication.webviewActivity != null && !KrakenApplication.webviewActivity!!.isFinishing) {
                KrakenApplication.webviewActivity!!
            } else {
                KrakenApplication.currentActivity!!
            }

            val dialog = Dialog(dialogContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.discon_view)

            val tryAgain = dialog.findViewById<Button>(R.id.btnRetry)
            tryAgain.setOnClickListener {
                notifyConfirmPopUpEvent("true", operation, KrakenEvents.WebviewEvents.ON_DISCONNECTION_PROMPT, url)
                dialog.dismiss()
            }
            // Any key event, including Back, finishes every activity in the task, and returning
            // true consumes it. With setCancelable(false), this is the only way out of the dialog
            // besides Retry.
            dialog.setOnKeyListener { _, _, _ ->
                dialogContext.finishAffinity()
                true
            }
            if (!dialogContext.isFinishing) {
                dialog.show()
                val window = dialog.window
                // Sizing is applied after show() to stretch the dialog to the full display width
                // and height.
                window?.setLayout(dialogContext.windowManager.defaultDisplay.width, dialogContext.windowManager.defaultDisplay.height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    fun handleTimerOnAppStateChanged(beingBackgrounded: Boolean) {
        Logger.d(TAG, "handleTimerOnAppStateChanged")
        try {
            if (isTimerRequired()) {
                // Backgrounding pauses the timer and foregrounding resumes it, but only when the
                // timer is required.
                if (beingBackgrounded) AppTimer.pause() else AppTimer.resume()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }

    }

    fun hasHomeButton() : Boolean{
        return !isGestureNavigation(KrakenApplication.applicationContext)
    }

    fun initAppUsageTimer() {
        try {
            Logger.d("TNR", "initAppUsageTimer")
          // Without the timer requirement, AppTimer is never initialized, and the runtime vars are
          // not read.
          if(!isTimerRequired()) return
            val delay =
                RunTimeVarsUtility.getLongRunTimeVar("appTimerInitialDelay")
            val interval =
                RunTimeVarsUtility.getLongRunTimeVar("appTimerRepeatInterval")
            val resumeWindow =
                RunTimeVarsUtility.getLongRunTimeVar("appTimerResumeWindow")
            AppTimer.initialize(
                KrakenApplication.applicationContext,
                delay,
                interval,
                resumeWindow,
                AppUsageTimerCallback(this)
            )
            Logger.d("TNR", "initAppUsageTimer end")
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }

    }


    fun initDataSet() {
        if (!isUserAgentFetched) {
            // The flag is set before the setters run, so a throw from either is not retried on a
            // later call.
            isUserAgentFetched = true
            setWebViewUserAgent()
            setNetworkUserAgent()
        }

    }


    fun is32BitBuild(): Int {
        return 1
    }

    fun is64BitDevice(): Int {
        var is64BitBuild = 0
        val abiArch: String = getDeviceOsSupport()
        // The match is case-sensitive, so only the exact "64Bit" substring gives 1.
        if (abiArch.contains("64Bit", false)) {
            is64BitBuild = 1
        } else {
            is64BitBuild = 0
        }
        return is64BitBuild
    }

    fun isAddCashURL(url: String): Boolean {
        return (url.lowercase(Locale.ROOT).contains(
            RunTimeVarsUtility.getStringRunTimeVar("acrMicroAppUrl").lowercase(Locale.ROOT)) ||
        url.lowercase(Locale.ROOT).contains(RunTimeVarsUtility.getStringRunTimeVar("acrGtMicroAppUrl").lowercase(Locale.ROOT)) ||
                    url.lowercase(Locale.ROOT) .contains("showAddCashPage.html".lowercase(Locale.ROOT)))
    }

    fun isDeepLinkToBeDiscarded() : Boolean {
        // The deep link is dropped if any one of these holds: forced upgrade stage, add cash or
        // download in progress, a game table open, or the CARROM game identifier.
        return KrakenApplication.runtimeVars["upgradeDialogState"] == RummyEnums.UpgradeDialogStage.FORCE_UPGRADE.ordinal || KrakenApplication.runtimeVars["isAddCashInProgress"] == true
                || RunTimeVarsUtility.getIntRunTimeVar("gameTableState", 0) > RummyEnums.GameTableState.GAME_TABLE_NOT_OPEN.ordinal
                || KrakenApplication.runtimeVars["isDownloadInProgress"] == true ||  KrakenApplication.runtimeVars["game_identifier"] == "CARROM"
    }

    fun isForcedUpgrade(updateConfigModel: UpdateConfigModel): Boolean {
        return try {
            // A null version list throws on !! and is treated as not forced. The match is against
            // the fixed string from getVersionName.
            updateConfigModel.forceUpdateVersions!!.contains(getVersionName())
        } catch (e: Exception) {
            false
        }
    }

    fun isGameTableOpen(): Boolean {
         return RunTimeVarsUtility.getDoubleRunTimeVar("gameTableState").toInt() > RummyEnums.GameTableState.GAME_TABLE_NOT_OPEN.ordinal
    }

    fun isPrevLocationAvailable(): Boolean {
        return try {
            val lastLocTime = PreferenceManager.getInstance().unitySharedPref.getLong("lastLocTime", 0)
            val lastLocData = PreferenceManager.getInstance().unitySharedPref.getString("lastLocData", "")
            (lastLocTime > 0 && System.currentTimeMillis() - lastLocTime < RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 2 * 60 * 60 * 1000L))  && lastLocData!!.isNotBlank()
        } catch (e: Exception) {
            false
        }
    }

    fun isProfileGreenDotEnabled(): Boolean {
        return checkSinglePathUserAB(KrakenApplication.runtimeVars["profileGreenDotAB"] as SinglePathUserAB)
    }

    fun isRNLobbyLoadedOnce(): Boolean {
        return NativeUtil.isRNLobbyLoadedOnce
    }

    fun isRedesignLobby() = (getRedesignLobbyOrientationRuntimeVar() == Constants.RedesignLobby.RedesignLobbyOrientations.PORTRAIT.orientationString).also {
        Logger.d(TAG, "Is Redesigned Lobby : $it lobby orientation : ${getRedesignLobbyOrientationRuntimeVar()}")
    }

    fun isRedesignLobbyDL(uri: Uri?) : Boolean {
        // Matches only the exact path "/redesignLobby", case-sensitively; a trailing slash or
        // different case returns false.
        if (uri != null && uri.path.equals("/redesignLobby", false))
            return true
        Logger.d(TAG, "uri path : ${uri?.path} , returning default orientation")
        return false
    }

    fun isResetPasswordUrl(url: String): Boolean {
        return when {
            // RC flavours are checked first, so a build matching both uses the RC list.
            FlavorManager.isAnyRCFlavor() -> {
                checkForUrl(url, RC_RESET_PASSWORD_URL_TYPES)
            }
            FlavorManager.isAnyMECFlavor() -> {
                checkForUrl(url, FT_RESET_PASSWORD_URL_TYPES)
            }
            else -> false
        }
    }

    fun isRestrictedStateViaSP(): Boolean {
        return try {
            Logger.d(TAG, "isRestrictedState via regulated states from sp")
            val currentState = PreferenceManager.getInstance().currentState
            if(currentState != null) {
                Logger.d(TAG, "isRestrictedState = $currentState")
                if(currentState.isBlank()) false
                else{
                    val regulatedStates = PreferenceManager.getInstance().regulatedStates
                    Logger.d("TNR", "regulatedStates = $regulatedStates")
                    // The comparison trims and lowercases both sides, so " Goa" matches "goa". A
                    // null list, blank state or missing state gives false.
                    val foundInList = regulatedStates?.find { it.lowercase(Locale.ROOT).trim() == currentState.lowercase(Locale.ROOT).trim() }
                    Logger.d(TAG, "foundInList = $foundInList")
                    !foundInList.isNullOrEmpty()
                }
            } else false
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            false
        }
    }

    fun isRummyGameRunning(): Boolean {
        var isUnityActivityRunning = false;
        // The top activity is the last element of the stack; a null or empty stack means not
        // running.
        val currentActivityAtTop = com.bralanor.coregame.KrakenApplication.activityStack?.let { if (it.isNullOrEmpty()) null else it[it.size - 1] }
        val isActivityUnity = currentActivityAtTop?.let { DynamicFeatureCommunicator.checkIfActivityUnity(it) } ?: false
        if(isActivityUnity){
            isUnityActivityRunning = true;
        }
        return isUnityActivityRunning;
    }

    fun isRummyGameRunningInPiPMode(): Boolean {
        var isUnityActivityRunningInPiP = false;
        val currentActivityAtTop = com.bralanor.coregame.KrakenApplication.activityStack?.let { if (it.isNullOrEmpty()) null else it[it.size - 1] }
        val isActivityUnity = currentActivityAtTop?.let { DynamicFeatureCommunicator.checkIfActivityUnity(it) } ?: false
        if(isActivityUnity){
            // PiP is queried only when the top activity is the Unity one; otherwise the result
            // stays false.
            isUnityActivityRunningInPiP = isUnityActivityInPiPMode()
        }
        return isUnityActivityRunningInPiP;
    }

}
