/*
 * Animated scale and move request carrying the from and to scale, duration, height and position.
 */
package com.bralanor.pgwebview.models

data class AnimatedScaleAndMoveWebViewRequest(
    val id : String,
    val action : String,
    val fromScale : Float,
    val toScale : Float,
    val duration : Float,
    val height : Int,
    val posX : Int,
    val posY : Int
)
