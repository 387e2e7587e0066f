/*
 * Gson-mapped asset with a base URL, file name and version map.
 */
package com.bralanor.coregame.common.model.payload

import com.google.gson.annotations.SerializedName
import java.util.TreeMap

data class Asset(

    @SerializedName("base_url") var baseUrl: String? = null,
    @SerializedName("file_name") var fileName: String? = null,
    @SerializedName("version_map") var versionMap: TreeMap<Int, String?>? = null

)
