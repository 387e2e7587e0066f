/*
 * Downloads Unity asset bundles for one game type and reports each download state to the React
 * Native side. downloadPCUnityAssets records the game id, channel and request event. It then
 * either reports success at once, returns false, or compares the configured asset version with the
 * stored one. When the configured version is newer, it posts work to the main thread that sends
 * one downloader event per asset path through commInterface and, for non-SNL games, subscribes to
 * the Rx bus for the result. Every status change is written into downloadStatusEnum and
 * downloadAssetsCallbackModel first; sendAssetsDownloadsEventRn then reads those shared fields, so
 * that order must hold.
 */
package com.bralanor.coregame.common.pc.downloadAssets

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.pc.AssetsDownloadStatusCallback
import com.bralanor.coregame.common.pc.downloadAssets.enums.DownloadStatusEnum
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.pc.models.DownloadAssetsCallbackModel
import com.bralanor.coregame.common.pc.models.GameAssetConfigModel
import com.bralanor.coregame.common.pc.models.UnityAssetDownloadConfig
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from getInstance, one per GameTypeEnum.
 */
class AssetDownloadManager private constructor() : AssetsDownloadStatusCallback {
    /**
     * Request event whose eventData.type and callbackData.metaData are echoed back in the
     * START_UNITY_ASSETS_DOWNLOAD response; when it is null, an empty type is sent instead.
     */
    var pgEvent: PGEvent? = null
    /**
     * Read by sendAssetsDownloadsEventRn's callers and the bus observer; every path assigns it
     * before sending.
     */
    lateinit var downloadStatusEnum: DownloadStatusEnum
    /**
     * Read by sendAssetsDownloadsEventRn and getDownloadStatus, which throw
     * UninitializedPropertyAccessException if no status has been set yet.
     */
    lateinit var downloadAssetsCallbackModel: DownloadAssetsCallbackModel
    /**
     * Must be assigned, by downloadPCUnityAssets or sendAssetsStatus, before any status is sent,
     * since every send goes through it.
     */
    lateinit var commInterface: ComplexLayerCommInterface
    var downloadStatusCount = 0
    var localAssetsVersion: UnityAssetDownloadConfig? = null
    /**
     * Entries are keyed "<lookupName>_<url>", the same string used as the downloader's downloadId,
     * and start as false; this code only adds to the list.
     */
    var downloadableAssetsList = ArrayList<Pair<String, Boolean>>()
    /**
     * Stays -1 until downloadPCUnityAssets runs; it tags every callback model and filters the bus
     * events this instance reacts to.
     */
    private var gameId = -1
    /**
     * Ensures at most one bus subscription per instance; it is never reset, so the gameType
     * captured by the first subscription is the one used afterwards.
     */
    private var isObservingAssetsStatus = false
    /**
     * Holds the stored asset version, or 0f when none is stored, so any positive configured
     * version counts as newer.
     */
    var currentAssetVersion: Float = 0f
    /**
     * This method is responsible for downloading assets for game.
     */
    fun downloadPCUnityAssets(
        context: Context,
        gameType: GameTypeEnum,
        gameId: Int,
        commInterface: ComplexLayerCommInterface,
        pgEvent: PGEvent? = null,
    ): Boolean {
        // These fields are set before sendProgressStateToRN because that call reads gameId and
        // commInterface.
        this.gameId = gameId
        this.commInterface = commInterface
        this.pgEvent = pgEvent
        if (gameType == GameTypeEnum.SNL) {
            DynamicAssetUtility.setSNLRequestMeta(pgEvent?.callbackData?.metaData)
        }
        // Send callback to RN that downloadIn progress
        sendProgressStateToRN()

        // Skips downloading and reports success in two cases: a Play Store build that is not a
        // poker flavor, or a dynamic-asset build whose dynamic assets and SO are already present
        // and whose game is not a poker type.
        if ((KrakenApplication.isPlaystoreBuild && !FlavorManager.isAnyPokerFlavor())
            || (BuildConfig.UNITY_DYNAMIC_ASSET_BUILD && DynamicAssetUtility.isDynamicAssetAndSODownloaded()
                && gameType != GameTypeEnum.POKER && gameType != GameTypeEnum.POKER_STANDALONE_SPLASH
                && gameType != GameTypeEnum.POKER_STANDALONE)) {
            // Send Success callback to RN
            downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_SUCCESS
            downloadAssetsCallbackModel =
                DownloadAssetsCallbackModel(gameId, null, downloadStatusEnum.downloadStatus)
            sendAssetsDownloadsEventRn()
            return true
        }

        // Returns false after the in-progress event has already been sent, so the caller must
        // report the outcome itself, for example through sendErrorStateToRN.
        if (BuildConfig.UNITY_DYNAMIC_ASSET_BUILD && gameType == GameTypeEnum.SNL) {
            return false
        }
        //Get Current game version of the app
        val currentVersion = DownloadUtility.getCurrentCodeVersion(context, gameType)


        // Unchecked cast: it throws if runtimeVars has no entry under this key or holds another
        // type there.
        val downloadAssetAllVersions = KrakenApplication.runtimeVars["UNITY_ASSET_DOWNLOAD_CONFIG"] as HashMap<String, ArrayList<UnityAssetDownloadConfig>>
        // Keeps only configs whose game_code_version equals the app's code version, then takes the
        // highest asset_code_version. For example, with entries (12, 3), (12, 5) and (11, 9) and a
        // current version of 12, the entry with asset 5 is chosen.
        localAssetsVersion = downloadAssetAllVersions[gameType.lookupName]?.filter { downloadAssetConfig ->  downloadAssetConfig.game_code_version.toInt() == currentVersion }?.maxByOrNull { downloadAssetConfig -> downloadAssetConfig.asset_code_version }

        // Returns false when no config matches this code version or no configs exist for the
        // lookupName.
        if (localAssetsVersion == null) {
            return false
        }
        if (!TextUtils.isEmpty(PreferenceManager.getInstance().getLocalGameAssetsVersion(gameType.gameID.toString()))) {
            // The stored string is parsed with toFloat, which throws NumberFormatException on a
            // non-numeric value.
            currentAssetVersion = PreferenceManager.getInstance().getLocalGameAssetsVersion(gameType.gameID.toString())?.toFloat() ?: 0f
        }
        val latestAssetsVersion = localAssetsVersion ?: return false
        // Compares the versions as floats: stored "2" with configured 3 starts a download, while
        // stored "3" with configured 3 reports success straight away.
        if (latestAssetsVersion.asset_code_version.toFloat() > currentAssetVersion) {
            DownloadUtility.getFilePathForSavingAssetBundle(gameId, true)

            // The downloads are only posted, so this method returns true before any download event
            // is sent; a second in-progress status follows from inside the posted block.
            Handler(Looper.getMainLooper()).post {
                //Start Downloading
                startDownloadingAssets(this.localAssetsVersion, gameType)
                // SNL gets no bus subscription here, so its completion is not observed by this
                // instance.
                if (gameType != GameTypeEnum.SNL) observerAssetsDownloadingStatus(gameType)

                // Send callback to RN that downloadIn progress
                downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_IN_PROGRESS
                // Publishes the enum on the bus for other listeners; the observer below ignores it
                // because it only accepts GameAssetConfigModel.
                KrakenRxBus.sendEvent(downloadStatusEnum)
                downloadAssetsCallbackModel =
                    DownloadAssetsCallbackModel(gameId, null, downloadStatusEnum.downloadStatus)
                sendAssetsDownloadsEventRn()
            }
        } else {
            // The stored version is already current, so success is reported without downloading.
            downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_SUCCESS
            downloadAssetsCallbackModel =
                DownloadAssetsCallbackModel(gameId, null, downloadStatusEnum.downloadStatus)
            sendAssetsDownloadsEventRn()
        }
        return true
    }

