/*
 * Request giving an integer position and size, plus a nullable isScaleRequired flag that defaults
 * to true when omitted.
 */
package com.bralanor.pgwebview.models

data class PositionWebViewRequest(
    val id: String,
    val action: String,
    val posX: Int,
    val posY: Int,
    val width: Int,
    val height: Int,
    val isScaleRequired: Boolean? = true
)
