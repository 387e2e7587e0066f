/*
 * Describes a push notification or deep link open for analytics: landing URL, invocation source,
 * campaign, notification settings and game fields. Gson writes each property under its
 * @SerializedName key, alongside whatever AnalyticsMetadata contributes.
 */
package com.bralanor.coregame.common.model.payload

import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.google.gson.annotations.SerializedName

data class PNDLMetaData(

        @SerializedName("landing_url")
        var landingUrl : String? = null,

        @SerializedName("sourceOfInvocation")
        var sourceOfInvocation : String? = null,

        @SerializedName("campaignInfo")
        var campaignInfo : String? = null,

        @SerializedName("notification_category")
        var notificationCategory : Int? = 0,

        @SerializedName("notification_priority")
        var notificationPriority : Int? = 0,

        @SerializedName("notification_override")
        var notificationOverride : Int? = 0,

        @SerializedName("notification_id")
        var notificationId : String? = null,

        @SerializedName("productType")
        var productType : String? = null,

        @SerializedName("gameId")
        var gameId : String? = null,

        @SerializedName("timer_type")
        var timer_type : String? = null,

        @SerializedName("movetime")
        var movetime : String? = null,


) : AnalyticsMetadata()
