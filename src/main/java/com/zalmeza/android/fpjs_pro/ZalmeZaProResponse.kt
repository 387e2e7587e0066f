/*
 * Carries one identification result with its ids, confidence, IP, OS and sighting details and the
 * raw JSON; ipLocation may be null and errorMessage defaults to null.
 */
package com.zalmeza.android.fpjs_pro

public data class ZalmeZaProResponse(
    val requestId: String,
    val visitorId: String,
    val confidenceScore: ConfidenceScore,
    val visitorFound: Boolean,
    val ipAddress: String,
    val ipLocation: IpLocation?,
    val osName: String,
    val osVersion: String,
    val firstSeenAt: Timestamp,
    val lastSeenAt: Timestamp,
    val asJson: String,
    val errorMessage: String? = null
)