    /**
     *  Starts downloading all the assets of the given config.
     */
    private fun startDownloadingAssets(
        downloadAssetsModel: UnityAssetDownloadConfig?,
        gameType: GameTypeEnum
    ) {
        // Sends one downloader event per asset path. LUDO requests set autoUpdateEnabled to true.
        // POKER_STANDALONE_SPLASH uses the splash builder and is not added to
        // downloadableAssetsList. All other types use the poker builder with autoUpdateEnabled
        // left false.
        when(gameType){
            GameTypeEnum.LUDO->{
                // A null config or a null asset_path sends nothing.
                downloadAssetsModel?.apply {
                    asset_path?.forEach {
                        // base_url and the path are joined with no separator added, so the
                        // separator must already be in one of them.
                        val fileSource = "$base_url$it"
                        val fileName = DownloadUtility.getFileNameFromPath(it)
                        // This key matches the downloadId that createEventsForDownloadAssetsPoker
                        // writes, so list entries can be matched to downloader results.
                        downloadableAssetsList.add(Pair("${gameType.lookupName}_${fileSource}", false))
                        commInterface.onRouterResponse(
                            createEventsForDownloadAssetsPoker(
                                fileUrl = fileSource,
                                fileName,
                                gameType,
                                "START_LUDO_ASSET_DOWNLOAD_SUCCESS",
                                true
                            ))
                    }
                }
            }
            GameTypeEnum.POKER_STANDALONE_SPLASH->{
                downloadAssetsModel?.apply {
                    asset_path?.forEach {
                        val fileSource = "$base_url$it"
                        val fileName = DownloadUtility.getFileNameFromPath(it)
                        commInterface.let { layerInterface->
                            layerInterface.onRouterResponse(
                                createEventsForDownloadAssetsPokerSplash(
                                    fileSource,
                                    fileName,
                                    gameType,
                                    "START_POKER_SPLASH_DOWNLOAD_SUCCESS"
                                )
                            )}
                    }
                }
            }
            else ->{
                downloadAssetsModel?.apply {
                   asset_path?.forEach {
                       val fileSource = "$base_url$it"
                       val fileName = DownloadUtility.getFileNameFromPath(it)
                       downloadableAssetsList.add(Pair("${gameType.lookupName}_${fileSource}", false))
                       commInterface.onRouterResponse(
                           createEventsForDownloadAssetsPoker(
                               fileUrl = fileSource,
                               fileName,
                               gameType,
                               "START_POKER_ASSET_DOWNLOAD_SUCCESS"
                           )
                       )
                   }
                }
            }
        }
    }


