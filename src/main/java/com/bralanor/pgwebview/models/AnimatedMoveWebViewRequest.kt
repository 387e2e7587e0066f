/*
 * Animated move request whose two nullable flags default to true and false when they are omitted.
 */
package com.bralanor.pgwebview.models

data class AnimatedMoveWebViewRequest(
    val id : String,
    val action : String,
    val posX : Int,
    val posY : Int,
    val duration : Float,
    val height : Int,
    val isScaleRequired : Boolean? = true,
    val enableNotchArea : Boolean? = false
)
