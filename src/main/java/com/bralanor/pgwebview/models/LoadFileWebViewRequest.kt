/*
 * Immutable request pairing an id and action with a single file path.
 */
package com.bralanor.pgwebview.models

data class LoadFileWebViewRequest(
    val id: String,
    val action: String,
    val filePath: String
)
