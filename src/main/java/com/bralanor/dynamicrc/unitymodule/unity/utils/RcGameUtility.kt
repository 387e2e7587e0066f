/*
 * Groups stateless helpers that push native-side state to Unity through KrakenUnityBridge.
 * checkSessionVars schedules dispatchSessionVarEvents on the main thread after a configurable
 * delay. That method turns one-shot user session flags into callback events and removes each flag
 * it reports. sendInfoToServers forwards push registration and advertising ids. The remaining
 * helpers set runtime vars or the attribution module's user id, or announce that the lobby has
 * loaded.
 */
package com.bralanor.dynamicrc.unitymodule.unity.utils

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

object RcGameUtility {

    private const val TAG = "RcGameUtility"

    fun checkSessionVars() {
        // The delay comes from runtime var rcCheckSessionVarsDelay and is 2000 ms when unset; each
        // call posts its own dispatch, so two calls schedule two passes.
        Handler(Looper.getMainLooper()).postDelayed({ dispatchSessionVarEvents() }, RunTimeVarsUtility.getLongRunTimeVar("rcCheckSessionVarsDelay", 2000))
    }

    /**
     * The five flags are checked in a fixed order, and each true flag sends its own event with
     * isSuccess true, so one pass may send several events; a false flag sends nothing.
     */
    fun dispatchSessionVarEvents() {
        try {
            if (NativeUtil.getUserSessionVarBoolean("isAddressFormFilledSuccess")) {
                // The flag is removed before the event is sent, so a failure while sending still
                // consumes it.
                NativeUtil.removeUserSessionVar("isAddressFormFilledSuccess")
                Logger.d(TAG, "onAddress Form filled Event Sent to Unity")
                KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("onAddressFormFillCompleted"), JSONObject().apply {
                    put("isSuccess", true)
                    put("result", "")
                }.toString(), EventInfo("na", "unity_native_callback")))
            }

