/*
 * Holds the common analytics fields that Gson writes as a JSON object with mostly snake_case keys.
 * It is the base class of several metadata types, and Gson serializes these inherited fields
 * alongside each subclass's own.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

open class AnalyticsMetadata {

    @SerializedName("time")
    var time: String? = null

    @SerializedName("session_id")
    var sessionId: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    /**
     * These values are read from the device build when an instance is created, so every instance
     * starts with the OS release, vendor and model already filled.
     */
    @SerializedName("osv")
    var osVersion: String? = android.os.Build.VERSION.RELEASE

    @SerializedName("app_ver")
    var appVersion: String? = "12000.91"

    @SerializedName("device_vendor")
    var deviceVendor: String? = android.os.Build.MANUFACTURER

    @SerializedName("device_model")
    var deviceModel: String? = android.os.Build.MODEL

    @SerializedName("network_type")
    var networkType: String? = null

    @SerializedName("ip_address")
    var ipAddress: String? = null

    @SerializedName("location")
    var location: String? = null

    @SerializedName("battery_lvl")
    var batteryPercentage: String? = null

    @SerializedName("verification_status")
    var verificationStatus: String? = null

    @SerializedName("channel_id")
    var channelId: String? = null

    @SerializedName("failure_reason")
    var failureReason: String? = null

    /**
     * This field has no annotation, so Gson uses the property name and the key is username.
     */
    var username: String? = null

    @SerializedName("distribution_medium")
    var distributionMedium: String? = "OEM_STORE_SAMSUNG"

    @SerializedName("device_id")
    var deviceId: String? = null
}
