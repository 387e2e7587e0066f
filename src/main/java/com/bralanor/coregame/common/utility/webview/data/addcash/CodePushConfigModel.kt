/*
 * Holds one mutable code push flag, off by default.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

data class CodePushConfigModel (
    var codePushEnabled: Boolean = false
)
