/*
 * Mutable holder for a place's city, state and coordinates, all kept as strings.
 */
package com.bralanor.coregame.common.model.webview

data class LocationDataModel(var city: String,var state: String,var latitude: String,var longitude: String)