            if (NativeUtil.getUserSessionVarBoolean("isAddCashSuccess")) {
                NativeUtil.removeUserSessionVar("isAddCashSuccess")
                Logger.d(TAG, "IS_ADD_CASH_SUCCESS Event Sent to Unity")
                KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("onAddCashSuccess"), JSONObject().apply {
                    put("isSuccess", true)
                    put("result", "")
                }.toString(), EventInfo("na", "unity_native_callback")))
            }

            if (NativeUtil.getUserSessionVarBoolean("IS_KYC_SUCCESS")) {
                Logger.d(TAG, "onResume :: Sending onKycSuccess Event to Unity...")
                // The result is a nested JSON string holding the stored KYC status; this flag is
                // removed only after the send returns, so an exception leaves it set for a later
                // pass.
                KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("onKYCSuccess", "unity_native_callback"), JSONObject().apply {
                    put("isSuccess", true)
                    put("result", JSONObject().apply {
                        put("processedKycStatus", PreferenceManager.getInstance().kycStatus)
                    }.toString())
                }.toString(), EventInfo("unity_native_callback", "unity_native_callback")))
                NativeUtil.removeUserSessionVar("IS_KYC_SUCCESS")
            }

            if (NativeUtil.getUserSessionVarBoolean("IS_PAN_SUCCESS")) {
                Logger.d(TAG, "onResume :: Sending onPanSuccess Event to Unity...")
                // Follows the KYC pattern, with the stored PAN status nested in the result.
                KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("onPanSuccess", "unity_native_callback"), JSONObject().apply {
                    put("isSuccess", true)
                    put("result", JSONObject().apply {
                        put("processedPanStatus", PreferenceManager.getInstance().panStatus)
                    }.toString())
                }.toString(), EventInfo("unity_native_callback", "unity_native_callback")))
                NativeUtil.removeUserSessionVar("IS_PAN_SUCCESS")
            }

            if (NativeUtil.getUserSessionVarBoolean("UPDATE_LOBBY_BALANCE")) {
                NativeUtil.removeUserSessionVar("UPDATE_LOBBY_BALANCE")
                Logger.d(TAG, "UPDATE_LOBBY_BALANCE Event Sent to Unity")
                KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("updateLobbyBalance"), JSONObject().apply {
                    put("isSuccess", true)
                    put("result", "")
                }.toString(), EventInfo("na", "unity_native_callback")))
            }
        } catch (e: Exception) {
            // Any exception ends the whole pass, so flags after the failing one wait for a later
            // call; the error is logged and reported to Crashlytics, not rethrown.
            Logger.i("Exception", e.toString())
            CrashlyticsUtility.logException(e)
        }
    }

    @Throws(JSONException::class)
    fun sendInfoToServers() {
        val context = KrakenApplication.getApplicationContext()

        val loginId = PreferenceManager.getInstance().userId.toString()
        // regId falls back to an empty string when the stored value is null, so the emptiness
        // check below covers both cases.
        val regId = PreferenceManager.getInstance().getString(context, "UnityActivity", "registration_id_2", "") ?: ""
        // Defaults to true, so when nothing is stored the credential condition below holds as long
        // as both ids are non-empty.
        val isNewGPlayId  = PreferenceManager.getInstance().getBoolean(context, "UnityActivity", "is_google_adv_id_changed", true) ?: true
        val hasUserGCMCredentials = PreferenceManager.getInstance().getBoolean(context, "UnityActivity", "user_gcm_credentials", false) ?: false

        // Example: loginId 42 with a stored regId, but user_gcm_credentials and
        // is_google_adv_id_changed both false, sends nothing; setting either flag to true sends
        // the request.
        if (!loginId.equals("") && !regId.equals("") && (hasUserGCMCredentials || isNewGPlayId)) {
            Logger.i(TAG, "in send reg to back end " +
                    "regid:: " + regId +
                    " loginID:: " + loginId)

            val devicemodel = Build.MODEL
            Logger.i(TAG, devicemodel)
            val devicever = Build.VERSION.RELEASE
            Logger.i(TAG, devicever)

            if (regId.length > 0) {
                val registrationId = PreferenceManager.getInstance().getString(context, "UnityActivity", "rummy_circle_gcm_unique_id", "")
                val googleAdvId = PreferenceManager.getInstance().getString(context, "UnityActivity", "google_adv_id", "")
                // The payload carries the user id and the three stored registration and
                // advertising ids, and both fields of the callback event info are na.
                KrakenUnityBridge.requestNative(
                    Gson().toJson(
                        EventInfo(
                            "sendInfoToServer",
                            "unity_native_callback"
                        )
                    ),
                    JSONObject().apply {
                        put("userId", loginId)
                        put("registration_id_2", regId)
                        put("rummy_circle_gcm_unique_id", registrationId)
                        put("google_adv_id", googleAdvId)
                    }.toString(),
                    Gson().toJson(
                        EventInfo(
                            "na",
                            "na"
                        )
                    ),
                )
            }
        }
    }

    /**
     * Changes the bundle in place; a bundle that is empty or has no null values is left as it was.
     */
    fun removeNullEntries(bundle: Bundle) {
        // iterate over a copy, since removing from the live key set while iterating it is unsafe
        bundle.keySet().toList().let {
            for (key in it)
                if (bundle.get(key) == null)
                    bundle.remove(key)
        }
    }

    fun setIsSwitchInProgress(isSwitchInProgress: Boolean) {
        KrakenApplication.updateRuntimeVar("isSwitchInProgress", isSwitchInProgress)
    }

    fun setupSwitchData() {
        Logger.e(TAG, "setupSwitchData :: Current Game IDentifier is :: " + NativeUtil.currentGameIdentifier)
        // The active flavor is switched before the switch-in-progress runtime var is cleared.
        NativeUtil.setActiveFlavorToRC()
        setIsSwitchInProgress(false)
    }

    fun setUserDetailsInNAE() {
        // The attribution module receives the user id as text under the userId param.
        NativeAppAttribution.getInstance(KrakenApplication.getApplicationContext()).setParam("userId", PreferenceManager.getInstance().userId.toString())
    }

    fun sendOnLobbyLoadedEvent() {
        // Sends the onLobbyLoaded event with an empty payload string, and both fields of the
        // callback event info are na.
        KrakenUnityBridge.requestNative(
            Gson().toJson(EventInfo("onLobbyLoaded", "unity_native_callback")),
            "",
            Gson().toJson(EventInfo("na", "na"))
        )
    }
}
