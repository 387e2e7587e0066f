/*
 * Extends the shared metadata with one nullable time_diff key.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

class LoadScreenMetaData : AnalyticsMetadata() {

    @SerializedName("time_diff")
    var timeDiff:String? = null
}
