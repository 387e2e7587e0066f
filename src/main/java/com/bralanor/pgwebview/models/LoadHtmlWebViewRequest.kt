/*
 * Immutable request pairing an id and action with a url and HTML text.
 */
package com.bralanor.pgwebview.models

data class LoadHtmlWebViewRequest(
    val id: String,
    val action: String,
    val url: String,
    val html: String
)
