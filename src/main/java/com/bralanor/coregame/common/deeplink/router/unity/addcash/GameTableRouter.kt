/*
 * Forwards a game-table deep link to Unity as a HandleDeeplink message. When offline, it calls
 * handleInternetDisconnected and stops. Otherwise it copies every query parameter and the
 * invocation source into a map, sends the map as the DATA JSON string, and switches on EDS message
 * processing three seconds later.
 */
package com.bralanor.coregame.common.deeplink.router.unity.addcash

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * GameTableRouter hands game-table deep links, with their query parameters, to the Unity lobby.
 */
class GameTableRouter : Router() {

    companion object {
        const val TAG = "GameTableRouter"
    }

    override fun route(uri: Uri?, context: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (!ConnectionStatusReceiver.isConnected()) {
            handleInternetDisconnected(context)
            return
        }
        val dlMap = HashMap<String, String>()
        // A parameter with no value, such as ?x, is stored as an empty string; a repeated key
        // keeps only its first value.
        uri?.queryParameterNames?.forEach { key -> dlMap[key] = uri.getQueryParameter(key) ?: "" }
        dlMap["dl_source_of_invocation"] = dlSource ?: ""
        val deeplinkObj = JSONObject().apply {
            // The dl parameter names the link; without it the name defaults to gameTable.
            put("DEEPLINK_NAME", dlMap["dl"] ?: "gameTable")
            put("DATA", Gson().toJson(dlMap))
        }
        DynamicFeatureCommunicator.sendMessageToUnity(
            RouterUtility.getSendMsgToUnityEvent(EventInfo("HandleDeeplink"), JSONObject().apply {
                put("isSuccess", true)
                put("result", deeplinkObj.toString())
            }.toString())
        )
        Handler(Looper.getMainLooper()).postDelayed({ EDSUtility.setProcessMessageFlag(true) }, 3000L)
    }
}
