/*
 * Branch event values for a deposit: first-deposit flag and amount as text.
 */
package com.bralanor.coregame.common.utility.webview.data

data class AddCashBranchEventData(
    /** branch event variables */
    val isFirstDeposit: Boolean,
    val depositAmount: String,
)
