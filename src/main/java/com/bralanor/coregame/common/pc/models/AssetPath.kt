/*
 * Gson model of one asset: nullable asset_file_name and a boolean download_status flag.
 */
package com.bralanor.coregame.common.pc.models

import com.google.gson.annotations.SerializedName

data class AssetPath(
    @SerializedName("asset_file_name")
    val assetFileName: String?,
    @SerializedName("download_status")
    val downloadStatus: Boolean
)
