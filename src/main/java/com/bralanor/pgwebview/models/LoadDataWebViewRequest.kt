/*
 * Immutable request pairing an id and action with a url, data, mimetype and encoding.
 */
package com.bralanor.pgwebview.models

data class LoadDataWebViewRequest(
    val id: String,
    val action: String,
    val url: String,
    val data: String,
    val mimetype: String,
    val encoding: String
)
