/*
 * Immutable data class holding two attempt counts and a Long duration.
 */
package com.bralanor.coregame.common.pc.models

data class UnityAssetDownloadRetryPolicy(
    val max_attempts: Int,
    val initial_attempts: Int,
    val duration: Long
)
