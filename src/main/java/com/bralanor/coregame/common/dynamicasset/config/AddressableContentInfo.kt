/*
 * Gson fills this manifest from the JSON keys named in each @SerializedName, including the
 * AddressableInfo list. Absent scalars stay null and the list starts empty.
 */
package com.bralanor.coregame.common.dynamicasset.config

import com.google.gson.annotations.SerializedName

data class AddressableContentInfo(

    @SerializedName("AddressableInfo")
    var addressableInfo: ArrayList<AddressableInfo> = ArrayList<AddressableInfo>(),
    @SerializedName("BaseURL")
    var baseURL: String? = null,
    @SerializedName("BuildType")
    var buildType: String? = null,
    @SerializedName("BuildNo")
    var buildNo: Int? = null,
    @SerializedName("SoFileMD5")
    var soFileMd5: String? = null,
)
