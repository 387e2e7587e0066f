/*
 * Single entry point that turns string payloads into calls on one shared download interactor.
 * Download requests are built as JSON by createAssetDownloadRequestPayload and then queued.
 * Deletion payloads are parsed with Gson into DeleteAssetsTTLPayload or DeleteFolderPayload and
 * forwarded. The interactor is created on first use from KrakenApplication's context and event
 * bus, so both must be set before any method here runs.
 */
package com.bralanor.coregame.common.assetdelivery

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.assetdelivery.model.DeleteAssetsTTLPayload
import com.bralanor.coregame.common.assetdelivery.model.DeleteFolderPayload
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger

object RCPriorityDownloadHandler {
    private val TAG = "RCPriorityDownloadHandl"
    /**
     * Kotlin's default lazy is synchronized, so even with calls from several threads only one
     * interactor and one DownloadManager get built.
     */
    private val rcDownloadManagerInteractor by lazy {
        RCDownloadManagerInteractor(KrakenApplication.mAppContext, KrakenApplication.eventBus)
    }

    /**
     * For example, urlList ["a","b"] gives
     * {"assetsList":["a","b"],"priority":1,"interrupt":false,"folderPath":"RcAssetDownloads"};
     * priority and interrupt are always 1 and false.
     */
    fun createAssetDownloadRequestPayload(urlList: List<String>, path: String = "RcAssetDownloads"): String {
        val priority = 1
        val interrupt = false
        // The folder is always the fixed asset download folder, whatever path is passed
        val rcAssetDownloadRequest = RcAssetDownloadRequest(urlList, priority, interrupt, "RcAssetDownloads")
        return Gson().toJson(rcAssetDownloadRequest)
    }

    /**
     * Nothing is caught here, because the interactor catches and reports its own failures.
     */
    fun addAssetsToDownloadQueue(downloadRequest: String, priority: Int, requestType: String) {
        Logger.e(TAG, "addAssetsToDownloadQueue :: Download Request is :: $downloadRequest")
        rcDownloadManagerInteractor.addDownloadToPriorityQueue(downloadRequest, priority, requestType)
    }

    fun deleteAssetsOverTTL(deletionData: String) {
        Logger.e(TAG, "deleteAssetsOverTTL :: DeletionData is :: $deletionData")
        try {
            val gson = Gson()
            // Malformed JSON throws inside the try, and a JSON null makes response null, so
            // reading its fields throws; the catch below handles both cases.
            val response = gson.fromJson<DeleteAssetsTTLPayload>(
                deletionData, object : TypeToken<DeleteAssetsTTLPayload>() {}.type
            )
            rcDownloadManagerInteractor.deleteFilesOverTTL(response.rootFolder, response.ttlInMillis)
        } catch (e: Exception){
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    fun deleteAssetFolders(deletionData: String) {
        Logger.e(TAG, "deleteAssetFolders :: DeletionData is :: $deletionData")
        try {
            val gson = Gson()
            // Parsed like the TTL payload, and failures are handled the same way.
            val response = gson.fromJson<DeleteFolderPayload>(
                deletionData, object : TypeToken<DeleteFolderPayload>() {}.type
            )
            rcDownloadManagerInteractor.deleteFolders(response.rootPath, response.folders)
        } catch (e: Exception){
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }
}
