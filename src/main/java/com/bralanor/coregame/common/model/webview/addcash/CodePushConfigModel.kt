/*
 * Holds a single code-push flag, which is false unless set.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class CodePushConfigModel(
    var codePushEnabled: Boolean = false
)
