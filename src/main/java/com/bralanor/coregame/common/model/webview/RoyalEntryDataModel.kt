package com.bralanor.coregame.common.model.webview

/**
 * Model holds details for RoyalEntry WebView
 */
data class RoyalEntryDataModel (var ticketId: String, var ticketAmount: Int, var isInstallment: Boolean,
    var isOffline : Boolean, var payableAmount : Int)
