/*
 * Holds a Long timer value, zero by default, and optional nested integer lists.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

data class UserAB (
   var ABExpErrorMsgDelayTimer: Long = 0,
   val pathList: List<List<Int>>? = null,
)
