/*
 * Carries a webview id and action plus the start scale, end scale and duration of a scale
 * animation.
 */
package com.bralanor.pgwebview.models

data class AnimatedScaleWebViewRequest(val id: String, val action: String, val fromScale: Float, val toScale: Float, val duration: Float)
