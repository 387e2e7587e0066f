/*
 * Gson model for a download request; the SerializedName keys keep the JSON field names fixed even
 * if a property is renamed.
 */
package com.bralanor.coregame.common.assetdelivery

import com.google.gson.annotations.SerializedName

data class RcAssetDownloadRequest(
    @SerializedName("assetsList")
    val assetsList: List<String>,

    @SerializedName("priority")
    val priority: Int,

    @SerializedName("interrupt")
    val interrupt: Boolean,

    @SerializedName("folderPath")
    val folderPath: String
)
