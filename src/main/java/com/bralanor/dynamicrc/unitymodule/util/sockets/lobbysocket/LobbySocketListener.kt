package com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket

import org.json.JSONObject

/**
 * What LobbySocketAdapter reports to its owner: whether the first socket is being created, and
 * each message to pass on to Unity.
 */
interface LobbySocketListener {
    fun setSocketStatus(isFirstSocketCreation: Boolean)
    fun getSocketStatus(): Boolean
    fun onResponse(data: JSONObject)
}