    /**
     * Observes the asset download status published on the Rx bus and reports it to RN.
     */
    @SuppressLint("CheckResult")
    private fun observerAssetsDownloadingStatus(gameType: GameTypeEnum) {
        // A second call returns here, so repeated downloads do not stack up subscriptions.
        if (isObservingAssetsStatus) return
        isObservingAssetsStatus = true
        // The returned Disposable is not kept, so the subscription stays open as long as the bus
        // emits.
        KrakenRxBus.toObservable().subscribe {
            // we are observing the Asset downloading status of this instance's game here
            if (it is GameAssetConfigModel && it.gameId == gameId) {
                // Success requires every assetPath entry to report downloadStatus true.
                val checkStatus = checkDownloadStatus(it)
                if (checkStatus) {
                    //Saving downloaded current version
                    PreferenceManager.getInstance().saveLocalSnlAssetsVersion(
                        it.assetCodeVersion.toString(),
                        gameType.gameID.toString()
                    )
                    downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_SUCCESS
                    // For games flagged unitySOChkRequired, a success is reported only if the
                    // Unity SO is bundled in the build or has been downloaded; otherwise a failed
                    // model with the "SNL_ERROR" code is built.
                    when(gameType.unitySOChkRequired){
                        true -> {
                            if (BuildConfig.IS_UNITY_SO_BUNDLED || DownloadUtility.getSODownloadStatus()) {
                                downloadAssetsCallbackModel =
                                    DownloadAssetsCallbackModel(
                                        gameId,
                                        null,
                                        downloadStatusEnum.downloadStatus
                                    )
                            } else {
                                CrashlyticsUtility.logException(Exception("So file not downloaded"))
                                downloadAssetsCallbackModel =
                                    DownloadAssetsCallbackModel(
                                        gameId,
                                        "SNL_ERROR",
                                        DownloadStatusEnum.DOWNLOAD_FAILED.downloadStatus
                                    )
                            }
                        }
                        else -> {
                            downloadAssetsCallbackModel =
                                DownloadAssetsCallbackModel(
                                    gameId,
                                    null,
                                    downloadStatusEnum.downloadStatus
                                )
                        }
                    }
                } else {
                    CrashlyticsUtility.logException(Exception("Assets not downloaded"))
                    downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_FAILED
                    downloadAssetsCallbackModel =
                        DownloadAssetsCallbackModel(
                            gameId,
                            "SNL_ERROR",
                            downloadStatusEnum.downloadStatus
                        )
                }
                // The status is persisted per gameId through getDownloadingAssetsStatus before RN
                // is told.
                PreferenceManager.getInstance().saveLocalGameAssetsStatus(DownloadStatusEnum.getDownloadingAssetsStatus(downloadStatusEnum),gameId)
                // Send downloaded status to RN
                KrakenRxBus.sendEvent(downloadStatusEnum)
                sendAssetsDownloadsEventRn()
            }
        }
    }

