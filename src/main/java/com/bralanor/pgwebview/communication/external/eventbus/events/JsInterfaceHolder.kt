/*
 * Pairs a jsName string with a WebJsCommInterface; data-class equality compares both.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.custom.WebJsCommInterface

data class JsInterfaceHolder(
    val jsName: String,
    val jsClass: WebJsCommInterface
) {}
