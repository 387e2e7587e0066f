/*
 * Routes app-upgrade events from the Unity layer: checking for a newer build, downloading and
 * installing the APK, opening help or store pages and firing upgrade analytics. The route method
 * switches on the event name. Several handlers return a follow-up PGEvent (a network GET, a
 * storage permission check or a download request) whose reverse route names another case of the
 * same switch. That chains the flows checkForUpdate → checkForUpdate_network and downloadUpdate →
 * downloadUpdate_storage → downloadUpdate_download. Handlers share state through KrakenApplication
 * runtime vars (XML_apkurl, isUpgradeRequired, isForceUpgradeRequired, isDownloadInProgress, the
 * dialog texts) and through the upgrade config JSON read from preferences under
 * upgrade_config_response_key.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.upgrade

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.upgrade.InAppUpdate
import com.bralanor.coregame.common.utility.ApkInstaller
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.json.JSONObject

import java.util.UUID

/**
 * The class holds no fields, so whatever one event leaves for a later one must pass through
 * runtime vars or preferences.
 */
class AppUpgradeComplexEventRouter : ComplexEventRouter {
    /**
     * Each branch either acts in place or assigns event. Only a non-null event is returned to the
     * caller, as a synchronous response after the when. An unknown name matches no branch and
     * nothing is sent back.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")
        // Set only by the branches whose handler builds a follow-up request or reply.
        var event: PGEvent? = null
        when (pgEvent.eventData.name) {

            "checkForUpdate" -> {
                val flavorManager: FlavorManager = FlavorManager
                // MEC, poker and ludo flavors return before any response is built, so the caller
                // gets no reply for this event.
                if (flavorManager.isAnyMECFlavor() || flavorManager.isAnyPokerFlavor() || flavorManager.isAnyLudoFlavor()) return
                // Null unless the cached config must be fetched, in which case this is the network
                // GET built by fetchAppUpgradeConfig.
                event = checkForUpdate(pgEvent.payloadInfo)
            }
            "checkForUpdate_network" -> {
                // Only a successful network response is parsed; on failure this branch sends
                // nothing to Unity. metaData here is the isUserInitiated JSON attached in
                // fetchAppUpgradeConfig.
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    processUpgradeData(RouterUtility.extractBodyFromNetworkResponse(pgEvent.payloadInfo), pgEvent.eventData.metaData)
                }
            }
            "downloadUpdate" -> {
                event = downloadUpdate(pgEvent.payloadInfo)
            }
            "downloadUpdate_storage" -> {
                // Both the generic response and the permission result must pass. metaData carries
                // the isOnAppLaunch and isUserInitiated flags set in handlePermission.
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo) && RouterUtility.checkPermissionEventResponse(pgEvent.payloadInfo)) {
                    Logger.e(TAG, "route :: Success...")
                    event = downloadUpdateSuccess(pgEvent.eventData.metaData)
                } else {
                    Logger.e(TAG, "route :: Error...")
                    // The failure path returns no event; it may open the instruction page and
                    // track analytics instead.
                    downloadUpdateFailure(pgEvent.eventData.metaData)
                }
            }
            "downloadUpdate_download" -> {
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    processDownloadResponse(pgEvent.payloadInfo)
                } else {
                    // A failed download reply logs analytics and clears isDownloadInProgress, the
                    // flag createUpdateInfo reports to Unity.
                    sendDownloadFailedEvent()
                    KrakenApplication.updateRuntimeVar("isDownloadInProgress", false)
                }
            }
            "initAppDownload" -> {
                // Skips the permission and cached-config checks of downloadUpdate and goes
                // straight to startDownload on non-Play Store builds.
                event = initDownload()
            }
            "sendPlayStoreUpdateError" -> {
                // Play Store update errors reach Unity as noUpdateAvailable carrying only
                // errorMessage. optString yields an empty string when the key is missing.
                val errorEvent = PGEvent(
                    eventInfo = EventInfo(
                        "noUpdateAvailable",
                        "unity_native_callback"
                    ),
                    pgEventData = JSONObject().apply {
                        put("errorMessage", JSONObject(pgEvent.payloadInfo).optString("errorMessage"))
                    }.toString(),
                    reverseRouteEventInfo = EventInfo(
                        "noUpdateAvailable",
                        "unity_native_callback"
                    ),
                )
                // Unlike the shared reply at the end of route, this one is flagged as
                // complex-layer data.
                commInterface.onRouterResponse(pgEvent = errorEvent, isSyncResponse = true, isComplexLayerData = true)
            }
            "checkGooglePlayAppUpdate" -> {
                // With no current activity nothing happens and no reply is sent.
                val activity = KrakenApplication.getCurrentActivity()
                // The InAppUpdate object gets the activity, its root view, the user-initiated flag
                // and the lobby source; no reference to it is kept here.
                activity?.let {
                    val isUserInit =
                        JSONObject(pgEvent.payloadInfo).optBoolean("isUserInit")
                    val parentView = it.window.decorView.rootView
                    InAppUpdate(
                        it,
                        parentView,
                        isUserInit,
                        "lobby"
                    )
                }
            }
            "updateDownloadProgressStateThroughIPC" ->
                KrakenApplication.updateRuntimeVar("isDownloadInProgress", true)
            "openWebBrowser" -> openWebBrowser(
                KrakenApplication.getApplicationContext(),
                UrlUtility.getMrcUrl() + RunTimeVarsUtility.getStringRunTimeVar("upgradeCrashInstructionUrl")
            )
            "updateUpgradeDialogState" -> {
                // optInt stores 0 when dialogState is absent.
                KrakenApplication.updateRuntimeVar(
                    "upgradeDialogState",
                    JSONObject(pgEvent.payloadInfo).optInt("dialogState")
                )
            }
            "fireUpgradeDialogShownEvent" -> {
                // Both analytics branches pass the cached upgrade config response to NativeUtil.
                val upgradeConfigResponse = PreferenceManager.getInstance().cachedUpgradeConfigResponse
                NativeUtil.sendFireUpgradeAnalyticsEvent(upgradeConfigResponse)
            }
            "fireUpgradeRemindMeLaterClickedEvent" -> {
                val upgradeConfigResponse = PreferenceManager.getInstance().cachedUpgradeConfigResponse
                NativeUtil.fireUpgradeRemindMeLaterClickedEvent(upgradeConfigResponse)
            }
        }
        event?.let {
            commInterface.onRouterResponse(pgEvent = it, isSyncResponse = true)
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because callers pass the application context rather than
     * an activity. The other flags open the page as its own document and task and keep it out of
     * history.
     */
    private fun openWebBrowser(context: Context, url: String) {
        Logger.d(TAG, "openWebBrowser")
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(url)
        browserIntent.addFlags(
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        context.startActivity(browserIntent)
    }

    /**
     * Sorts a freshly fetched config into force upgrade, optional upgrade or none. The force check
     * runs first, so a version listed for force update is treated as forced even when the version
     * numbers would also mark it optional.
     */
    private fun processUpgradeData(payloadInfo: String, metaData: String?) {
        Logger.d(TAG, "processUpgradeData")
        // Null metaData counts as not user-initiated.
        val isUserInitiated = if (metaData == null) false else JSONObject(metaData).optBoolean(
            "isUserInitiated"
        )
        // Parse errors and any failure below land in the catch, after which no callback reaches
        // Unity for this check.
        try {
            val typeToken = object : TypeToken<UpdateConfigModel?>() {}.type
            val updateConfigModel: UpdateConfigModel =
                Gson().fromJson(payloadInfo, typeToken)
            // The runtime vars are written before the decision so that createUpdateInfo, called
            // next, reads this response's texts, version name and flags.
            setUpgradeRuntimeData(updateConfigModel)
            if (maxVersionISAvailable(updateConfigModel)) {
                // isForceUpgradeRequired must be set before createUpdateInfo, which copies it into
                // isMajor.
                saveRuntimeData("isForceUpgradeRequired", true)
                saveRuntimeData("isUpgradeRequired", true)
                showUpdate(createUpdateInfo(isUserInitiated))
            } else if (minVersionISAvailable(updateConfigModel)) {
                saveRuntimeData("isForceUpgradeRequired", false)
                saveRuntimeData("isUpgradeRequired", true)
                // The optional dialog is held back while deep-link data is pending; the forced one
                // is not.
                if (!DeepLinkRepository.isDeepLinkDataAvailable()) {
                    showUpdate(createUpdateInfo(isUserInitiated))
                }
            } else {
                // isForceUpgradeRequired keeps its earlier value here. noUpdateAvailable is sent
                // whether or not the user asked, unlike checkForUpgradeAfterLogin.
                saveRuntimeData("isUpgradeRequired", false)
                KrakenUnityBridge.onCallbackFromNative(
                    pgEvent =
                    PGEvent(
                        eventInfo = EventInfo("noUpdateAvailable", "unity_native_callback"),
                        pgEventData = JSONObject().apply {
                            put("isSuccess", true)
                            put("result", JSONObject().apply { put("updateInfo", "") })
                        }.toString(),
                        reverseRouteEventInfo = EventInfo("na", "na")
                    )
                )
            }
            // Only the reverie flavor keeps the raw response body as a runtime var.
            if (FlavorManager.isActiveFlavorReverie()) {
                KrakenApplication.updateRuntimeVar(
                    "appUpgradeData",
                    payloadInfo
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True only when the version string appears verbatim in forceUpdateVersions. A null list gives
     * false, and "12000.910" would not match "12000.91".
     */
    internal fun maxVersionISAvailable(updateConfigModel: UpdateConfigModel): Boolean {
        val currentVersionName = "12000.91"
        if (!currentVersionName.isBlank()) {
            val forceUpdateVersionList = updateConfigModel.forceUpdateVersions
            // the current version is listed by the server as a force-update version
            if (forceUpdateVersionList != null && forceUpdateVersionList.contains(
                    currentVersionName
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Splits the version name into major and minor and compares them with maxVersion and
     * minVersion. For "12000.91", major is 12000 and minor is 91. maxVersion 12000 with minVersion
     * 95 gives true, and with minVersion 91 gives false. maxVersion 12001 gives true whatever
     * minVersion is, and maxVersion 11999 gives false.
     */
    internal fun minVersionISAvailable(updateConfigModel: UpdateConfigModel): Boolean {
        val currentVersionName = "12000.91"
        if (!currentVersionName.isBlank()) {
            // major is the integer part of the version name, minor the part after the point
            val decPt: Int = currentVersionName.indexOf(".")
            // toFloat then toInt truncates the fraction, so 12000.91 becomes 12000.
            val currentMajorVersion = currentVersionName.toFloat().toInt()
            // The minor part is parsed as an integer, not a fraction, so minVersion 100 is greater
            // than minor 91.
            val currentMinorVersion = currentVersionName.substring(decPt + 1)
                .toInt()
            Logger.d(
                TAG,
                "currentMajorVersion = $currentMajorVersion, currentMinorVersion = $currentMinorVersion"
            )
            // With the same major version, an upgrade is needed only when the server's minor is
            // higher.
            if (updateConfigModel.maxVersion != null && updateConfigModel.maxVersion!!.toInt() == currentMajorVersion) {
                if (updateConfigModel.minVersion != null && updateConfigModel.minVersion!!.toInt() > currentMinorVersion) {
                    return true
                }
            }
            // A higher server major version means an upgrade regardless of the minor numbers.
            if (updateConfigModel.maxVersion != null && updateConfigModel.maxVersion!!.toInt() > currentMajorVersion) {
                return true
            }
        }
        return false
    }

    /**
     * Built from runtime vars rather than from a model, so it works both right after
     * setUpgradeRuntimeData and later from checkForUpgradeAfterLogin using values stored by an
     * earlier response.
     */
    private fun createUpdateInfo(isUserInitiated: Boolean): JSONObject {
        return JSONObject().apply {
            put("updateMessage", RunTimeVarsUtility.getStringRunTimeVar("updateTips"))
            put("point1", RunTimeVarsUtility.getStringRunTimeVar("updatePointOne"))
            put("point2", RunTimeVarsUtility.getStringRunTimeVar("updatePointTwo"))
            put("point3", RunTimeVarsUtility.getStringRunTimeVar("updatePointThree"))
            put("point4", RunTimeVarsUtility.getStringRunTimeVar("updatePointFour"))
            // The float interval is truncated, so 2.9 becomes 2.
            put("reminderInterval", RunTimeVarsUtility.getFloatRunTimeVar("reminderInterval").toLong())
            put("reminderCount", RunTimeVarsUtility.getIntRunTimeVar("reminderCount"))
            put("isMajor", RunTimeVarsUtility.getBooleanRunTimeVar("isForceUpgradeRequired"))
            put("isUserInitiated", isUserInitiated)
            put("newVersion", RunTimeVarsUtility.getStringRunTimeVar("XML_versionName"))
            // The storage helper reports as the string "true", while the download-manager helper
            // signals availability with 0.
            put("isExternalStorage", NativeUtil.isExternalStorageAvailable(KrakenApplication.getApplicationContext()) == "true")
            put("isDownloadManager", NativeUtil.isDownloadManagerAvailable(KrakenApplication.getApplicationContext()) == 0)
            put("isDownloadInProgress", RunTimeVarsUtility.getBooleanRunTimeVar("isDownloadInProgress"))
        }
    }

    /**
     * The update info is embedded as a JSON string inside result.updateInfo, so Unity receives
     * JSON encoded within JSON. The na reverse route means no reply is expected.
     */
    private fun showUpdate(json: JSONObject) {
        Logger.d(TAG, "showUpdate")
        KrakenUnityBridge.onCallbackFromNative(
            pgEvent =
            PGEvent(
                eventInfo = EventInfo("showUpdate", "unity_native_callback"),
                pgEventData = JSONObject().apply {
                    put("isSuccess", true)
                    put("result", JSONObject().apply { put("updateInfo", json.toString()) })
                }.toString(),
                reverseRouteEventInfo = EventInfo("na", "na")
            )
        )
    }

    private fun saveRuntimeData(key: String, value: Any) {
        KrakenApplication.updateRuntimeVar(key, value)
    }

    /**
     * versionName, apkUrl, maxVersion and minVersion are written only when present, so a response
     * lacking them leaves earlier values in place. The remaining keys are always overwritten, with
     * empty string, 0.0f or an empty list as defaults. If a conversion throws, the catch stops the
     * sequence and later keys keep their previous values.
     */
    internal fun setUpgradeRuntimeData(updateConfigModel: UpdateConfigModel) {
        try {
            updateConfigModel.versionName?.let {
                saveRuntimeData(
                    "XML_versionName",
                    it,
                )
            }
            updateConfigModel.apkUrl?.let {
                saveRuntimeData(
                    "XML_apkurl",
                    it
                )
            }
            updateConfigModel.maxVersion?.let {
                saveRuntimeData(
                    "XML_maxVersion",
                    it.toInt()
                )
            }
            updateConfigModel.minVersion?.let {
                saveRuntimeData(
                    "XML_minVersion",
                    it.toInt()
                )
            }
            saveRuntimeData(
                "minAllowedVersion",
                updateConfigModel.minAllowedVersion?.toFloat() ?: 0.0f
            )
            saveRuntimeData(
                "updateTips",
                updateConfigModel.updateTips.orEmpty()
            )
            saveRuntimeData(
                "updatePointOne",
                updateConfigModel.updatePoint1.orEmpty()
            )
            saveRuntimeData(
                "updatePointTwo",
                updateConfigModel.updatePoint2.orEmpty()
            )
            saveRuntimeData(
                "updatePointThree",
                updateConfigModel.updatePoint3.orEmpty()
            )
            saveRuntimeData(
                "updatePointFour",
                updateConfigModel.updatePoint4.orEmpty()
            )
            saveRuntimeData(
                "forceUpdateVersionList",
                updateConfigModel.forceUpdateVersions ?: emptyList<String>()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On Play Store builds a user tap opens the store listing for the fixed package name, and an
     * automatic check starts the Google Play in-app update journey; both return null. Other builds
     * go through showUpgradeAfterLoginIfValid only when no deep link is pending.
     */
    private fun checkForUpdate(payloadInfo: String): PGEvent? {
        val jsonObject = JSONObject(payloadInfo)
        val isUserInitiated = jsonObject.optBoolean("isUserInitiated")
        if (KrakenApplication.isPlaystoreBuild()) {//playstore
            Logger.d(TAG, "playstore build")
            if (isUserInitiated) {
                NativeUtil.redirectUserToPlaystore("com.example.app")
            } else {
                KrakenUnityBridge.unityGameController.invokeGooglePlayAppUpdateJourney("lobby")
            }
        } else {//non playstore
            Logger.d(TAG, "non playstore build")
            if (!DeepLinkRepository.isDeepLinkDataAvailable()) {
                return showUpgradeAfterLoginIfValid(isUserInitiated)
            }
        }
        return null
    }

    /**
     * RC lite returns without any reply. Otherwise the check runs only when the user asked or
     * NativeUtil says to upgrade after login.
     */
    private fun showUpgradeAfterLoginIfValid(isUserInitiated: Boolean): PGEvent? {
        Logger.d(TAG, "showUpgradeAfterLoginIfValid")
        if (NativeUtil.isRCLiteFlavour()) {
            Logger.d(TAG, "rcLite")
            return null
        }
        if (isUserInitiated || NativeUtil.shouldUpgradeAfterLogin()) {
            val userId =
                PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).lastLoggedInUserId
            // A blank stored APK URL or a missing cached config means no earlier response can be
            // relied on, so the config is fetched. The returned GET comes back as
            // checkForUpdate_network.
            if (RunTimeVarsUtility.getStringRunTimeVar("XML_apkurl",
                    "").isBlank() || PreferenceManager.getInstance().getString(
                    KrakenApplication.getApplicationContext(),
                    "sprefLoggedInOnce",
                    "upgrade_config_response_key",
                    null
                ) == null
            ) {
                return fetchAppUpgradeConfig(userId.toString(), isUserInitiated)
            }
            // Stored runtime vars decide here; the method then still returns null, because any
            // dialog has already gone through the bridge.
            checkForUpgradeAfterLogin(isUserInitiated)
        }
        Logger.d(TAG, "do not show upgrade dialog")
        return null
    }

    /**
     * Relies on isUpgradeRequired written by an earlier processUpgradeData. An automatic check
     * with no upgrade gets no callback; a user-initiated one gets noUpdateAvailable so the UI can
     * respond.
     */
    private fun checkForUpgradeAfterLogin(isUserInitiated: Boolean) {
        Logger.d(TAG, "checkForUpgradeAfterLogin")
        if (RunTimeVarsUtility.getBooleanRunTimeVar("isUpgradeRequired")) {
            showUpdate(createUpdateInfo(isUserInitiated))
        } else {
            if (isUserInitiated) {
                Logger.d(TAG, "noUpdateAvailable")
                KrakenUnityBridge.onCallbackFromNative(
                    pgEvent =
                    PGEvent(
                        eventInfo = EventInfo("noUpdateAvailable", "unity_native_callback"),
                        pgEventData = JSONObject().apply {
                            put("isSuccess", true)
                            put("result", JSONObject().apply { put("updateInfo", "") })
                        }.toString(),
                        reverseRouteEventInfo = EventInfo("na", "na")
                    )
                )
            }
        }
    }

    /**
     * The random cache value makes every request URL distinct, so cached responses are not reused.
     * The reverse-route metadata holds isUserInitiated, which returns as metaData in the
     * checkForUpdate_network branch.
     */
    private fun fetchAppUpgradeConfig(userId: String, isUserInitiated: Boolean): PGEvent {
        Logger.d(TAG, "fetchAppUpgradeConfig")
        val url =
            UrlUtility.getUpdateUrl() + "?cache=" + Math.random() + "&verserion_no=12000.91&user_id=" + userId
        return PGEvent(
            eventInfo = EventInfo("api", "network"),
            pgEventData = RouterUtility.createNetworkPayload("GET", null, url, ""),
            reverseRouteEventInfo = EventInfo(
                "checkForUpdate_network",
                "unity_native_callback",
                JSONObject().apply {
                    put("isUserInitiated", isUserInitiated)
                }.toString()
            )
        )
    }

    /**
     * Only non-Play Store builds download. Without a cached config the attempt is logged to
     * Crashlytics and dropped. An OEM store build opens the store page instead, and any other
     * build first asks for storage permission.
     */
    private fun downloadUpdate(payloadInfo: String): PGEvent? {
        if (!KrakenApplication.isPlaystoreBuild()) {
            val jsonObject = JSONObject(payloadInfo)
            val isOnAppLaunch = jsonObject.optBoolean("isOnAppLaunch")
            val isUserInitiated = jsonObject.optBoolean("isUserInitiated")
            Logger.d(TAG, "downloadUpdate")
            val pref = PreferenceManager.getInstance().getString(
                KrakenApplication.getApplicationContext(),
                "sprefLoggedInOnce", "upgrade_config_response_key", null
            )
            if (pref == null || pref.isBlank()) {
                CrashlyticsUtility.logException(Exception("updateConfigModel is NULL"))
                return null
            }
            val isOEMStore: Boolean = OEMUtils.isOemStore()
            if (isOEMStore) {
                redirectToOemStore(KrakenApplication.getApplicationContext(), OEMUtils.appStoreUrl)
                return null
            } else {
                return handlePermission(isOnAppLaunch, isUserInitiated)
            }
        }
        return null
    }

    /**
     * The permission reply is routed to downloadUpdate_storage, carrying the two flags as metadata
     * for downloadUpdateSuccess or downloadUpdateFailure.
     */
    private fun handlePermission(isOnAppLaunch: Boolean, isUserInitiated: Boolean): PGEvent {
        return PGEvent(
            eventInfo = EventInfo("checkPermission", "permission"),
            pgEventData = JSONObject().apply {
                put("permissionName", "WRITE_EXTERNAL_STORAGE")
                put("originId", PermissionUtility.RC_ORIGIN_IDS.RC_UPDATE_STORAGE.ordinal + 100)
            }.toString(),
            reverseRouteEventInfo = EventInfo(
                "downloadUpdate_storage",
                "unity_native_callback",
                JSONObject().apply {
                    put("isOnAppLaunch", isOnAppLaunch)
                    put("isUserInitiated", isUserInitiated)
                }.toString()
            )
        )
    }

    /**
     * Errors from starting the activity are caught and printed, so a missing handler does not
     * propagate. NEW_TASK is needed because an application context is passed.
     */
    private fun redirectToOemStore(context: Context, url: String) {
        Logger.d(TAG, "redirectToOemStore");
        try {
            val listing = Intent(Intent.ACTION_VIEW)
            listing.data = Uri.parse(url)
            listing.addFlags(
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )
            context.startActivity(listing)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs when the permission or its response failed. Without a cached config it only logs to
     * Crashlytics. Otherwise non-OEM builds open the instruction page, and automatic flows also
     * track the download-latest-app click.
     */
    private fun downloadUpdateFailure(metaData: String?) {
        val isUserInitiated = if (metaData == null) false else JSONObject(metaData).optBoolean(
            "isUserInitiated"
        )
        val pref = PreferenceManager.getInstance().getString(
            KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce", "upgrade_config_response_key", null
        )
        if (pref == null || pref.isBlank()) {
            CrashlyticsUtility.logException(Exception("updateConfigModel is NULL"))
        } else {
            if (!OEMUtils.isOemStore()) {
                openWebBrowser(
                    KrakenApplication.getApplicationContext(),
                    UrlUtility.getMrcUrl() + RunTimeVarsUtility.getStringRunTimeVar("upgradeCrashInstructionUrl")
                )
            }
            if (!isUserInitiated) {
                val updateModel = getUpdateConfigModel()
                val nativeUtil = NativeUtil
                nativeUtil.trackEvents(
                    "clicked",
                    "upgradeDialog/btnDownloadLatestApp",
                    "",
                    nativeUtil.getUpgradeMetaData(
                        updateModel?.versionName, nativeUtil.shouldUpgradeBeforeLogin(),
                        updateModel?.let { NativeUtil.isForcedUpgrade(it) } == true
                    )
                )
            }
        }
    }

    /**
     * Returns null when the stored JSON is absent (Gson gives null for a null string) or cannot be
     * parsed.
     */
    private fun getUpdateConfigModel(): UpdateConfigModel? {
        try {
            val json = PreferenceManager.getInstance().getString(
                KrakenApplication.getApplicationContext(),
                "sprefLoggedInOnce",
                "upgrade_config_response_key",
                null
            )
            val typeToken = object : TypeToken<UpdateConfigModel>() {}.type
            return Gson().fromJson(json, typeToken)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * With no cached config it logs and returns null. If downloading is possible, OEM builds only
     * track the upgrade click, and other builds return the download request from startDownload. If
     * downloading is not possible, it behaves like downloadUpdateFailure and returns null.
     */
    private fun downloadUpdateSuccess(metaData: String?): PGEvent? {
        val isUserInitiated = if (metaData == null) false else JSONObject(metaData).optBoolean(
            "isUserInitiated"
        )
        val pref = PreferenceManager.getInstance().getString(
            KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce", "upgrade_config_response_key", null
        )
        if (pref == null || pref.isBlank()) {
            CrashlyticsUtility.logException(Exception("updateConfigModel is NULL"))
            return null
        } else {
            return if (NativeUtil.isFileDownloadPossible()) {
                if (OEMUtils.isOemStore()) {
                    val updateModel = getUpdateConfigModel()
                    val nativeUtil = NativeUtil
                    nativeUtil.trackEvents(
                        "clicked", "upgradeDialog/btnUpgrade", "",
                        nativeUtil.getUpgradeMetaData(
                            updateModel?.versionName, nativeUtil.shouldUpgradeBeforeLogin(),
                            updateModel?.let { NativeUtil.isForcedUpgrade(it) } == true
                        )
                    )
                    null
                } else {
                    startDownload()
                }
            } else {
                if (!OEMUtils.isOemStore()) {
                    openWebBrowser(
                        KrakenApplication.getApplicationContext(),
                        UrlUtility.getMrcUrl() + RunTimeVarsUtility.getStringRunTimeVar("upgradeCrashInstructionUrl")
                    )
                }
                if (!isUserInitiated) {
                    val updateModel = getUpdateConfigModel()
                    val nativeUtil = NativeUtil
                    nativeUtil.trackEvents(
                        "clicked",
                        "upgradeDialog/btnDownloadLatestApp",
                        "",
                        nativeUtil.getUpgradeMetaData(
                            updateModel?.versionName, nativeUtil.shouldUpgradeBeforeLogin(),
                            updateModel?.let { NativeUtil.isForcedUpgrade(it) } == true
                        )
                    )
                }
                null
            }
        }
    }

    /**
     * Reads the APK URL stored by setUpgradeRuntimeData and builds a one-item download array under
     * a random UUID and a fixed file name. The returned request is routed back to
     * downloadUpdate_download.
     */
    private fun startDownload(): PGEvent? {
        if (!KrakenApplication.isPlaystoreBuild()) {
            try {
                val uri = Uri.parse(RunTimeVarsUtility.getStringRunTimeVar("XML_apkurl", ""))
                Logger.d(TAG, "startDownload:: url = $uri")
                if (uri != null) {
                    val downloadPayload = JSONArray().apply {
                        val payload = RouterUtility.createDownloadPayload(
                            UUID.randomUUID().toString(),
                            uri.toString(), "MobileRummy.apk"
                        )
                        put(payload)
                    }
                    val downloadPayloadRequest = RouterUtility.createDownloadRequest(downloadPayload)
                    // On the RC primary flavor, progress is marked and the progress UI shown
                    // before the request is returned.
                    if (FlavorManager.isRCPrimaryFlavor()) {
                        KrakenApplication.updateRuntimeVar("isDownloadInProgress", true)
                        KrakenUnityBridge.onCallbackFromNative(
                            pgEvent =
                            PGEvent(
                                eventInfo = EventInfo("ShowProgressUI", "unity_native_callback"),
                                pgEventData = JSONObject().apply {}.toString(),
                                reverseRouteEventInfo = EventInfo("na", "na")
                            )
                        )
                    }
                    return PGEvent(
                        eventInfo = EventInfo("download", "downloader"),
                        pgEventData = downloadPayloadRequest,
                        reverseRouteEventInfo = EventInfo("downloadUpdate_download", "unity_native_callback")
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Expects result.workerResult to be a JSON array encoded as a string and reads only its first
     * element. isDownloaded false leads to the failure path. On success the install starts from
     * downloadPath and the flag is cleared afterwards. A malformed payload lands in the catch and
     * leaves isDownloadInProgress as it was.
     */
    private fun processDownloadResponse(payloadInfo: String) {
        try {
            val resultJson = JSONObject(payloadInfo)
                .optJSONObject("result")
            val downloadResult = JSONArray(resultJson?.optString("workerResult"))[0] as JSONObject
            val isDownloaded = downloadResult.optBoolean("isDownloaded", false)
            if (!isDownloaded) {
                Logger.d(TAG, "download failed :: $downloadResult")
                sendDownloadFailedEvent()
                KrakenApplication.updateRuntimeVar("isDownloadInProgress", false)
                return;
            }
            sendDownloadSucceedEvent()
            val downloadPath = downloadResult.optString("downloadPath")
            startInstall(downloadPath)
            KrakenApplication.updateRuntimeVar("isDownloadInProgress", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses the cached config directly; any exception is caught and printed, so an analytics
     * failure never interrupts the download failure handling.
     */
    internal fun sendDownloadFailedEvent() {
        try {
            val json = PreferenceManager.getInstance().getString(
                KrakenApplication.getApplicationContext(),
                "sprefLoggedInOnce",
                "upgrade_config_response_key",
                null
            )
            val typeToken = object : TypeToken<UpdateConfigModel?>() {}.type
            val updateModel =
                Gson().fromJson<UpdateConfigModel>(json, typeToken)
            val nativeUtil = NativeUtil
            val metaData = nativeUtil.getUpgradeMetaData(
                updateModel.versionName,
                nativeUtil.shouldUpgradeBeforeLogin(), NativeUtil.isForcedUpgrade(
                    updateModel
                )
            )
            nativeUtil.trackEvents(
                "action_failed",
                "upgrade/download",
                "", metaData
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Play Store builds never start a sideload download.
     */
    private fun initDownload(): PGEvent? {
        return if (!KrakenApplication.isPlaystoreBuild()) startDownload() else null
    }

    /**
     * Nothing is installed without a current activity. From API 26, when the app may request
     * package installs, the installer is launched with KrakenApplication's context. Otherwise, and
     * before API 26, it is launched with the current activity's application context.
     */
    private fun startInstall(localFilePath: String) {
        Logger.d("KrakenDC", "startInstall")
        if (KrakenApplication.getCurrentActivity() == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= 26) {
            val currentActivity = KrakenApplication.getCurrentActivity()
            if (currentActivity != null) {
                val packageManager = currentActivity.packageManager
                if (packageManager != null && packageManager.canRequestPackageInstalls()) {
                    startInstallerIntent(localFilePath)
                    return
                }
            }
            ApkInstaller.launchInstallerIntent(
                KrakenApplication.getCurrentActivity()!!.applicationContext,
                localFilePath
            )
            return
        }
        ApkInstaller.launchInstallerIntent(
            KrakenApplication.getCurrentActivity()!!.applicationContext,
            localFilePath
        )
    }

    /**
     * Launches only while an activity is present, though the application context is what gets
     * passed.
     */
    private fun startInstallerIntent(localFilePath: String) {
        Logger.d("KrakenDC", "startInstallerIntent")
        if (KrakenApplication.getCurrentActivity() != null) {
            ApkInstaller.launchInstallerIntent(
                KrakenApplication.getApplicationContext(),
                localFilePath
            )
        }
    }

    /**
     * Uses the null-safe model, so a missing or unreadable config still tracks success, with a
     * null version name and not forced.
     */
    internal fun sendDownloadSucceedEvent() {
        try {
            val updateModel = getUpdateConfigModel()
            val nativeUtil = NativeUtil
            val metaData = nativeUtil.getUpgradeMetaData(
                updateModel?.versionName,
                nativeUtil.shouldUpgradeBeforeLogin(),
                updateModel?.let { NativeUtil.isForcedUpgrade(it) } == true
            )
            nativeUtil.trackEvents(
                "action_succeeded", "upgrade/download",
                "", metaData
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * startInstall and startInstallerIntent log under their own tag instead.
         */
        private const val TAG = "AppUpgradeComplexRouter"

        /**
         * Holds the same thirteen names the when in route handles, so adding a branch there needs
         * a matching entry here.
         */
        val supportedEvents = listOf(
            "checkForUpdate",
            "checkForUpdate_network",
            "downloadUpdate",
            "downloadUpdate_storage",
            "downloadUpdate_download",
            "initAppDownload",
            "sendPlayStoreUpdateError",
            "checkGooglePlayAppUpdate",
            "updateDownloadProgressStateThroughIPC",
            "openWebBrowser",
            "fireUpgradeDialogShownEvent",
            "updateUpgradeDialogState",
            "fireUpgradeRemindMeLaterClickedEvent"
        )
    }
}
