/*
 * Holds the context, user, session, download URL and location values that PokerUtility reads when
 * it builds callbacks and starts the poker library.
 */
package com.bralanor.coregame.common.utility.poker

import android.content.Context

data class PokerConfig(
    val mContext: Context,
    val userId: Long = 0,
    val sessionId: String,
    val pokerDownloadUrl: String,
    val ipAddress: String,
    val geoLat: String,
    val geoLong: String,
    val geoLocState: String
)