    /**
     * Sets the shared status to in-progress and sends it, using whatever gameId and commInterface
     * are currently stored.
     */
    private fun sendProgressStateToRN() {
        // Send callback to RN that downloadIn progress
        downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_IN_PROGRESS
        downloadAssetsCallbackModel =
            DownloadAssetsCallbackModel(gameId, null, downloadStatusEnum.downloadStatus)
        sendAssetsDownloadsEventRn()
    }

    /**
     * Public entry point for callers to report a failure; it reuses the stored gameId and
     * commInterface, so a prior downloadPCUnityAssets call must have set them.
     */
    fun sendErrorStateToRN() {
        Log.d("AssetDownloadManager", "sendErrorStateToRN")
        // Send downloaded status to RN
        downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_FAILED
        downloadAssetsCallbackModel =
            DownloadAssetsCallbackModel(gameId, null, downloadStatusEnum.downloadStatus)
        sendAssetsDownloadsEventRn()
    }

    /**
     * Check all the assets path if there downloadStatus field is true return true else false
     */
    private fun checkDownloadStatus(downloadAssetsModel: GameAssetConfigModel): Boolean {
        // Stops at the first entry that is not downloaded; an empty assetPath counts as fully
        // downloaded.
        downloadAssetsModel.assetPath.forEach {
            if (!it.downloadStatus) {
                return false
            }
        }
        return true
    }

    /**
     * True only when every pair's second value is true; an empty list yields true.
     */
    private fun checkDownloadAssetsStatus(assetList: ArrayList<Pair<String, Boolean>>): Boolean {
        assetList.forEach {
            if (!it.second) {
                return false
            }
        }
        return true
    }

    /**
     *  Builds the downloader event for a single asset file.
     */
    private fun createEventsForDownloadAssetsPoker(fileUrl: String, fileName: String, gameType: GameTypeEnum, eventName: String, autoUpdateEnabled: Boolean = false): PGEvent {
        // Creates the game's bundle directory if it is missing; the result of mkdirs is not
        // checked.
        val directory: File = DownloadUtility.getFilePathForSavingAssetBundle(gameType.gameID, false)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // create the list for requestArray
        val downloadRequestItem = JSONObject()
        // The downloadId is built from lookupName and the full URL, so the same file for the same
        // game always gets the same id.
        downloadRequestItem.put("downloadId", "${gameType.lookupName}_${fileUrl}")
        downloadRequestItem.put("fileSource", fileUrl)
        // The destination is relative: lookupName, then the file name taken from the asset path.
        downloadRequestItem.put("fileDest", "${gameType.lookupName}/${fileName}")
        downloadRequestItem.put("workPolicy", 0)
        downloadRequestItem.put("enableAnalytics", false)
        val downloadRequests = JSONArray().put(downloadRequestItem)

        val downloadPluginEventInfo = EventInfo("download", "downloader")
        val downloadObjectFinal = JSONObject()
        downloadObjectFinal.put("requestArray", downloadRequests)
        downloadObjectFinal.put("workPolicy", 0)
        downloadObjectFinal.put("enableAnalytics", false)
        downloadObjectFinal.put("autoUpdateEnabled", autoUpdateEnabled)
        val downloadObjectFinalString = downloadObjectFinal.toString()
        // The eventName given by the caller becomes the callback event, so each game type can
        // receive its own completion event.
        val downloadCallbackEventInfo = EventInfo(eventName, "rn_native_callback")

        return PGEvent(downloadPluginEventInfo, downloadObjectFinalString, downloadCallbackEventInfo)
    }


