/*
 * Holds deep link analytics fields as an AnalyticsMetadata subtype; every field is nullable,
 * defaults to null, and takes its JSON key from its SerializedName annotation.
 */
package com.bralanor.coregame.common.model.payload

import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.google.gson.annotations.SerializedName

/**
 * The property errorReasonCode is written under the key reason_code, so renaming the property
 * leaves the JSON unchanged.
 */
data class DLMetaData(

    @SerializedName("reason_code") var errorReasonCode: String? = null,
    @SerializedName("deepLinkUrl") var deepLinkUrl: String? = null,
    @SerializedName("sourceOfInvocation") var sourceOfInvocation: String? = null,
    @SerializedName("campaignInfo") var campaignInfo: String? = null,
    @SerializedName("branchUrl") var branchUrl: String? = null,
    @SerializedName("appsflyerUrl") var appsflyerUrl: String? = null,
    @SerializedName("inferredUrl") var inferredUrl: String? = null,

    @SerializedName("screenType") var screenType: String? = null,
    @SerializedName("ticketId") var ticketId: String? = null,


) : AnalyticsMetadata()
