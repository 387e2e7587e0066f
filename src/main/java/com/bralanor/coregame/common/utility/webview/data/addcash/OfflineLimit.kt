/*
 * Mutable pair of deposit total and remaining limit, both starting at zero.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

data class OfflineLimit(
    var totalDeposit: Double = 0.0,
    var limitRemaining: Double = 0.0
)
