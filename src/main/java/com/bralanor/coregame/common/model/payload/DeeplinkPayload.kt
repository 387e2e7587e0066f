/*
 * Mutable, subclassable deep link payload; queryParams starts as an empty JsonObject rather than
 * null.
 */
package com.bralanor.coregame.common.model.payload

import com.google.gson.JsonObject

open class DeeplinkPayload {
    var source: String? = null
    var campaign_info: String? = null
    var referrerSource: String? = null
    var landingPageURL: String? = null
    var queryParams = JsonObject()
}
