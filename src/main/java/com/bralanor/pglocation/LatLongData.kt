/*
 * Holds an optional latitude and longitude pair that prints itself as Gson JSON.
 */
package com.bralanor.pglocation

import com.google.gson.Gson

data class LatLongData(
    val latitude :Double?,
    val longitude :Double?
){

    override fun toString(): String {
        val gson = Gson()
        return gson.toJson(this)
    }

}
