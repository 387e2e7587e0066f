/*
 * Mutable holder for a minimum user id, a modulus and a remainder list.
 */
package com.bralanor.coregame.common.model.zk

data class WithdrawEtaAB(
    var withdrawETAMinUserId: Long = 0,
    var withdrawETAModValue: Int = 0,
    var withdrawETARemainder: List<Int>? = null
)