    /**
     * Builds the same request as createEventsForDownloadAssetsPoker, except that the outer object
     * has no autoUpdateEnabled field.
     */
    private fun createEventsForDownloadAssetsPokerSplash(fileUrl: String, fileName: String, gameType: GameTypeEnum, eventName: String): PGEvent {

        val directory: File = DownloadUtility.getFilePathForSavingAssetBundle(gameType.gameID, false)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // create the list for requestArray
        val downloadRequestItem = JSONObject()
        downloadRequestItem.put("downloadId", "${gameType.lookupName}_${fileUrl}")
        downloadRequestItem.put("fileSource", fileUrl)
        downloadRequestItem.put("fileDest", "${gameType.lookupName}/${fileName}")
        downloadRequestItem.put("workPolicy", 0)
        downloadRequestItem.put("enableAnalytics", false)
        val downloadRequests = JSONArray().put(downloadRequestItem)

        val downloadPluginEventInfo = EventInfo("download", "downloader")
        val downloadObjectFinal = JSONObject()
        downloadObjectFinal.put("requestArray", downloadRequests)
        downloadObjectFinal.put("workPolicy", 0)
        downloadObjectFinal.put("enableAnalytics", false)
        val downloadObjectFinalString = downloadObjectFinal.toString()
        val downloadCallbackEventInfo = EventInfo(eventName, "rn_native_callback")

        return PGEvent(downloadPluginEventInfo, downloadObjectFinalString, downloadCallbackEventInfo)
    }

    /**
     *  Builds the downloader event for a single SNL asset file.
     */
    private fun createEventsForDownloadAssetsSnl(fileUrl: String, fileName: String): PGEvent {

        val gameType = GameTypeEnum.SNL

        val directory: File = DownloadUtility.getFilePathForSavingAssetBundle(gameType.gameID, false)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // create the list for requestArray
        val downloadRequestItem = JSONObject()
        // The id and destination prefixes here are fixed "snl" strings rather than a lookupName,
        // and the request item has no workPolicy field.
        downloadRequestItem.put("downloadId", "snl_${fileUrl}")
        downloadRequestItem.put("fileSource", fileUrl)
        downloadRequestItem.put("fileDest", "snl/${fileName}")
        downloadRequestItem.put("enableAnalytics", false)
        val downloadRequests = JSONArray().put(downloadRequestItem)

        val downloadPluginEventInfo = EventInfo("download", "downloader")
        val downloadObjectFinal = JSONObject()
        downloadObjectFinal.put("requestArray", downloadRequests)
        downloadObjectFinal.put("workPolicy", 0)
        downloadObjectFinal.put("enableAnalytics", false)
        val downloadObjectFinalString = downloadObjectFinal.toString()
        // The callback event name is fixed, unlike the other builders, which take it as a
        // parameter.
        val downloadCallbackEventInfo = EventInfo("START_SNL_ASSET_DOWNLOAD_SUCCESS", "rn_native_callback")

        return PGEvent(downloadPluginEventInfo, downloadObjectFinalString, downloadCallbackEventInfo)
    }

    companion object {
        /**
         * Instances are created lazily and are never removed, so each game type keeps its state
         * across downloads.
         */
        private val assetDownloadManagerInstanceMap =
            HashMap<GameTypeEnum, AssetDownloadManager>()
        /**
         * Synchronized on the companion so that two threads cannot create separate instances for
         * one game type; the result is never null despite the nullable return type.
         */
        fun getInstance(gameType: GameTypeEnum): AssetDownloadManager? {
            synchronized(this) {
                if (assetDownloadManagerInstanceMap.containsKey(gameType)) {
                    return assetDownloadManagerInstanceMap[gameType]
                } else {
                    assetDownloadManagerInstanceMap.put(gameType, AssetDownloadManager())
                    return assetDownloadManagerInstanceMap[gameType]
                }
            }
        }
    }

