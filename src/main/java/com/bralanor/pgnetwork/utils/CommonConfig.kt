package com.bralanor.pgnetwork.utils

/**
 * Timeouts in milliseconds for every request, and the bus event (name and type) posted when a
 * response carries the downtime header.
 */
class CommonConfig(
    var connectionTimeout: Long = 30000,
    var readTimeout: Long = 30000,
    var writeTimeout: Long = 30000,
    var downtimeEventName: String = "",
    type: String = ""
) {
    var downtimeEventCommLayer: String = type
}
