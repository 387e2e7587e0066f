/*
 * Holds from, to and host domains plus two optional arrays, null by default.
 */
package com.bralanor.pgnetwork.utils

data class ReplicateUrlData(
    val fromDomain: String,
    val toDomain: String,
    val hostDomain: String,
    val arrNewDomain: Array<String>? = null,
    val arrHostToBeReplicatedDomain: Array<String>? = null
)
