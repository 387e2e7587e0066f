/*
 * Mutable float x/y pair, filled by Gson from JSON keys x and y.
 */
package com.bralanor.coregame.common.pc.models

import com.google.gson.annotations.SerializedName

data class DiceCoordinate(
    @SerializedName("x")
    var x: Float,
    @SerializedName("y")
    var y: Float
)
