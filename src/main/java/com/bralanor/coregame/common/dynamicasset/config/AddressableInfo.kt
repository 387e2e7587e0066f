/*
 * One addressable entry: name, path and md5 strings, mapped by Gson from lowercase keys; all
 * nullable.
 */
package com.bralanor.coregame.common.dynamicasset.config

import com.google.gson.annotations.SerializedName

data class AddressableInfo(

    @SerializedName("name")
    var name: String? = null,
    @SerializedName("path")
    var path: String? = null,
    @SerializedName("md5")
    var md5: String? = null,
)
