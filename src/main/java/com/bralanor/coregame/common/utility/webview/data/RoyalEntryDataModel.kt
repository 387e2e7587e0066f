/*
 * Ticket data: id, integer ticket and payable amounts, plus installment and offline flags.
 */
package com.bralanor.coregame.common.utility.webview.data

data class RoyalEntryDataModel(
    var ticketId: String,
    var ticketAmount: Int,
    var isInstallment: Boolean,
    var isOffline: Boolean,
    var payableAmount: Int
)
