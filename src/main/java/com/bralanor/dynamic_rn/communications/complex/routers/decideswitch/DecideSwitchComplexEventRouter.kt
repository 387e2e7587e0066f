/*
 * Answers three React Native requests with JSON replies sent through
 * commInterface.onRouterResponse. DECIDE_SWITCH first starts several preparation calls and sends a
 * VPN status event. It then either replies with a fixed success when the isPokerCall runtime var
 * is true, or builds the same startup payload that DECIDE_SWITCH_STORAGE_RESPONSE receives. That
 * payload depends on runtime vars: when an RC-to-MEC switch or logout flag is set it carries user
 * session fields, otherwise a base URL and stored login data. Building it resets both flags. Each
 * reply is wrapped as {isSuccess, result} and falls back to {"isSuccess":false} on an exception.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.decideswitch

import android.os.Build
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.timer.TimerUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class DecideSwitchComplexEventRouter : ComplexEventRouter {
    companion object {
        const val TAG = "DecideSwitch_Router"

        /**
         * Sent as loginType in the login data built by getLoginData.
         */
        const val LOGIN_TYPE_NORMAL_V2 = "4";

        val supportedEvents: List<String> = listOf("DECIDE_SWITCH","DECIDE_SWITCH_STORAGE_RESPONSE","GET_DEVICE_ARCH")
        const val IS_OTP_LOGIN_KEY = "isOTPLogin"
        const val TOKEN_KEY = "token"
        const val LOGIN_TYPE_KEY = "loginType"
    }

    /**
     * Runs on every DECIDE_SWITCH event and never for the other two events.
     */
    private fun initLazy() {
        NativeUtil.juspayPrefetch()
        NativeUtil.initDataSet()
        NativeUtil.fetchFirebaseAppInstanceId()
        NativeUtil.downloadPermissionGIFFiles()
    }


    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when(pgEvent.eventData.name){
            "DECIDE_SWITCH" -> {
                initLazy()
                NativeUtil.sendVpnStatusBiEvent("mec")
                // Only a Boolean true matches. A missing key or any other value takes the else
                // branch.
                if (KrakenApplication.getRuntimeVars()["isPokerCall"] == true) {
                    // This reply reuses the request's eventData as its event info and uses an
                    // empty EventInfo when callbackData is null. Its result is the string "true",
                    // not a boolean.
                    commInterface.onRouterResponse(PGEvent(pgEvent.callbackData?:EventInfo(), "{\"isSuccess\":true, \"result\":\"true\"}", pgEvent.eventData), true, true)
                } else {
                    commInterface.onRouterResponse(fetchResponseAndSendToRN(pgEvent), true, true)
                }
            }
            "DECIDE_SWITCH_STORAGE_RESPONSE" -> {
                commInterface.onRouterResponse(fetchResponseAndSendToRN(pgEvent), true, true)
            }
            "GET_DEVICE_ARCH" -> {
                commInterface.onRouterResponse(fetchArchInfoSendToRn(pgEvent), true, true)
            }
        }

    }

    /**
     * Here result is a nested JSON object, for example
     * {"isSuccess":true,"result":{"is32BitBuild":false,"is64BitArchDevice":true,"osVersion":33,"deviceModel":"..."}}.
     * fetchResponseAndSendToRN instead stores its result as a string.
     */
    private fun fetchArchInfoSendToRn(pgEvent: PGEvent): PGEvent {
        val data  = JSONObject()
        try {
            data.put("is32BitBuild", NativeUtil.is32BitBuild())
            data.put("is64BitArchDevice", NativeUtil.is64BitDevice())
            data.put("osVersion", Build.VERSION.SDK_INT)
            data.put("deviceModel", Build.MODEL)
            val result = JSONObject()
            result.put("isSuccess", true)
            result.put("result", data)
            return PGEvent(pgEvent.callbackData?: EventInfo("na","na"), result.toString(), EventInfo("GET_DEVICE_ARCH","GET_DEVICE_ARCH"))
        } catch (exp: java.lang.Exception) {
            Logger.e(TAG, exp.message.toString())
            exp.printStackTrace()
            // The failure reply uses "na" event info in place of the request's callbackData.
            return PGEvent(EventInfo("na","na"), "{\"isSuccess\":false}", EventInfo("GET_DEVICE_ARCH","GET_DEVICE_ARCH"))
        }
    }

    private fun fetchResponseAndSendToRN(pgEvent: PGEvent): PGEvent {
        val data  = JSONObject()
        try {
            val userId = PreferenceManager.getInstance().userId
            val callbackData = pgEvent.callbackData
            Logger.d(TAG, callbackData.toString())
            // Both values are null when the application context is null. JSONObject.put with a
            // null value removes the key, so sentryObj then lacks it.
            var sentryEnv = KrakenApplication.getApplicationContext()?.resources?.getString(R.string.server_setup)
            var sentryEnabled = KrakenApplication.getApplicationContext()?.resources?.getString(R.string.sentryEnabled)
            var sentryObj = JSONObject()
            sentryObj.put("sentryEnv", sentryEnv)
            sentryObj.put("sentryEnabled", sentryEnabled)
            if(FlavorManager.isReveriePlaystoreFlavor()){
                // This cast throws ClassCastException when the current activity is not an
                // RNActivity. The exception lands in the catch below and produces the failure
                // reply.
                val activity = KrakenApplication.getCurrentActivity() as RNActivity
                activity.checkGooglePlayAppUpdate()
            }
            val rtv = KrakenApplication.getRuntimeVars()
            // Either flag holding Boolean true selects the switch branch.
            if (rtv["isRCToMECSwitch"] == true || rtv["isRCtoMECLogout"] == true) {
                val mobile = rtv["mobile"]
                val ssid = rtv["ssid"]
                val isCashPlayer = rtv["isCashPlayer"]
                val userParams = JSONObject()
                userParams.put("userId", userId.toString())
                userParams.put("ssid", ssid)
                userParams.put("isCashPlayer", isCashPlayer)
                userParams.put("mobile", mobile)
                userParams.put("edsNotifierUrl", UrlUtility.getEdsNotifierUrl())
                if(FlavorManager.isAnyRCFlavor()) {
                    userParams.put("loginId",PreferenceManager.getInstance().loginId)
                }
                // The elvis defaults apply only when a key is absent or null. For example, with
                // isRCToMECSwitch unset and isRCtoMECLogout true, this sends isRCToMECSwitch true
                // and isRCLogout true.
                data.put("isRCToMECSwitch", rtv["isRCToMECSwitch"] ?: true)
                data.put("isRCLogout", rtv["isRCtoMECLogout"] ?: false)
                data.put("userAgent", NativeUtil.getReverieUserAgent())
                // userParams goes in as a serialised string, and data is itself serialised into
                // result, which gives nested JSON strings.
                data.put("userParams", userParams.toString())
                data.put("baseUrl", "")
                data.put("sentryObjStr", sentryObj.toString())
                data.put("ftZKConfig", ZKUtil.mecZkConfigStr)
                data.put("appStartTimestampInMs", TimerUtility.getTimeStamp())
            } else {
                Logger.d(TAG, "BASE_URL:: " + UrlUtility.getMrcUrl())
                data.put("isRCToMECSwitch", false)
                data.put("isRCLogout", false)
                data.put("userAgent", NativeUtil.getReverieUserAgent())
                data.put("userParams", "")
                // The setup_string runtime var overrides the default URL when present.
                data.put("baseUrl", rtv["setup_string"] ?: UrlUtility.getMy11circleUrl())
                data.put("sentryObjStr", sentryObj.toString())
                data.put("appStartTimestampInMs", TimerUtility.getTimeStamp())
                // A null from getLoginData removes the loginData key rather than sending a null
                // value. The log line below calls getLoginData a second time, which reads
                // preferences again.
                data.put("loginData",getLoginData())
                Logger.d(TAG, "loginData:: " + (getLoginData() != null))
            }

            data.put("deviceUniqueId", NativeUtil.getDeviceId(KrakenApplication.getApplicationContext()))
            val result = JSONObject()
            result.put("isSuccess", true)
            result.put("result", data.toString())
            // Flags are reset only after the payload is built. An exception earlier leaves them
            // set, so the next request takes the switch branch again.
            rtv["isRCToMECSwitch"] = false
            rtv["isRCtoMECLogout"] = false
            // The event info is fixed to DECIDE_SWITCH, even when the request was
            // DECIDE_SWITCH_STORAGE_RESPONSE.
            return PGEvent(callbackData?: EventInfo("na","na"), result.toString(), EventInfo("DECIDE_SWITCH","DECIDE_SWITCH"))
        } catch (exp: java.lang.Exception) {
            Logger.e(TAG, exp.message.toString())
            exp.printStackTrace()
            return PGEvent(EventInfo("na","na"), "{\"isSuccess\":false}", EventInfo("DECIDE_SWITCH","DECIDE_SWITCH"))
        }
    }

    /**
     * Returns data only when IS_SHARED_LOGIN_SUCCESS is true and a stored username, challenge and
     * positive user id all exist; otherwise it returns null. For example, userId 0 gives null even
     * when a name and challenge are stored.
     */
    private fun getLoginData(): JSONObject? {
        var isSharedLoginSuccess: Boolean = RunTimeVarsUtility.getBooleanRunTimeVar("IS_SHARED_LOGIN_SUCCESS", false)
        if(isSharedLoginSuccess) {
            val userName = PreferenceManager.getInstance().userName
            val userId = PreferenceManager.getInstance().userId
            val loginChallenge = PreferenceManager.getInstance().loginChallenge

            if (!userName.isNullOrBlank() && loginChallenge.isNotBlank() && userId > 0) {
                val loginData = JSONObject()
                loginData.put("username", userName)
                loginData.put("userId", userId.toString())
                loginData.put(TOKEN_KEY, loginChallenge)
                // Every value is a string, including userId and both "true" flags.
                loginData.put("spref_key_LoggedInOnce", "true")
                loginData.put(LOGIN_TYPE_KEY, LOGIN_TYPE_NORMAL_V2)
                loginData.put(IS_OTP_LOGIN_KEY, "true")
                return loginData
            }
        }
        return null
    }
}
