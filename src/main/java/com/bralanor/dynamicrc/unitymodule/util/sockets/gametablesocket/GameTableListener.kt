package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import org.json.JSONObject

/**
 * Receives every message a game-table socket adapter passes on to Unity.
 */
interface GameTableListener {
    fun onResponse(data: JSONObject)
}
