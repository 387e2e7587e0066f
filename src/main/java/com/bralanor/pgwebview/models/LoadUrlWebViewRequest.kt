/*
 * Immutable request pairing an id and action with only a url.
 */
package com.bralanor.pgwebview.models

data class LoadUrlWebViewRequest(
    val id: String,
    val action: String,
    val url: String
)
