/*
 * Answers parsecookie by splitting the cookie string CookieManager holds for the payload's url
 * into a JSON object of names to values. isSuccess is always true.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.parsecookie

import android.webkit.CookieManager
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * Reads the webview cookies stored for a URL and answers JS with them as name/value pairs.
 */
class ParseCookieRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        val payload = if (pgEvent.payloadInfo.isBlank()) JSONObject() else JSONObject(pgEvent.payloadInfo)
        val url = payload.optString("url")
        val cookies = JSONObject()
        // getCookie returns null when no cookie is stored, which leaves result empty.
        CookieManager.getInstance().getCookie(url)?.split(";")?.forEach { cookie ->
            val parts = cookie.trim().split("=", limit = 2)
            // Entries with an empty name are skipped, and a repeated name keeps its last value.
            if (parts[0].isNotEmpty()) cookies.put(parts[0], parts.getOrElse(1) { "" })
        }
        Logger.d(TAG, "route :: ${cookies.length()} cookies for $url")
        val response = JSONObject().apply {
            put("isSuccess", true)
            put("result", cookies)
        }
        commInterface.onRouterResponse(PGEvent(pgEvent.callbackData ?: EventInfo("na", "na"), response.toString(), pgEvent.eventData), true, true)
    }

    companion object {
        const val TAG = "ParseCookieRouter"
        val supportedEvents = listOf("parsecookie")
    }
}
