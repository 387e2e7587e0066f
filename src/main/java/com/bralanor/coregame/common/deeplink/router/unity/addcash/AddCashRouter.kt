/*
 * Opens add-cash in Unity from a deep link. When offline, it hands over to the base router's
 * handleInternetDisconnected and stops. Otherwise it sends a LaunchAddCash message whose result
 * carries the source and origin id. One second later it enables EDS message processing, unless the
 * isAddCashInProgress runtime flag is set by then.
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
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * AddCashRouter opens the Unity add-cash flow for add-cash deep links.
 */
class AddCashRouter : Router() {

    companion object {
        const val TAG = "AddCashRouter"
    }

    override fun route(uri: Uri?, context: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (!ConnectionStatusReceiver.isConnected()) {
            handleInternetDisconnected(context)
            return
        }
        val result = DeeplinkDataModel("deepLink", PermissionUtility.RC_ORIGIN_IDS.RC_DEEP_LINK_ADD_CASH.show())
        val unityJsonObj = JSONObject().apply {
            put("isSuccess", true)
            // The model goes in as JSON text inside the outer object, so result arrives as a
            // string field, not a nested object.
            put("result", Gson().toJson(result))
        }
        DynamicFeatureCommunicator.sendMessageToUnity(
            RouterUtility.getSendMsgToUnityEvent(EventInfo("LaunchAddCash"), unityJsonObj.toString())
        )
        Handler(Looper.getMainLooper()).postDelayed({
            // The flag is read when the delay ends, not when the link arrives.
            if (!RunTimeVarsUtility.getBooleanRunTimeVar("isAddCashInProgress", false)) {
                EDSUtility.setProcessMessageFlag(true)
            }
        }, 1000)
    }
}