    /**
     * Reports success and replaces the stored commInterface.
     */
    override fun sendAssetsStatus(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface) {

        // A payload that is not valid JSON makes JSONObject throw before any status is changed or
        // sent.
        this.commInterface = commInterface

        // Fails fast if the payload is not valid JSON
        JSONObject(pgEvent.payloadInfo)

        // The whole event is serialized with Gson and logged at error level under the "dev_user"
        // tag.
        val metaDataString = Gson().toJson(pgEvent, PGEvent::class.java)

        Logger.e("dev_user", " $metaDataString")

        // Send downloaded status to RN
        downloadStatusEnum = DownloadStatusEnum.DOWNLOAD_SUCCESS
        downloadAssetsCallbackModel =
            DownloadAssetsCallbackModel(gameId, null, downloadStatusEnum.downloadStatus)
        PreferenceManager.getInstance().saveLocalGameAssetsStatus(
            DownloadStatusEnum.getDownloadingAssetsStatus(downloadStatusEnum),
            gameId
        )
        // Saves the version of the config chosen by downloadPCUnityAssets, or null if none was
        // chosen, keyed by the gameId string.
        PreferenceManager.getInstance().saveLocalSnlAssetsVersion(
            localAssetsVersion?.asset_code_version?.toString(),
            gameId.toString()
        )
        KrakenRxBus.sendEvent(downloadStatusEnum)

        sendAssetsDownloadsEventRn()
    }

    private fun sendAssetsDownloadsEventRn() {
        // Sends nothing when the status is success, gameId is 4, and the dynamic assets and SO are
        // not yet downloaded.
        if(downloadAssetsCallbackModel.status == DownloadStatusEnum.DOWNLOAD_SUCCESS.downloadStatus && !DynamicAssetUtility.isDynamicAssetAndSODownloaded() && gameId == 4){
            Log.e("AssetDownloadManager", "sendAssetsDownloadsEventRn: SNL_SUCCESS_BUT_DYNAMIC_ASSET_PENDING")
            return
        }else{
            Log.e("AssetDownloadManager", "sendAssetsDownloadsEventRn: SNL_SUCCESS_AND_DYNAMIC_ASSET_SUCCESS")
            // The callback model is serialized to a JSON string and stored as the payload, then
            // the whole model is serialized again into "message", so RN receives JSON nested
            // inside JSON strings.
            val payloadObject = NativeToJSHandlerModel()
            payloadObject.key = "PC_UNITY_ASSETS_DOWNLOAD"
            payloadObject.payload = Gson().toJson(downloadAssetsCallbackModel, DownloadAssetsCallbackModel :: class.java)
            DynamicFeatureCommunicator.sendMessageToRN(PGEvent(EventInfo("na","na"), JSONObject().apply {
                put("methodName", "NativeToJSHandlerPoker")
                put("message", Gson().toJson(payloadObject))
            }.toString(), EventInfo("na", "na")))

            // Second notification through commInterface: isSuccess is always true here, and the
            // real status travels as a JSON string in "result".
            commInterface.onRouterResponse(PGEvent(EventInfo("START_UNITY_ASSETS_DOWNLOAD", pgEvent?.eventData?.type ?: "", pgEvent?.callbackData?.metaData), JSONObject().apply {
                put("isSuccess", true)
                put("result", Gson().toJson(downloadAssetsCallbackModel, DownloadAssetsCallbackModel :: class.java))
            }.toString(), EventInfo("START_UNITY_ASSETS_DOWNLOAD", pgEvent?.eventData?.type ?: "")), false, true)
        }

    }

    /**
     * Throws if called before any status has been set.
     */
    fun getDownloadStatus() = downloadAssetsCallbackModel
}
