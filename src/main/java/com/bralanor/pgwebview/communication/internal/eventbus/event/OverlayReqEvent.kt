package com.bralanor.pgwebview.communication.internal.eventbus.event

import com.bralanor.pgwebview.enums.WebReqEventType
import org.json.JSONObject

/**
 * Req Event for the Overlay
 *
 * @param id ID of the mini window
 * @param webReqEventType Event Type
 * @param payload  Optional parameter
 * @property id ID of the mini window
 * @property webReqEventType Event Type
 * @property payload  Optional parameter
 * @constructor Create [OverlayReqEvent]
 */
data class OverlayReqEvent(
    val id: String,
    val webReqEventType: WebReqEventType,
    val payload: JSONObject? = null,
)
