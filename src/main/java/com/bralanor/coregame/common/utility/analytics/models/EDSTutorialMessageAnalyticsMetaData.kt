/*
 * Adds time_diff and type to the shared metadata; the generated equals and hashCode compare only
 * these two.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

data class EDSTutorialMessageAnalyticsMetaData(
    @SerializedName("time_diff")
    var timeDiff: String = "" ,
    @SerializedName("type")
    var type: Int = 0
) : AnalyticsMetadata()
