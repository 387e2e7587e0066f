package com.bralanor.pgwebview.communication.internal.eventbus.event

import com.bralanor.pgwebview.enums.WebReqEventType
import org.json.JSONObject

/**
 * Internal request event for a fullscreen action on a mini-window.
 *
 * @param id Id of the mini-window
 * @param webReqEventType type of this event
 * @param payload add payload if required
 * @property id Id of the mini-window
 * @property webReqEventType type of this event
 * @property payload optional param
 */
data class FullscreenReqEvent(
    val id: String,
    val webReqEventType: WebReqEventType,
    val payload: JSONObject? = null,
)
