/*
 * Runs the in-app update download for the React Native layer and installs the downloaded APK.
 * route dispatches on the event name. START_DOWNLOAD, and a granted START_DOWNLOAD_PERMISSION,
 * build a downloader request whose reverse route sends every status update back here as
 * START_DOWNLOAD_SUCCESS. Those updates forward progress and failure to the RN layer and report
 * analytics. On completion they store the file path and hand it to the package installer, and
 * INSTALL_DOWNLOADED_APK can repeat the install later from that path. The companion fields
 * updatePath and pgeventForForceInstall are static, so any instance of the router sees the same
 * values.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.startdownload

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.ApkInstaller
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each route call stores its comm interface first, so the helpers that call back into it need
 * route to run before them.
 */
class StartDownloadComplexEventRouter : ComplexEventRouter {
    companion object {
        const val TAG = "StartDownload_Router"
        const val KEY_DOWNLOAD_PAYLOAD = "downloadPayload"
        const val KEY_ANALYTICS_PAYLOAD = "analyticsPayload"
        const val SOURCE_LANDING_PAGE = "LANDING_PAGE"
        /**
         * Filesystem path of the last completed download, taken from the URI's path part;
         * INSTALL_DOWNLOADED_APK does nothing while it is null.
         */
        var updatePath : String? = null
        /**
         * The completion event last passed to startInstall; its metaData may hold the upgradeData
         * saved alongside the path.
         */
        var pgeventForForceInstall: PGEvent? = null
        /**
         * START_DOWNLOAD_INSTALL_PERMISSION is listed here but has no branch in route, so it falls
         * into the else case and returns without a response.
         */
        val supportedEvents: List<String> = arrayListOf("START_DOWNLOAD", "START_DOWNLOAD_PERMISSION","START_DOWNLOAD_SUCCESS", "START_DOWNLOAD_INSTALL_PERMISSION", "INSTALL_DOWNLOADED_APK")
    }
    /**
     * Set at the top of route and read by generateDownloadUpdateEvent; reading it before any route
     * call throws UninitializedPropertyAccessException.
     */
    private lateinit var globalCommInterface: ComplexLayerCommInterface
    /**
     * Overwritten by a non-blank apkName in a payload, and the new name is kept for later
     * downloads on this instance.
     */
    private var DOWNLOAD_FILE_NAME = "MobileGameApp.apk"

