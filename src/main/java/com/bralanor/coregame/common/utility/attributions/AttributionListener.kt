/*
 * Receives attribution results from a provider as JSON objects.
 */
package com.bralanor.coregame.common.utility.attributions

import org.json.JSONObject

interface AttributionListener {
    fun onAttributionResponse(result: JSONObject)
}
