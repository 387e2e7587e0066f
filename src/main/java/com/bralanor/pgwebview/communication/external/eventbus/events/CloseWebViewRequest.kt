/*
 * Close request fields; metaData defaults to "{}" on Kotlin construction.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

data class CloseWebViewRequest(val id: String, val action: String, val metaData: String = "{}")
