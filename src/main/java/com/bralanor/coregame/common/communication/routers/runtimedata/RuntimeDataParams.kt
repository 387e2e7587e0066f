/*
 * Holds one runtime-data request (action, key, optional value), and toString prints it as Gson
 * JSON.
 */
package com.bralanor.coregame.common.communication.routers.runtimedata

import com.google.gson.Gson

data class RuntimeDataParams(
    val action : String,
    val key : String,
    val value : Any?= null
) {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
