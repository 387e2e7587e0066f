/*
 * Holds an array of RuntimeDataParams as one payload.
 */
package com.bralanor.coregame.common.communication.routers.runtimedata

/**
 * Generated equals and hashCode compare requestArray by reference, not contents.
 */
data class RuntimeDataPayload(
    val requestArray: Array<RuntimeDataParams>
)
