/*
 * Describes a smaller standalone payload with user, session, location, network and battery keys
 * but no device fields. Its session key is appsessionId, spelled differently from appSessionId in
 * the Ludo model.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

open class PokerAnalyticsMetadata {

    @SerializedName("channelId")
    var channelId: Int = 0

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("appsessionId")
    var appsessionId: String? = null

    @SerializedName("app_version")
    var appVersion: String? = "12000.91"

    @SerializedName("geo_latitude")
    var geoLat: String? = null

    @SerializedName("geo_longitude")
    var geoLong: String? = null

    @SerializedName("geoLocState")
    var geoLocState: String? = null

    @SerializedName("ip")
    var ip: String? = null

    @SerializedName("battery_lvl")
    var batteryPercentage: String? = null
}
