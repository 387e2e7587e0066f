/*
 * Forwards a royalEntry deep link to Unity when the device is online, and otherwise hands it to
 * the shared disconnected handler. The URI and the inherited dlSource are packed into a JSON
 * object. That object is stringified and nested as the result of a success envelope, which is sent
 * as a LaunchRoyalEntry message.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * RoyalEntryRouter is used to route all royalEntry deep links
 */
class RoyalEntryRouter : Router() {

    companion object {
        const val TAG = "RoyalEntryRouter"
    }

    override fun route(uri: Uri?, weakReferenceContext: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (ConnectionStatusReceiver.isConnected()) {
            val royalEntryObj = JSONObject()
            royalEntryObj.put("ROYAL_ENTRY_ROUTER_URI", uri.toString())
            royalEntryObj.put("DL_SOURCE", dlSource)
            val unityEventInfo = EventInfo("LaunchRoyalEntry")
            // result holds the inner object as a string, so the receiver has to parse it a second
            // time; isSuccess is true on every call from this router.
            val unityJsonObj = JSONObject().apply {
                put("isSuccess", true)
                put("result", royalEntryObj.toString())
            }
            DynamicFeatureCommunicator.sendMessageToUnity(
                RouterUtility.getSendMsgToUnityEvent(
                    unityEventInfo,
                    unityJsonObj.toString()
                )
            )
        } else {
            handleInternetDisconnected(weakReferenceContext)
        }
    }
}