    /**
     * Sends the completion event's metaData as an action_failed click-stream record under
     * upgrade/download, so it has the same shape as the success record below.
     */
    private fun generateDownloadFailedAnalyticsEvent(pgEvent: PGEvent) {
        Logger.d(TAG,"generateDownloadFailedAnalyticsEvent")
        val metaData = pgEvent.eventData.metaData.toString()
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(
                AnalyticsUtil.generateAnalyticsEventData(
                    "action_failed",
                    "upgrade/download",
                    metaData,
                    ""
                )
            )
        )
    }

    private fun generateDownloadSuccessAnalyticsEvent(pgEvent: PGEvent) {
        Logger.d(TAG,"generateDownloadSuccessAnalyticsEvent")
        val metaData = pgEvent.eventData.metaData.toString()
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(
                AnalyticsUtil.generateAnalyticsEventData(
                    "action_succeeded",
                    "upgrade/download",
                    metaData,
                    ""
                )
            )
        )
    }

    /**
     * Builds the downloader request for a START_DOWNLOAD payload and answers the caller with
     * isSuccess true first. The payload must carry downloadPayload as a JSON string that holds
     * fileSource and downloadId. A missing downloadPayload gives an empty string, which JSONObject
     * rejects with a JSONException.
     */
    private fun generateDownloadUpdateEvent(pgEvent: PGEvent): PGEvent {
        Logger.d(TAG, "generateDownloadUpdateEvent::\n ${pgEvent.payloadInfo}")
        val jsonPayload = JSONObject(pgEvent.payloadInfo)
        val oemUrl = jsonPayload.optString("oemUrl")
        val dynamicFileName = jsonPayload.optString("apkName")
        if (dynamicFileName.isNotBlank()) {
            DOWNLOAD_FILE_NAME = dynamicFileName
        }
        val downloadPayload = JSONObject(jsonPayload.optString(KEY_DOWNLOAD_PAYLOAD))
        val androidAnalyticsPayload = jsonPayload.optString(KEY_ANALYTICS_PAYLOAD)

        // Set before the download request is built; every START_DOWNLOAD_SUCCESS callback sets it
        // back to false.
        KrakenApplication.updateRuntimeVar("isDownloadInProgress",true)

        if(isOemStore()){
            KrakenApplication.currentActivity?.let { redirectToOemStore(it.baseContext,oemUrl) }
            return PGEvent(EventInfo("na","na"),"{}",EventInfo("na","na"))
        } else {
            // With no current activity, nothing is started and the fallback event on the last line
            // is returned.
            val downloadEvent = KrakenApplication.currentActivity?.let {
                val fileSource = downloadPayload.getString("fileSource")
                val downloadIdBase = downloadPayload.getString("downloadId")
                val randomNum = Math.random()
                // A random part keeps repeated requests apart, e.g. random 0.25 with downloadId
                // "42" gives "rn_download_0.25_42".
                val securedDownloadId = "rn_download_${randomNum}_${downloadIdBase}"
                sendMessageToUnity()
                // This needs mounted external storage and a download provider that is enabled or
                // in its default state; otherwise the file source opens in a browser instead.
                val canDownload = canDownloadFile(it.applicationContext)
                if (canDownload) {
                    // Notify the caller that the download is being started
                    globalCommInterface.onRouterResponse(
                        PGEvent(
                            pgEvent.callbackData ?: EventInfo("na", "na"), "{\"isSuccess\":true}"
                        )
                    )
                    // A single-entry array that pairs the secured id and source URL with the
                    // current file name.
                    val args = RouterUtility.createDownloadPayload(
                        securedDownloadId, fileSource, DOWNLOAD_FILE_NAME
                    )
                    val payloadArgs = JSONArray().put(args)
                    // Poker flavors and the primary Ludo flavor force the operation; all other
                    // flavors pass false.
                    val forceOperation = FlavorManager.isAnyPokerFlavor() || FlavorManager.isLudoPrimaryFlavor()
                    // The outer "manager" is discarded; the tag is "worker" for any poker flavor
                    // and "manager" otherwise.
                    val jobTag = "manager".let {
                        if(FlavorManager.isAnyPokerFlavor()) "worker"
                        else "manager"
                    }
                    val data = RouterUtility.createDownloadRequest(
                        payloadArgs, 0, forceOperation = forceOperation, null,
                        true, null, null, jobTag, "application/vnd.android.package-archive", "gameapp.example"
                    )
                    Logger.d(TAG, "analyticsPayload = $androidAnalyticsPayload")
                    // The reverse route makes the downloader report back as
                    // START_DOWNLOAD_SUCCESS, and the analytics payload goes along as that event's
                    // metaData.
                    PGEvent(
                        eventInfo = EventInfo("download", "downloader"),
                        pgEventData = data,
                        reverseRouteEventInfo = EventInfo("START_DOWNLOAD_SUCCESS", "rn_native_callback", androidAnalyticsPayload)
                    )
                } else {
                    // Fallback when the system downloader cannot be used: the raw fileSource URL
                    // is opened for the user to download by hand.
                    openWebBrowser(it, fileSource)
                    PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
                }
            }
            return (downloadEvent ?: PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na")))
        }
    }

    private fun generateStoragePermissionEvent(pgEvent: PGEvent): PGEvent {
        Logger.d(TAG,"generateStoragePermissionEvent")
        val callbackData = Gson().toJson(pgEvent.callbackData)
        val jsonPayload = JSONObject(pgEvent.payloadInfo)
        val downloadPayload: String
        val analyticsPayload: String
        val oemUrl = jsonPayload.optString("oemUrl")
        val dynamicFileName = jsonPayload.optString("apkName")
        if (dynamicFileName.isNotBlank()) {
            DOWNLOAD_FILE_NAME = dynamicFileName
        }
        jsonPayload.run {
            downloadPayload = optString(KEY_DOWNLOAD_PAYLOAD)
            analyticsPayload = optString(KEY_ANALYTICS_PAYLOAD)
        }
        val storePayload = JSONObject().apply {
            put(KEY_DOWNLOAD_PAYLOAD, downloadPayload)
            put(KEY_ANALYTICS_PAYLOAD, analyticsPayload)
            put("callbackInfo",callbackData)
        }
        KrakenApplication.updateRuntimeVar("isDownloadInProgress",true)
        if(isOemStore()){
            KrakenApplication.currentActivity?.let { redirectToOemStore(it.baseContext,oemUrl) }
            return PGEvent(EventInfo("na","na"),"{}",EventInfo("na","na"))
        } else {
            return PGEvent(
                eventInfo = EventInfo("checkPermission", "permission"),
                pgEventData = JSONObject().apply {
                    put("permissionName", "WRITE_EXTERNAL_STORAGE")
                    put(
                        "originId", when {
                            FlavorManager.isAnyPokerFlavor() -> PermissionUtility.MEC_ORIGIN_IDS.POKER_UPDATE_STORAGE.id
                            FlavorManager.isLudoPrimaryFlavor() -> PermissionUtility.MEC_ORIGIN_IDS.LUDO_UPDATE_STORAGE.id
                            else -> PermissionUtility.MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE.id
                        }
                    )
                }.toString(),
                reverseRouteEventInfo = EventInfo(
                    "START_DOWNLOAD_PERMISSION",
                    "rn_native_callback",
                    storePayload.toString()
                )
            )
        }

    }

    /**
     * Expects payloadInfo.result to hold a workerResult array. optString turns a nested object
     * into its JSON text, so result may be either an object or a string. Only the first worker
     * entry is read, and it must be a JSON object.
     */
    private fun getPath(pgEvent: PGEvent): String {
        val payloadJson = JSONObject(JSONObject(pgEvent.payloadInfo).optString("result"))
        val workerResults = JSONArray(payloadJson.optString("workerResult"))
        if(workerResults.length() < 1) return ""
        val result = workerResults.get(0) as JSONObject
        val parsedUri = Uri.parse(result.optString("downloadPath")).path
        Logger.d(TAG, "parsedUri = $parsedUri")
        return parsedUri ?: ""
    }

    private fun getUpgradeMetaData(jsonObject: JSONObject): String {
        val upgradeMetaData = JSONObject().apply {
            put("device_id", jsonObject.optString("device_id"))
            val channelId = jsonObject.optString("channel_id")

            if(channelId.isNotBlank()){
                put("channel_id", jsonObject.getString("channel_id"))
            }else{
                put("channel_id", null)
            }

            put("username", jsonObject.optString("username"))
            put("user_id", jsonObject.optString("user_id"))
            put("is_on_app_launch", jsonObject.optBoolean("is_on_app_launch"))
            put("target_version", jsonObject.optString("target_version"))
            put("is_forced_update", jsonObject.optBoolean("is_forced_update"))
        }.toString()
        return upgradeMetaData
    }

    /**
     * Stores the target version and the APK path as one JSON string through PreferenceManager;
     * nothing is saved when getInstance returns null.
     */
    private fun saveApkDetails(data: JSONObject?, updatePath: String?){
        val targetVersion = data?.optString("target_version")
        val preferenceManager: PreferenceManager? = PreferenceManager.getInstance()
        val updateDetails = JSONObject().apply {
            // With null data targetVersion is null, and org.json put with a null value removes the
            // key instead of writing it.
            put("targetVersion",targetVersion)
            put("updatePath",updatePath)
        }
        preferenceManager?.saveUpdateDetails(updateDetails.toString())
    }

    /**
     * Sent on every flavor; the Ludo handler name is chosen only for the primary Ludo flavor, and
     * every other flavor uses the Poker one.
     */
    private fun sendDownloadFailedToRn(){
        val data = NativeToJSHandlerModel().apply {
            key = "APP_UPDATE_PERMISSION_FAILURE"
            payload = "{}"
        }
        RNCommunicationModule.sendInfoToRNLayer(if (FlavorManager.isLudoPrimaryFlavor()) "NativeToJSHandlerLudo" else "NativeToJSHandlerPoker",Gson().toJson(data))
    }

    private fun sendDownloadProgressToRn(progress: Int) {
        // Progress reaches the RN layer only for poker and primary Ludo flavors; for other flavors
        // this does nothing.
        if (!FlavorManager.isAnyPokerFlavor() && !FlavorManager.isLudoPrimaryFlavor()) return

        val data = NativeToJSHandlerModel().apply {
            key = "APP_UPDATE_DOWNLOAD_PROGRESS"
            payload = JSONObject().apply {
                put("progress", progress)
            }.toString()
        }
        RNCommunicationModule.sendInfoToRNLayer(
            if (FlavorManager.isLudoPrimaryFlavor()) "NativeToJSHandlerLudo" else "NativeToJSHandlerPoker",
            Gson().toJson(data)
        )
    }


    // No-op
    private fun sendMessageToUnity() {}

    /**
     * Every path returns the same placeholder event addressed to "na", so route passes that event
     * on after the installer has been started. A null or empty path does nothing else.
     */
    private fun startInstall(updatePath: String?, pgeventForForceInstall: PGEvent?) : PGEvent {
        Logger.d(TAG,"startInstall")
        updatePath?.run {
            if(this.isNotEmpty()) {
                // Saved so that a later INSTALL_DOWNLOADED_APK can reuse the metaData of this
                // completion event.
                Companion.pgeventForForceInstall = pgeventForForceInstall
                KrakenApplication.currentActivity?.let {
                    val context = KrakenApplication.currentActivity
                    val pm = context?.packageManager
                    // Installs straight away only on Android O and newer when the app may already
                    // request package installs. Otherwise the upgrade details are saved before the
                    // installer is launched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pm != null && pm.canRequestPackageInstalls()) {
                        startInstallerIntent(this)
                    }
                    else{
                        // Expects metaData to be JSON with an upgradeData string that is itself
                        // JSON carrying target_version.
                        val pgEventMetaData = pgeventForForceInstall?.eventData?.metaData
                        if(pgEventMetaData.isNullOrBlank().not()){
                            val upgradeData = JSONObject(pgEventMetaData!!).getString("upgradeData")
                            saveApkDetails(JSONObject(upgradeData),this)
                        }
                        ApkInstaller.launchInstallerIntent(KrakenApplication.currentActivity!!.applicationContext, this)
                    }
                }
            }
            else {
                return PGEvent(EventInfo("na","na"),"{}",EventInfo("na","na"))
            }
        }
        return PGEvent(EventInfo("na","na"),"{}",EventInfo("na","na"))

    }

    /**
     * Launches the installer with the application context as long as there is a current activity;
     * the returned event is ignored by startInstall.
     */
    private fun startInstallerIntent(updatePath: String?): PGEvent {
        Logger.d(TAG,"startInstallerIntent")
        KrakenApplication.currentActivity?.let {
            ApkInstaller.launchInstallerIntent(KrakenApplication.applicationContext,updatePath)
        }
        return PGEvent(EventInfo("na","na"),"{}",EventInfo("na","na"))
    }


    /**
     * The string from isExternalStorageAvailable is compared without case. A download provider
     * state such as COMPONENT_ENABLED_STATE_DISABLED_USER makes this return false.
     */
    fun canDownloadFile(context: Context): Boolean {
        return isExternalStorageAvailable().equals("true",true) && isDownloadManagerAvailable(context).let { it == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || it == PackageManager.COMPONENT_ENABLED_STATE_ENABLED }
    }

    fun isDownloadManagerAvailable(context: Context): Int {
        return context.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
    }

    /**
     * Returns "true" only when the storage state is exactly MEDIA_MOUNTED; a read-only mount gives
     * "false".
     */
    fun isExternalStorageAvailable(): String {
        val state = Environment.getExternalStorageState()
        return (Environment.MEDIA_MOUNTED == state).toString()
    }

    fun isOemStore() : Boolean{
        return false
    }

    /**
     * NEW_TASK allows the view intent to start from a context that is not an activity, and
     * NO_HISTORY keeps the browser out of the back stack.
     */
    fun openWebBrowser(context: Context, url: String?){
        Logger.d(TAG,"openWebBrowser")
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
        }
        context.startActivity(intent)
    }

    /**
     * Any exception from starting the intent, such as no app handling the URL, is printed and
     * swallowed.
     */
    fun redirectToOemStore(context: Context, oemUrl: String){
        Logger.d(TAG,"redirectToOemStore")
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(oemUrl)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            context.startActivity(intent)
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    // Handles download related events and pushes any resulting event back through the comm interface
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG,"route")
        // Replaced on every call, so responses made inside generateDownloadUpdateEvent go to the
        // interface of the current event.
        globalCommInterface = commInterface
        val ev: PGEvent = when (pgEvent.eventData.name) {
            "START_DOWNLOAD" -> {
                generateDownloadUpdateEvent(pgEvent)
            }
            "START_DOWNLOAD_PERMISSION" -> {
                // The download starts only when the permission response is both a valid event
                // response and a grant. Otherwise a flavor-specific site opens in the browser and
                // nothing is sent back.
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo) && RouterUtility.checkPermissionEventResponse(pgEvent.payloadInfo))
                    generateDownloadUpdateEvent(pgEvent)
                else {
                    KrakenApplication.currentActivity?.let {
                        openWebBrowser(it, if(FlavorManager.isLudoPrimaryFlavor()) UrlUtility.ludoBaseurl else UrlUtility.my11circleUrl)
                    }
                    return
                }
            }
            "START_DOWNLOAD_SUCCESS" -> {
                // Cleared on every callback, including intermediate progress reports, not only on
                // completion.
                KrakenApplication.updateRuntimeVar("isDownloadInProgress",false)
                JSONObject(pgEvent.payloadInfo).optJSONObject("result") as JSONObject
                if(FlavorManager.isAnyPokerFlavor() || FlavorManager.isLudoPrimaryFlavor()){
                    val result = JSONObject(pgEvent.payloadInfo).optJSONObject("result") as JSONObject
                    // A running download with progress 0 to 100 is forwarded; for example status
                    // RUNNING with progress 40 sends 40 to the RN layer.
                    if(result.optString("status") == "RUNNING" && result.optInt("progress") <= 100){
                        sendDownloadProgressToRn(result.optInt("progress"))
                    }
                }
                // The failure check comes before the success check, so a failed download only
                // notifies RN and analytics and returns.
                if(RouterUtility.checkDownloadFailed(pgEvent)){
                    Logger.d(TAG,"Download Failed")
                    sendDownloadFailedToRn()
                    generateDownloadFailedAnalyticsEvent(pgEvent)
                    return
                }
                // Progress 100 is sent before the path is read, so the RN layer sees completion
                // even when the path turns out to be empty.
                if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo) && RouterUtility.checkDownloadStatus(pgEvent)) {
                    sendDownloadProgressToRn(100)
                    Logger.d(TAG,"Download Success")
                    // Stored in the companion so that INSTALL_DOWNLOADED_APK can start the install
                    // again without a new download.
                    updatePath = getPath(pgEvent)
                    Logger.d(TAG,"updatePath:: $updatePath")
                    // An empty path skips both the success analytics and the install; every branch
                    // of this case then returns without reaching the common response below.
                    updatePath.takeIf { it.isNullOrEmpty().not() }?.run {
                        generateDownloadSuccessAnalyticsEvent(pgEvent)
                        commInterface.onRouterResponse(startInstall(updatePath,pgEvent))
                    }
                        ?: return
                }
                else {
                    Logger.d(TAG,"Download In Progress:: Status = ${RouterUtility.fetchDownloadStatus(pgEvent)}")
                }
                return
            }
            "INSTALL_DOWNLOADED_APK" -> {
                // Without a stored path the event is dropped; otherwise the install event becomes
                // ev and is sent back below.
                startInstall(updatePath ?: return,pgeventForForceInstall)
            }
            else -> {
                // Unrecognised event names are ignored and get no response.
                return
            }
        }
        //push event from native for route
        commInterface.onRouterResponse(ev)
    }
}
