/*
 * Pairs a Long timer value, zero by default, with an optional nested integer list.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class UserAB(
    var ABExpErrorMsgDelayTimer: Long = 0,
    val pathList: List<List<Int>>? = null
)
