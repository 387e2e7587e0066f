/*
 * Loader request fields, filled from payload JSON through Gson by ShowHideLoaderRequestPayload.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

data class ShowHideLoaderRequest(
    val id: String,
    val action: String,
    val isHidden: Boolean
)
