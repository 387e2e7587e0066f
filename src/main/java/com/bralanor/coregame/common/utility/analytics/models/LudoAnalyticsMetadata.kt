/*
 * Describes a game analytics payload that stands apart from AnalyticsMetadata. It inherits nothing
 * from it and uses its own keys, mostly camelCase, such as userId and appSessionId.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

open class LudoAnalyticsMetadata {

    /**
     * These primitives cannot be null, so Gson always writes them, and 0 here and in channelId is
     * what gets sent when nothing sets them.
     */
    @SerializedName("timestampNative")
    var timestamp: Long = 0

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("channelId")
    var channelId: Int = 0

    @SerializedName("appSessionId")
    var appSessionId: String? = null

    @SerializedName("ip")
    var ip: String? = null

    @SerializedName("geo_latitude")
    var geoLat: String? = null

    @SerializedName("geo_longitude")
    var geoLong: String? = null

    @SerializedName("geoLocState")
    var geoLocState: String? = null

    @SerializedName("osname")
    var osName: String? = "android"

    @SerializedName("osversion")
    var osVersion: String? = android.os.Build.VERSION.RELEASE

    @SerializedName("app_version")
    var appVersion: String? = "12000.91"

    @SerializedName("device_vendor")
    var deviceVendor : String? = android.os.Build.MANUFACTURER

    @SerializedName("device_model")
    var deviceModel : String? = android.os.Build.MODEL

    @SerializedName("device_id")
    var deviceId: String? = null

    @SerializedName("distribution_medium")
    var distributionMedium: String? = "OEM_STORE_SAMSUNG"
}
