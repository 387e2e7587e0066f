package com.bralanor.coregame.common.dynamicasset

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONArray
import org.json.JSONObject

/**
 * The addressable Unity assets of a dynamic-asset build: which of them still need a download, the
 * download request to the downloader module, and the combined assets-and-SO status.
 */
object DynamicAssetUtility : BaseDynamicAssetManager() {
    private const val TAG = "DynamicAssetUtility"
    private var snlRequestMeta: String? = null
    private var requiredAssetCount = 0

    /**
     * The metadata of the SNL request that waits for the assets.
     */
    fun setSNLRequestMeta(metaData: String?) {
        snlRequestMeta = metaData
    }

    fun getSnlCallbackMeta(): String? = snlRequestMeta

    fun isDynamicAssetAndSODownloaded(): Boolean {
        val context = KrakenApplication.getApplicationContext()
        val isAssetDownloaded = PreferenceManager.getInstance().getBoolean(
            context, "sprefLoggedInOnce", "DYNAMIC_ASSET_DOWNLOAD_STATUS", false
        ) ?: false
        val isSODownloaded = PreferenceManager.getInstance().getBoolean(
            context, "sprefLoggedInOnce", "SO_FILE_DOWNLOAD_STATUS", false
        ) ?: false
        return isAssetDownloaded && isSODownloaded
    }

    fun dynamicAssetDownloadCount(): Int = PreferenceManager.getInstance().dymaicAssetStatusMap.size

    /**
     * Complete when every asset of the manifest has its md5 stored.
     */
    fun checkIfAssetDownloadComplete(): Boolean {
        val assetManager = DynamicAssetManager(KrakenApplication.getApplicationContext())
        assetManager.loadJson() ?: return false
        return assetManager.getAssetsForDownload().isEmpty()
    }

    /**
     * Stores the combined status and, once both asset types are there, tells Unity.
     */
    fun checkBothAssetTypesAndUpdateStatus() {
        val isDownloaded = isDynamicAssetAndSODownloaded()
        Logger.d(TAG, "checkBothAssetTypesAndUpdateStatus :: $isDownloaded")
        updateDownloadStatusSharedPrefs(isDownloaded)
        if (isDownloaded) {
            updateDownloadStatusToUnity()
            snlRequestMeta = null
        }
    }

    /**
     * Reads the manifest, drops stale bundles and asks the downloader for every asset that is
     * missing or has another md5. The result comes back as DYNAMIC_ASSET_DOWNLOAD_SUCCESS.
     */
    fun downloadRequiredAssets() {
        val context = KrakenApplication.getApplicationContext()
        val assetManager = DynamicAssetManager(context)
        if (assetManager.loadJson() == null) {
            Logger.e(TAG, "downloadRequiredAssets :: no asset manifest")
            return
        }
        assetManager.cleanupDeprecatedAssets()
        val assetsForDownload = assetManager.getAssetsForDownload()
        requiredAssetCount = assetManager.getRequiredAssetCount() ?: 0
        if (assetsForDownload.isEmpty()) {
            Logger.d(TAG, "downloadRequiredAssets :: all $requiredAssetCount assets present")
            PreferenceManager.getInstance().setBoolean(
                context, "sprefLoggedInOnce", "DYNAMIC_ASSET_DOWNLOAD_STATUS", true
            )
            checkBothAssetTypesAndUpdateStatus()
            return
        }
        val downloadUrlMap = assetManager.getDownloadUrlMap()
        val downloadRequests = JSONArray()
        assetsForDownload.forEach { assetInfo ->
            val downloadRequestItem = JSONObject()
            downloadRequestItem.put("downloadId", assetInfo.name)
            downloadRequestItem.put("fileSource", "${downloadUrlMap[assetInfo.path]}${assetInfo.name}")
            downloadRequestItem.put("fileDest", "${assetInfo.path}/${assetInfo.name}")
            downloadRequestItem.put("fileHash", assetInfo.md5)
            downloadRequestItem.put("workPolicy", 0)
            downloadRequestItem.put("enableAnalytics", false)
            downloadRequests.put(downloadRequestItem)
        }
        val downloadObjectFinal = JSONObject()
        downloadObjectFinal.put("requestArray", downloadRequests)
        downloadObjectFinal.put("workPolicy", 0)
        downloadObjectFinal.put("enableAnalytics", false)
        Logger.d(TAG, "downloadRequiredAssets :: requesting ${assetsForDownload.size} assets")
        KrakenApplication.eventBus.postEvent(
            PGEvent(
                EventInfo("download", "downloader"),
                downloadObjectFinal.toString(),
                EventInfo("DYNAMIC_ASSET_DOWNLOAD_SUCCESS", "rn_native_callback")
            )
        )
    }
}
