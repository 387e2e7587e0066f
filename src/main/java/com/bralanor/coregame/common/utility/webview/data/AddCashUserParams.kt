/*
 * Holds the user id and phone number used by add-cash.
 */
package com.bralanor.coregame.common.utility.webview.data

data class AddCashUserParams(
    var userId: Long,
    var phoneNo: String
)
