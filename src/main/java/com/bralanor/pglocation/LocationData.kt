/*
 * Carries an optional resolved place (mock flag, city, state, country, postal code, known name,
 * string coordinates) and renders itself as Gson JSON in toString.
 */
package com.bralanor.pglocation

import com.google.gson.Gson

data class LocationData(
    val isFromMock : Boolean? = null,
    val city: String? = null,
    val state : String? = null,
    val country : String? = null,
    val postalCode: String? = null,
    val knownName : String? = null,
    var latitude: String? = null,
    var longitude: String? = null
) {
    override fun toString(): String {
        val gson = Gson()
        return gson.toJson(this)
    }
}
