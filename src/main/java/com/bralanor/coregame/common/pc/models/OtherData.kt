/*
 * Holds device, operating-system, location and app descriptors as mutable strings, each defaulting
 * to empty so an instance can be built and filled field by field. Its equals and hashCode cover
 * all fourteen properties in the same order, so two instances match only when every string
 * matches.
 */
package com.bralanor.coregame.common.pc.models

data class OtherData(
    var appversion: String = "",
    var city: String = "",
    var deviceModel: String = "",
    var deviceVendor: String = "",
    var displayppi: String = "",
    var geoState: String = "",
    var hardwareid: String = "",
    var ismobilephone: String = "",
    var istablet: String = "",
    var latitude: String = "",
    var longitude: String = "",
    var osVersion: String = "",
    var osname: String = "",
    var useragent: String = ""
) {
    /**
     * A reference to the same object returns true at once; otherwise properties are compared as
     * strings, and the first difference returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtherData) return false

        if (appversion != other.appversion) return false
        if (city != other.city) return false
        if (deviceModel != other.deviceModel) return false
        if (deviceVendor != other.deviceVendor) return false
        if (displayppi != other.displayppi) return false
        if (geoState != other.geoState) return false
        if (hardwareid != other.hardwareid) return false
        if (ismobilephone != other.ismobilephone) return false
        if (istablet != other.istablet) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (osVersion != other.osVersion) return false
        if (osname != other.osname) return false
        if (useragent != other.useragent) return false

        return true
    }

    /**
     * Folds each property's hash with multiplier 31, letting Int overflow wrap. Because the fields
     * are var, changing one after the object is stored in a hash-based set or map changes its
     * hash.
     */
    override fun hashCode(): Int {
        var result = appversion.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + deviceModel.hashCode()
        result = 31 * result + deviceVendor.hashCode()
        result = 31 * result + displayppi.hashCode()
        result = 31 * result + geoState.hashCode()
        result = 31 * result + hardwareid.hashCode()
        result = 31 * result + ismobilephone.hashCode()
        result = 31 * result + istablet.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + osVersion.hashCode()
        result = 31 * result + osname.hashCode()
        result = 31 * result + useragent.hashCode()
        return result
    }
}
