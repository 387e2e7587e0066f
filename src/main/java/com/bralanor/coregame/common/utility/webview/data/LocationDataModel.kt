/*
 * City and state with latitude and longitude, all stored as strings.
 */
package com.bralanor.coregame.common.utility.webview.data

data class LocationDataModel(
    var city : String,
    var state : String,
    var latitude : String,
    var longitude : String
)
