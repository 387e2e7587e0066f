/*
 * A mutable pair: a numeric user id and a phone number stored as a string.
 */
package com.bralanor.coregame.common.model.webview

data class AddCashUserParams(
    var userId: Long,
    var phoneNo: String
)
