/*
 * An immutable pair: a first-deposit flag and a deposit amount stored as text.
 */
package com.bralanor.coregame.common.model.webview

data class AddCashBranchEventData(
    val isFirstDeposit: Boolean,
    val depositAmount: String)
