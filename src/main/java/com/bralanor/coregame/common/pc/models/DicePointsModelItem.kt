/*
 * Gson model pairing DiceCoordinate points with an index read from the capitalised DiceIndex key.
 */
package com.bralanor.coregame.common.pc.models

import com.google.gson.annotations.SerializedName

data class DicePointsModelItem(
    @SerializedName("diceCoordinates")
    var diceCoordinates: List<DiceCoordinate>,
    @SerializedName("DiceIndex")
    var diceIndex: Int
)
