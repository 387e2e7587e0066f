/*
 * Wraps one optional Asset, serialized under the key asset and marked for Expose.
 */
package com.bralanor.coregame.common.model.payload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Feature (
    @Expose
    @SerializedName("asset")
    var asset: Asset?=null,
)
