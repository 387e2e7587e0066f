/*
 * Builds WorkManager constraints so that scheduled work runs only while a network connection is
 * available.
 */
package com.bralanor.pganalytics.utils

import androidx.work.Constraints
import androidx.work.NetworkType

object AnalyticsUtils {

    fun createNetworkConstraints(): Constraints {
        return Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    }
}
