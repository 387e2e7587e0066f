package com.bralanor.assetdownloader.model

import com.google.gson.annotations.SerializedName

/**
 * Data class for multiple asset download request of assets which are related
 *
 * @property assetsUrls list of urls which needs to be downloaded
 * @property priority which these requests needs to be processed
 * @property assetsFolderPath path where these assets should be stored
 * @property interrupt boolean which depicts the currently running download should be cancelled
 */
data class MultipleAssetsDownloadRequest(
    @SerializedName("assetsList")
    var assetsUrls: ArrayList<String>,
    @SerializedName("priority")
    var priority: Int,
    @SerializedName("folderPath")
    var assetsFolderPath: String,
    @SerializedName("interrupt")
    var interrupt: Boolean
)
