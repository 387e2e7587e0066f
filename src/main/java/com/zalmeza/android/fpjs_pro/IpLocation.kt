/*
 * Holds the IP-based location in a response: coordinates with an accuracy radius, postal code and
 * time zone, plus nested immutable city, country, continent and subdivision records.
 */
package com.zalmeza.android.fpjs_pro

public data class IpLocation(
    val accuracyRadius: Int,
    val latitude: Double,
    val longitude: Double,
    val postalCode: String,
    val timezone: String,
    val city: City,
    val country: Country,
    val continent: Continent,
    val subdivisions: List<Subdivisions>
) {
    public data class City(
        val name: String
    )

    public data class Country(
        val code: String,
        val name: String
    )

    public data class Continent(
        val code: String,
        val name: String
    )

    public data class Subdivisions(
        val isoCode: String,
        val name: String
    )
}
