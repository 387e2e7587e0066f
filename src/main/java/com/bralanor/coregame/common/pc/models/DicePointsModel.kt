package com.bralanor.coregame.common.pc.models

/**
 * The dice touch areas of one game table, as parsed from the Unity payload.
 */
class DicePointsModel : ArrayList<DicePointsModelItem>()
