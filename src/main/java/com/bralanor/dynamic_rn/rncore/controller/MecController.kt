/*
 * Runs the default flavor's host hooks and connects activity lifecycle, network changes and
 * activity results to the React Native side. Each resume stores the activity and registers the
 * connectivity receiver and listener at most once, guarded by a flag. Stop removes the listener
 * and destroy removes the receiver, and both clear the flag. While registered, connect and
 * disconnect callbacks reach the JS layer only when the current activity is an RNActivity.
 * Activity results go to the in-app update helper, and a usage access settings result also posts
 * an event on the shared event bus.
 */
package com.bralanor.dynamic_rn.rncore.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.upgrade.InAppUpdate
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.dynamic_rn.communications.complex.routers.appinfo.OpenSpecialAccessSettingsRouter
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import org.json.JSONObject

class MecController : BaseController(), ConnectionStatusReceiver.ConnectivityListener {
    /**
     * This is set only in onActivityResume, so checkGooglePlayAppUpdate must run after a resume or
     * the lateinit read throws.
     */
    private lateinit var activity: Activity
    /**
     * This flag stops a second registration while resumed. Stop and destroy both clear it, so the
     * next resume registers again.
     */
    private var isConnectivityListenerRegistered = false
    private var inAppUpdate: InAppUpdate? = null
    fun init() {
        KrakenApplication.updateRuntimeVar("channelId", 2003)
    }

    fun checkGooglePlayAppUpdate() {
        Logger.d(TAG, "checkGooglePlayAppUpdate")
        val currentActivity = activity
        val decorView = currentActivity.window.decorView
        val rootView = decorView.rootView
        // Each call replaces any earlier helper, so only the newest one receives results.
        inAppUpdate = InAppUpdate(currentActivity, rootView, false, "splash")
    }

    fun onHostActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onHostActivityResult :: $requestCode")
        if (inAppUpdate != null) {
            inAppUpdate!!.onActivityResult(requestCode, resultCode, data)
        }
        // Result of the usage access settings page
        if (requestCode == OpenSpecialAccessSettingsRouter.REQUEST_CODE_USAGE_ACCESS) {
            fireOpenSettingsOnResultEvent()
        }
    }

    private fun fireOpenSettingsOnResultEvent() {
        Logger.d(TAG, "fireOpenSettingsOnResultEvent")
        val eventInfo = EventInfo(
            "OPEN_USAGE_ACCESS_SETTINGS_PAGE_ON_RESULT",
            NativeRNCommController.TYPE
        )
        // The payload is an empty JSON object, "{}", because the event name alone carries the
        // signal.
        val payLoadInfo = JSONObject().toString()
        val pgEvent = PGEvent(eventInfo, payLoadInfo)
        KrakenApplication.eventBus.postEvent(pgEvent)
    }

    override fun onActivityDestroy(activity: AppCompatActivity) {
        // The receiver is registered by registerConnectionReceiver, but it is removed here with
        // the application context.
        NativeUtil.unRegisterBroadcastReceiver(
            KrakenApplication.applicationContext,
            ConnectionStatusReceiver
        )
        isConnectivityListenerRegistered = false
    }

    override fun onActivityResume(activity: AppCompatActivity) {
        this.activity = activity
        // A stop followed by a resume runs both registrations again, because onActivityStop clears
        // the flag.
        if (!isConnectivityListenerRegistered) {
            NativeUtil.registerConnectionReceiver()
            ConnectionStatusReceiver.registerConnectivityListener(this)
            isConnectivityListenerRegistered = true
        }
    }

    override fun onActivityStop(activity: AppCompatActivity) {
        Logger.d(TAG, "onActivityStop")
        isConnectivityListenerRegistered = false
        ConnectionStatusReceiver.unregisterConnectivityListener(this)
    }

    fun appSpecificSettings(window: Window, mContext: Context) {}
    override fun networkDisconnected() {
        val currentActivity = KrakenApplication.currentActivity
        // A change seen while another activity is in front is not sent and is not queued for
        // later.
        if (currentActivity is RNActivity) {
            sendNetworkCallbackToRN(false)
        }
    }

    override fun networkConnected() {
        val currentActivity = KrakenApplication.currentActivity
        if (currentActivity is RNActivity) {
            sendNetworkCallbackToRN(true)
        }
    }

    /**
     * For example, a disconnect sends the model with key CONNECTION_STATUS, and its payload is the
     * string {"isConnected":false}. That string is JSON nested inside the Gson output and is sent
     * under the NativeToJSHandler name.
     */
    private fun sendNetworkCallbackToRN(isConnected: Boolean) {
        Logger.d(TAG, "sendNetworkCallbackToRN = $isConnected")
        val multiKeyPayload = JSONObject()
        multiKeyPayload.put("isConnected", isConnected)
        val jsToNativePayload = NativeToJSHandlerModel()
        jsToNativePayload.key = "CONNECTION_STATUS"
        jsToNativePayload.payload = multiKeyPayload.toString()
        val payloadinfo = Gson().toJson(jsToNativePayload)
        RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", payloadinfo)
    }

    companion object {
        const val TAG = "MecController"
        const val UNITY_SO_LOADED = "unity_so_loaded_launch_carrom"
        const val LAUNCH_VENDOR_JOURNEYS = "LAUNCH_VENDOR_JOURNEYS"
        const val NOTIFICATION_ID_EXTRA = "NOTIFICATION_ID"
        const val DATA_FROM_CARROM = "DATA_FROM_CARROM"
        const val VENDOR_PAYLOAD = "VENDOR_PAYLOAD"
        const val LANDING = "landing"
    }
}
