/*
 * Gson model pairing a feature list with so_file assets keyed by string; both default to null.
 */
package com.bralanor.coregame.common.model.payload

import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class MecPrimaryAssets(
    @SerializedName("feature")
    var feature: List<Feature>? = null,
    @SerializedName("so_file")
    var soLibrary: HashMap<String, Asset>?=null
)
