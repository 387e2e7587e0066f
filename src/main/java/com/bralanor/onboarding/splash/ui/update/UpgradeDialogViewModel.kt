/*
 * Drives the app-upgrade dialog. It parses the cached upgrade config into an UpdateConfigModel,
 * records reminder counts and publishes dialog state through three shared flows that the UI
 * collects. An upgrade request runs downloadUpdate, then handlePermission, whose permission-result
 * flow PermissionResultCollector consumes. That collector calls startDownload, whose result flow
 * DownloadResponseCollector feeds into processDownloadResponse, which ends in an install request.
 * updateConfigModel is set by loadData and read when building analytics metadata, so loadData
 * should run first for that metadata to carry a version.
 */
package com.bralanor.onboarding.splash.ui.update

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.model.payload.UpgradeMetaData
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.util.PGEventRequestUtil
import com.bralanor.onboarding.splash.data.update.UpgradeRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONArray
import org.json.JSONObject

class UpgradeDialogViewModel(
    internal val upgradeRepository: UpgradeRepository,
    private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) :  ViewModel() {

    private val TAG = "UpgradeVM"
    /**
     * Read once from the repository at construction. It selects the OEM-store path instead of a
     * direct APK download or the browser.
     */
    internal var isOemStore : Boolean =  false
    init {
        isOemStore = upgradeRepository.isOEMStore
    }
    var isForceUpgrade = false
    internal var updateConfigModel: UpdateConfigModel? = null
    /**
     * Ordinal of the RummyEnums.UpgradeDialogStage chosen in loadData, also stored in the
     * repository.
     */
    private var upgradeDialogState = 0
    /**
     * Emits the model to show, or null to close the dialog. These flows have no replay, so a value
     * emitted while nothing collects is dropped, and the UI must already be collecting.
     */
    internal val _upgradeDataFlow = MutableSharedFlow<UpdateConfigModel?>()
    val upgradeDataFlow: SharedFlow<UpdateConfigModel?> = _upgradeDataFlow

    internal val _showDownloadActivityFlow = MutableSharedFlow<Boolean>()
    val showDownloadActivityFlow: SharedFlow<Boolean> = _showDownloadActivityFlow

    internal val _remindMeLaterFlow = MutableSharedFlow<Boolean>()
    val remindMeLaterFlow: SharedFlow<Boolean> = _remindMeLaterFlow

    /**
     * A null or blank cached config closes the dialog, and so does any exception during parsing or
     * processing. Reminder data is updated before force status is computed. The stage ordinal is
     * then stored in both the repository and upgradeDialogState, and the model is emitted.
     */
    fun loadData() {
        Logger.d(TAG, "loadData")
        upgradeRepository.cachedUpgradeConfigResponse?.let {
            if(it.isBlank()){
                closeDialog()
                return
            }
            try {
                updateConfigModel = Gson().fromJson(it, object : TypeToken<UpdateConfigModel>() {}.type)
                updateReminderData(updateConfigModel?.versionName)
                isForceUpgrade = isForcedUpgrade(updateConfigModel)
                val dialogType =
                    if (isForceUpgrade) RummyEnums.UpgradeDialogStage.FORCE_UPGRADE
                    else RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE
                upgradeRepository.setUpgradeDialogState(dialogType.ordinal)
                upgradeDialogState = dialogType.ordinal
                showData(updateConfigModel)
            } catch (ex: Exception) {
                ex.printStackTrace()
                closeDialog()
            }
        } ?: closeDialog()
    }

    internal fun showData(updateConfigModel: UpdateConfigModel?) {
        viewModelScope.launch(coroutineDispatcher) {
            _upgradeDataFlow.emit(
                updateConfigModel
            )
        }
    }

    internal fun closeDialog() {
        viewModelScope.launch(coroutineDispatcher) {
            _upgradeDataFlow.emit(
                null
            )
        }
    }

    /**
     * True only when the model's forceUpdateVersions contains the repository's app version; a null
     * model or a null forceUpdateVersions gives false.
     */
    internal fun isForcedUpgrade(updateModel: UpdateConfigModel?): Boolean {
        updateModel?.forceUpdateVersions?.let {
            return it.contains(upgradeRepository.appVersion)
        }
        return false
    }

    /**
     * Counts how often the dialog was shown for a target version. A stored record with the same
     * version, compared ignoring case, is incremented and timestamped: stored "5.1" with count 2
     * and target "5.1" becomes count 3. A different or blank stored version is replaced by a new
     * record with count 1. A serialization failure is only printed and leaves the stored data
     * unchanged.
     */
    internal fun updateReminderData(targetVersion: String?) {
        var reminderData: UpgradeReminderData? = upgradeRepository.upgradeReminderData
        if (reminderData != null &&
            !reminderData.targetVersion.isNullOrBlank() &&
            reminderData.targetVersion.equals(targetVersion, true)) {
            reminderData.apply {
                reminderCount += 1
                prevReminderTime = Date().time
            }
        } else {
            reminderData = UpgradeReminderData().apply {
                this.targetVersion = targetVersion
                reminderCount = 1
            }
        }
        try {
            val json = Gson().toJson(reminderData)
            json?.let {
                upgradeRepository.setUpgradeReminderData(json)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    internal fun installApk(apkPath: String) {
        upgradeRepository.sendInstallRequest(apkPath)
    }


    /**
     * Builds the JSON event that the repository sends. timestamp defaults to the current epoch
     * milliseconds as a string. A null metadata makes JSONObject.put remove the key instead of
     * storing null.
     */
    internal fun sendAnalytics(eventName: String, eventId: String, eventUrl: String, timeStamp:  String = System.currentTimeMillis().toString(), metadata: String?){
        val event = JSONObject()
        event.put("event", eventName)
        event.put("id", eventId)
        event.put("url", eventUrl)
        event.put("timestamp", timeStamp)
        event.put("metadata", metadata)
        upgradeRepository.sendAnalytics(event.toString())
    }

    /**
     * Logs with isOnAppLaunch fixed at true, then signals the UI through remindMeLaterFlow.
     */
    fun onRemindMeLaterClicked() {
        sendAnalytics("clicked", "upgradeDialog/btnRemindMeLater", "", metadata = getUpgradeMetaData(updateConfigModel?.versionName, true, isForcedUpgrade(updateConfigModel)))
        viewModelScope.launch(coroutineDispatcher) {
            _remindMeLaterFlow.emit(
                true
            )
        }
    }

    /**
     * Starts the permission and download chain and also emits true on showDownloadActivityFlow at
     * once. PermissionResultCollector later emits its own value on the same flow.
     */
    fun onUpgradeNowClicked() {
        Logger.d(TAG, "onUpgradeNowClicked")
        sendAnalytics(
            "click",
            "clicked_on_uprgade_now",
            "",
            metadata = getUpgradeMetaData(updateConfigModel?.versionName, true, isForcedUpgrade(updateConfigModel))
        )
        downloadUpdate(true, false)
        viewModelScope.launch {
            _showDownloadActivityFlow.emit(true)
        }
    }

    /**
     * A missing cached config is recorded to Crashlytics and nothing else happens. On OEM builds
     * the store page opens first, and the permission check still runs afterwards.
     */
    internal fun downloadUpdate(isOnAppLaunch: Boolean, isUserInitiated: Boolean) {
        Logger.d(TAG, "downloadUpdate")
        val cachedUpgradeConfigResponse = upgradeRepository.cachedUpgradeConfigResponse
        if(cachedUpgradeConfigResponse.isNullOrBlank()){
            FirebaseCrashlytics.getInstance().recordException(Exception("updateConfigModel is NULL"))
            return
        }

        if (isOemStore) {
            redirectToOemStore(upgradeRepository.appContext)
        }

        handlePermission(isOnAppLaunch, isUserInitiated, cachedUpgradeConfigResponse)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when the context passed in is not an Activity.
     */
    internal fun openWebBrowser(context: Context, webUrl: String?) {
        Logger.d(TAG, "openWebBrowser")
        val openBrowserIntent = Intent(Intent.ACTION_VIEW)
        openBrowserIntent.data = Uri.parse(webUrl)
        openBrowserIntent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        context.startActivity(openBrowserIntent)
    }


    /**
     * A failure to launch the store, such as no app handling the URL, is recorded to Crashlytics
     * and swallowed.
     */
    private fun redirectToOemStore(context: Context) {
        try {
            val openBrowserIntent = Intent(Intent.ACTION_VIEW)
            openBrowserIntent.data = Uri.parse(OEMUtils.appStoreUrl)
            openBrowserIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
            context.startActivity(openBrowserIntent)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }
    /**
     * Sends a WRITE_EXTERNAL_STORAGE check whose originId is the RC_UPDATE_STORAGE ordinal plus
     * 100; an ordinal of 3 gives 103. Every result goes to PermissionResultCollector. Collection
     * runs in viewModelScope, so it stops when the ViewModel is cleared.
     */
    internal fun handlePermission(
        isOnAppLaunch: Boolean,
        isUserInitiated: Boolean,
        upgradeData: String
    ) {
        viewModelScope.launch(coroutineDispatcher) {
            val permissionReqObject = JSONObject()
            permissionReqObject.put("permissionName", "WRITE_EXTERNAL_STORAGE")

            permissionReqObject.put(
                "originId",
                PermissionUtility.RC_ORIGIN_IDS.RC_UPDATE_STORAGE.ordinal + 100
            )

            val result = permissionReqObject.toString()
            upgradeRepository.sendCheckPermissionRequest(result)
                .collect(PermissionResultCollector(this@UpgradeDialogViewModel, isOnAppLaunch, isUserInitiated))
        }
    }

    /**
     * Serializes device, channel, user and upgrade context into the metadata JSON string attached
     * to analytics events, with userId turned into a string.
     */
    fun getUpgradeMetaData(targetVersion: String?, isOnAppLaunch: Boolean, isForceUpdate: Boolean): String? {

        val gson = Gson()

        val deviceId = upgradeRepository.deviceId

        val channelId = upgradeRepository.channelId
        val upgradeMetaData = UpgradeMetaData()
        upgradeMetaData.apply {
            this.deviceId = deviceId
            this.channelId = channelId
            this.username = upgradeRepository.loggedInUserName
            this.userId = upgradeRepository.userId.toString()
            this.isOnAppLaunch = isOnAppLaunch
            this.isForcedUpdate = isForceUpdate
            this.targetVersion = targetVersion
        }
        return  gson.toJson(upgradeMetaData)
    }

    /**
     * Does nothing on the RC Play Store flavor. Otherwise it wraps one download payload in a JSON
     * array request, using a random work ID and the target file name MobileRummy.apk. Any
     * exception while building the request is only printed.
     */
    internal fun startDownload() {
        if (FlavorManager.isRCPlaystoreFlavor()) {
            return
        }
        try {
            val url = Uri.parse(upgradeRepository.downloadUrl)
            Logger.d(TAG, "startDownload:: url = $url")

            if (url != null) {
                val workID = UUID.randomUUID().toString()
                val payload = PGEventRequestUtil.createDownloadPayload(
                    workID,
                    url.toString(),
                    "MobileRummy.apk"
                )
                val array = JSONArray()
                array.put(payload)
                val downloadRequest = PGEventRequestUtil.createDownloadRequest(array)

                // This scope is not viewModelScope, so clearing the ViewModel does not cancel
                // collection of the download response.
                val scope = CoroutineScopeProviders.defaultScope
                scope.launch(CoroutineDispatcherProviders.defaultDispatcher) {
                    upgradeRepository.sendDownloadRequest(downloadRequest).collect(
                        DownloadResponseCollector(this@UpgradeDialogViewModel)
                    )
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The literal "ERROR" means failure. Otherwise result.workerResult holds a JSON array as a
     * string, and only its first element is read; a missing isDownloaded counts as false. On
     * success an event is logged and the repository is asked to install the file at downloadPath.
     */
    internal fun processDownloadResponse(response: String) {
        Logger.d(TAG, "processDownloadResponse:: $response")
        if (response == "ERROR") {
            sendDownloadFailedEvent()
            return
        }
        val responseObject = JSONObject(response)
        val workerResponse =
            JSONArray(responseObject.optJSONObject("result")?.optString("workerResult"))
        val downloadResponse = workerResponse[0] as JSONObject
        val isDownloaded = downloadResponse.optBoolean("isDownloaded", false)
        if (!isDownloaded) {
            Log.d(TAG, "download failed :: $downloadResponse")
            sendDownloadFailedEvent()
            return
        }
        sendDownloadSucceedEvent()
        val downloadPath = downloadResponse.optString("downloadPath")
        installApk(downloadPath)
    }

    /**
     * The isOnAppLaunch flag comes from shouldUpgradeBeforeLogin, not from the caller.
     */
    internal fun sendDownloadSucceedEvent() {
        sendAnalytics(
            "action_succeeded",
            "upgrade/download",
            "",
            metadata = getUpgradeMetaData(
                updateConfigModel?.versionName, upgradeRepository.shouldUpgradeBeforeLogin(), isForcedUpgrade(updateConfigModel)
            )
        )
    }

    internal fun sendDownloadFailedEvent() {
        sendAnalytics(
            "action_failed",
            "upgrade/download",
            "",
            metadata = getUpgradeMetaData(
                updateConfigModel?.versionName, upgradeRepository.shouldUpgradeBeforeLogin(), isForcedUpgrade(updateConfigModel)
            )
        )
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED and the
     * com.android.providers.downloads package is in the default or enabled state; a null context
     * yields false.
     */
    fun isFileDownloadPossible(context: Context?): Boolean {
        var isPossible = false
        context?.let { context ->
            val isExternalStoragePresent: Boolean =
                isExternalStorageAvailable(context).equals("true", true)
            val downloadManagerStatus: Int = isDownloadManagerAvailable(context)
            val isDownloadManagerAvailable =
                downloadManagerStatus == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ||
                    downloadManagerStatus == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            isPossible = isExternalStoragePresent && isDownloadManagerAvailable
        } ?: Logger.d(TAG, "isFileDownloadPossible = $isPossible")
        return isPossible
    }

    private fun isDownloadManagerAvailable(context: Context?): Int {
        val downloadManagerState: Int = context?.packageManager?.getApplicationEnabledSetting(
            "com.android.providers.downloads"
        )!!
        return downloadManagerState
    }

    /**
     * Returns the result as the text "true" or "false"; an exception leaves "false".
     */
    private fun isExternalStorageAvailable(context: Context?): String? {
        var storageState: String? = "false"
        try {
            storageState =
                (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED).toString()
        } catch (ex: Exception) {
            Logger.e("$TAG", "Exception in external storage availability: $ex")
        }
        return storageState
    }

    /**
     * Counts the non-blank update points among the four slots, so the result is 0 to 4; if only
     * points 1 and 3 are set, it returns 2.
     */
    fun getUpgradePtsCount(updateConfigModel: UpdateConfigModel): Int {

        var ptCount = 0
        if (!updateConfigModel.updatePoint1.isNullOrBlank()) ptCount += 1
        if (!updateConfigModel.updatePoint2.isNullOrBlank()) ptCount += 1
        if (!updateConfigModel.updatePoint3.isNullOrBlank()) ptCount += 1
        if (!updateConfigModel.updatePoint4.isNullOrBlank()) ptCount += 1
        Logger.d(TAG, "getUpgradePtsCount = $ptCount")
        return ptCount
    }

}
