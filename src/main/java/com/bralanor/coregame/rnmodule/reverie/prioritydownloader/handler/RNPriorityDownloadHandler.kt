package com.bralanor.coregame.rnmodule.reverie.prioritydownloader.handler

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.assetdelivery.RcAssetDownloadRequest
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.reverie.prioritydownloader.interactor.RNDownloadManagerInteractor
import com.bralanor.coregame.rnmodule.reverie.prioritydownloader.model.DeleteAssetsTTLPayload
import com.bralanor.coregame.rnmodule.reverie.prioritydownloader.model.DeleteFolderPayload
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Handles priority downloading and deletion of asset files.
 * */
object RNPriorityDownloadHandler {
    const val TAG = "PriorityDownloadHandler"
    /**
     * Built on the first call to any method below, which is also when this completion callback
     * gets registered.
     */
    private val rnDownloadManagerInteractor: RNDownloadManagerInteractor by lazy {
        RNDownloadManagerInteractor(
            KrakenApplication.mAppContext, KrakenApplication.eventBus
        ) { message ->
            CoroutineScope(Dispatchers.IO).launch { synchronized(this@RNPriorityDownloadHandler) {
                // The stored map is read fresh on each callback. Entries are only added or
                // overwritten here, never removed, so earlier gif paths survive.
                val gifPathMap: HashMap<String, String> =
                    PreferenceManager.getInstance().gifPaths
                val jsonObject = JSONObject(message)
                val status: String = jsonObject.optString("status")
                val workerResult: String = jsonObject.optString("workerResult")

                // A missing or other status skips parsing, but the map is still written back
                // unchanged.
                if (status == "SUCCEEDED") {
                    // Convert workerResult into a JSON array of downloaded assets.
                    val downloadedAssets = JSONArray(workerResult)

                    // Loop through the downloaded assets.
                    for (j in 0 until downloadedAssets.length()) {
                        val assetItem: JSONObject = downloadedAssets.getJSONObject(j)
                        val name: String = assetItem.getString("name")

                        // If it's a permission gif path key, add the existing gif file to the map.
                        if (NativeUtil.isPermissionGifFilePathKey(name)) {
                            var downloadPath: String = assetItem.getString("downloadPath")
                            // Drops the "_temp" marker so the stored path names the final file
                            // rather than the in-progress one. The existence check below runs
                            // against that final path.
                            if (downloadPath.contains("_temp")) {
                                downloadPath = downloadPath.replace("_temp", "")
                            }
                            // Only paths containing ".gif" whose file exists on disk are recorded.
                            // Anything else keeps its previous entry, if one exists.
                            if (downloadPath.contains(".gif") && File(downloadPath).exists()) {
                                gifPathMap[name] = downloadPath
                            }
                        }
                    }
                }
                // Save the updated map back to PreferenceManager.
                PreferenceManager.getInstance().setGifPaths(gifPathMap)
            } }
        }
    }

    /**
     * Adds the asset to the priority queue
     * @param downloadRequest is the JSON of the download request
     * @param priority is the priority in which the assets will be downloaded
     * @param requestType type of the request like
     * MULTIPLE_ASSET_DOWNLOAD_REQUEST
     */
    fun addAssetsToDownloadQueue(
        downloadRequest: String,
        priority: Int = 1,
        requestType: String = "MULTIPLE_ASSET_DOWNLOAD_REQUEST"
    ) {
        rnDownloadManagerInteractor.addDownloadToPriorityQueue(
            downloadRequest, priority, requestType
        )
    }

    fun createAssetDownloadRequestPayload(
        urlList: List<String>, path: String = "MecAssetDownloads"
    ): String {
        // Only the URL list and folder vary; the other request fields are always 1 and false.
        return Gson().toJson(
            RcAssetDownloadRequest(
                urlList, 1, false, path
            )
        )
    }

    /**
     * This function receives the payload of asset folders that need to be deleted
     * @param deletionData is the JSON string with the root path and the folders
     */
    fun deleteAssetFolders(deletionData: String) {
        // Bad JSON or a failed deletion is reported to Crashlytics and never thrown to the caller.
        try {
            Logger.d(TAG, "Received payload $deletionData for deletion")
            val deletePayload: DeleteFolderPayload = Gson().fromJson(
                deletionData, object : TypeToken<DeleteFolderPayload>() {}.type
            )
            rnDownloadManagerInteractor.deleteFolders(deletePayload.rootPath, deletePayload.folders)
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    fun deleteAssetsOverTTL(deletionData: String) {
        // Parse and deletion failures are logged the same way as in deleteAssetFolders.
        try {
            val payload: DeleteAssetsTTLPayload = Gson().fromJson(
                deletionData, object : TypeToken<DeleteAssetsTTLPayload>() {}.type
            )
            rnDownloadManagerInteractor.deleteFilesOverTTL(payload.rootFolder, payload.ttlInMillis)
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

}
