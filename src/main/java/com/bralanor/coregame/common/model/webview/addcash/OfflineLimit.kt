/*
 * Holds two mutable deposit amounts, both zero unless set.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class OfflineLimit(
    var totalDeposit: Double = 0.0,
    var limitRemaining: Double = 0.0
)
