/*
 * Holds the three device-state flags that sendDeviceInfo serializes with Gson under the uppercase
 * SerializedName keys.
 */
package com.bralanor.coregame.common.pc.security

import com.google.gson.annotations.SerializedName

data class SecurityEventsModel(
    @SerializedName("IS_ROOTED")
    var rooted: Boolean = false,
    @SerializedName("DEVELOPER_OPTIONS_ENABLED")
    var developerOptionsEnabled: Boolean = false,
    @SerializedName("ACCESSIBILITY_SERVICE_ENABLED")
    var accessibilityServiceEnabled: Boolean = false
)
