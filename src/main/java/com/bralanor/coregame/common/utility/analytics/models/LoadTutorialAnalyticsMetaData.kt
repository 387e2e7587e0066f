/*
 * Extends the shared metadata with nullable source_screen and time_diff keys, which Gson leaves
 * out while null.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

class LoadTutorialAnalyticsMetaData : AnalyticsMetadata() {

    @SerializedName("source_screen")
    var sourceScreen:String? = null

    @SerializedName("time_diff")
    var timeDiff:String? = null

}
