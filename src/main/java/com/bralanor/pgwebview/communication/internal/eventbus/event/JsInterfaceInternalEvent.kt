package com.bralanor.pgwebview.communication.internal.eventbus.event

/**
 * Internal event naming a JS callback to invoke for a mini window.
 *
 * @param webviewId Id of the mini window
 * @param jsCallBackName Js call back name
 * @param payload param for js call back function
 * @property webviewId Id of the mini window
 * @property jsCallBackName Js call back name
 * @property payload param for js call back function
 * @constructor Create Js interface internal event
 */
data class JsInterfaceInternalEvent(
    val webviewId: String,
    val jsCallBackName: String,
    val payload: String,
)
