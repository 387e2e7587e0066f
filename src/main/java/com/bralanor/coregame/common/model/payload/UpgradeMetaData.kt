/*
 * Carries upgrade details for analytics by extending AnalyticsMetadata, and Gson writes each field
 * under its snake_case key.
 */
package com.bralanor.coregame.common.model.payload

import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.google.gson.annotations.SerializedName

class UpgradeMetaData : AnalyticsMetadata() {

    /**
     * Stays null until set; the two flags default to false.
     */
    @SerializedName("target_version")
    var targetVersion: String? = null

    @SerializedName("is_forced_update")
    var isForcedUpdate: Boolean = false

    @SerializedName("is_on_app_launch")
    var isOnAppLaunch: Boolean = false

}
