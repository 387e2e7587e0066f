/*
 * Immutable request pairing an id and action with a scale-to-fit flag.
 */
package com.bralanor.pgwebview.models

data class ScaleToFitWebViewRequest(
    val id: String,
    val action: String,
    val scaleToFit: Boolean
)
