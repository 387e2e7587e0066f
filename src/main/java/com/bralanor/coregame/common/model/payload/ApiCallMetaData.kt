/*
 * Adds Gson-serialized source and time_diff strings to the fields of AnalyticsMetadata.
 */
package com.bralanor.coregame.common.model.payload

import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.google.gson.annotations.SerializedName

class ApiCallMetaData : AnalyticsMetadata() {

    @SerializedName("source")
    var source: String? = null

    @SerializedName("time_diff")
    var timeDiff: String? = null

}
