package com.bralanor.pgwebview.communication.internal.eventbus.event

import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject

/**
 * WebviewEvent carrying a full-screen type result.
 *
 * @param id id of mini window
 * @param eventType type of Payload [WebviewEventType]
 * @param extraJson extra payload, ntr
 * @property id id of mini window
 * @property eventType type of Payload [WebviewEventType]
 * @property extraJson extra payload, ntr
 * @property isSuccess did the prev step succeed or not
 * @constructor
 */
data class FullscreenWebviewEvent(
    override val id: String,
    override val eventType: WebviewEventType,
    override val extraJson: JSONObject? = null,
    val isSuccess: Boolean = true,
) : BaseWebviewEvent()
