package com.bralanor.coregame.common.utility.attributions.controller

import android.os.Bundle
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import org.json.JSONObject

/**
 * One attribution provider (NAE or AppsFlyer) as the app drives it. Results come back through the
 * AttributionListener given to initializeAttribution.
 */
interface AttributionController {
    fun getInstance(): AttributionController
    fun initializeAttribution(config: JSONObject, attributionListener: AttributionListener, customData: Bundle?)
    fun getAttributionData()
    fun getAppsFlyerData()
    fun sendEvent(key: String, params: Map<String, Any?>?)
    fun sendEventWithoutValue(key: String)
    fun sendEventWithBundle(key: String, data: Bundle)
    fun setEnabled(isEnabled: Boolean)
    fun setParam(key: String, value: String)
    fun setPersistantParam(key: String, value: String)
    fun setHostUrl(url: String, dataBundle: Bundle)
    fun removeParam(key: String)
    fun getParams()
}
