package com.bralanor.assetdownloader.model

import com.google.gson.annotations.SerializedName

/**
 *Data class for single request which will be added to queue
 *
 * @property requestType how download need to be handled
 * @property priority priority under which download will be added
 * @property data actual data related to download
 *
 */
data class DownloadRequest(
    @SerializedName("requestType")
    var requestType: String,
    @SerializedName("priority")
    var priority: Int,
    @SerializedName("data")
    var data: String
)
