/*
 * Gson data holder for an asset request, with each JSON key mapped to the property of the same
 * name.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.assets.pojo

import com.google.gson.annotations.SerializedName

public data class LegoAssets(
    @SerializedName("assetsList")
    val assetsList: List<String>,
    @SerializedName("priority")
    val priority: Int,
    @SerializedName("interrupt")
    val interrupt: Boolean,
    @SerializedName("folderPath")
    val folderPath: String
)
