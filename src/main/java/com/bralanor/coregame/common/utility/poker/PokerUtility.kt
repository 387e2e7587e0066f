/*
 * Starts the poker library with values from a PokerConfig and turns the library's callbacks into
 * JSON strings passed to a PokerCommunicationListener. getInstance keeps one shared PokerUtility.
 * launchPoker first rejects API levels below 24 with an incompatibility message. It then reads
 * balance, landing page, invite code and web URL from the payload, builds a Retrofit client on
 * UrlUtility's MRC base URL, and passes these with the callback adapter to PokerCore.init before
 * start_up. Each callback that reports to the listener tags its JSON with an action field so the
 * listener can tell events apart.
 */
package com.bralanor.coregame.common.utility.poker

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import com.g24x7.pokerlibrary.PokerCore
import com.g24x7.pokerlibrary.model.WebviewData
import com.g24x7.pokerlibrary.util.PokerEventCallback
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@SuppressLint("StaticFieldLeak", "HardwareIds")
class PokerUtility(private val mPokerConfig: PokerConfig) {
    private val TAG = "PokerUtility"

    @SuppressLint("StaticFieldLeak")
    companion object {
        private lateinit var mInstance: PokerUtility
        /**
         * Only the config from the first call is kept; later calls return the existing instance
         * and ignore their config argument.
         */
        fun getInstance(config: PokerConfig): PokerUtility {
            if (!::mInstance.isInitialized) {
                mInstance = PokerUtility(config)
            }
            return mInstance
        }
    }

    /**
     * Builds a new Retrofit client on each call, with UrlUtility.getMrcUrl as base URL and Gson
     * for JSON bodies; launchPoker hands it to PokerCore.init.
     */
    private fun getRetrofit(): Retrofit {
        val builder: Retrofit.Builder = Retrofit.Builder()
            .baseUrl(UrlUtility.getMrcUrl())
            .addConverterFactory(GsonConverterFactory.create())
        return builder.build()
    }
    
    /**
     * Adapts the library's callback interface to the listener. Events become JSON strings, while
     * context, package name and geo state are answered directly from the config.
     */
    internal fun getInternalCommunicationInterface(commInterface: PokerCommunicationListener): PokerEventCallback {
        return object : PokerEventCallback {
            override fun getContext(): Context {
                return mPokerConfig.mContext
            }

            override fun getPackageName(): String {
                return "com.bralanor.rummycircle.rummy"
            }

            /**
             * Adds user, channel, IP, geo and session fields to the library's BI JSON before
             * forwarding it; JSONObject(json) throws JSONException if the string is not a JSON
             * object.
             */
            override fun onBIEventReceived(json: String, channelId: Int) {
                val jsonObj = JSONObject(json)
                jsonObj.put("action", "POKER_BI_EVENT")
                jsonObj.put("userId", mPokerConfig.userId)
                jsonObj.put("channelId", channelId)
                jsonObj.put("ip", mPokerConfig.ipAddress)
                jsonObj.put("geoLat", mPokerConfig.geoLat)
                jsonObj.put("geoLong", mPokerConfig.geoLong)
                jsonObj.put("geoLocState", mPokerConfig.geoLocState)
                jsonObj.put("appsessionId", mPokerConfig.sessionId)
                commInterface.onPokerResponse(jsonObj.toString())
            }

            /**
             * Reports a crash as a vendor-journey launch request, so the listener receives the
             * VENDOR_CRASH_ALERT journey together with the channel.
             */
            override fun onPokerCrashEvent(intent: Intent, channelId: Int) {
                val jsonObj = JsonObject()
                jsonObj.addProperty("action", "POKER_APP_CRASHED")
                jsonObj.addProperty("key", "LAUNCH_VENDOR_JOURNEYS")
                jsonObj.addProperty("journey", "VENDOR_CRASH_ALERT")
                jsonObj.addProperty("channelId", channelId)
                commInterface.onPokerResponse(jsonObj.toString())
            }

            override fun onAuthError(errorCode: Int) {
                val jsonObj: JSONObject = JSONObject().put("action", "POKER_AUTH_ERROR")
                // Code 0 maps to TOKEN_FAILURE and 1 to USER_BLOCKED; any other code sends only
                // the action, with no status field.
                when (errorCode) {
                    0 -> jsonObj.put("status", "TOKEN_FAILURE")
                    1 -> jsonObj.put("status", "USER_BLOCKED")
                }
                commInterface.onPokerResponse(jsonObj.toString())
            }

            /**
             * The RESUME_MEC_LOBBY key tells the listener to return to its lobby once poker
             * closes.
             */
            override fun onPokerAppClosed() {
                val jsonObj = JsonObject()
                jsonObj.addProperty("action", "POKER_APP_CLOSED")
                jsonObj.addProperty("key", "RESUME_MEC_LOBBY")
                commInterface.onPokerResponse(jsonObj.toString())
            }

            /**
             * Forwards the journey and channel from WebviewData so the listener can open the
             * matching webview journey.
             */
            override fun onWebViewRequest(webviewData: WebviewData) {
                val jsonObj = JsonObject()
                jsonObj.addProperty("action", "POKER_WEBVIEW_REQUEST")
                jsonObj.addProperty("key", "LAUNCH_VENDOR_WEBVIEW_JOURNEYS")
                jsonObj.addProperty("journey", webviewData.journeyParam)
                jsonObj.addProperty("channelId", webviewData.channelId)
                commInterface.onPokerResponse(jsonObj.toString())
            }

            override fun getGeoLocState(): String {
                return mPokerConfig.geoLocState
            }
        }
    }

    /**
     * payload must be a JSON object string; once the OS check passes, JSONObject(payload) throws
     * JSONException for anything else.
     */
    fun launchPoker(commInterface: PokerCommunicationListener, payload: String) {
        // Min Version for OS for Poker is 7 So Added Below Check
        if (Build.VERSION.SDK_INT < 24) {
            val jsonObj = JSONObject()
            try {
                jsonObj.put("action", "ANDROID_OS_INCOMPATIBLE")
                jsonObj.put("status", "ANDROID_OS_INCOMPATIBLE")
            } catch (e: JSONException){
                e.printStackTrace()
            }
            commInterface.onPokerResponse(jsonObj.toString())
            // Returning here means PokerCore is never initialised on API levels below 24.
            return
        }
        val commuInterface = getInternalCommunicationInterface(commInterface)
        val mainObject = JSONObject(payload)
        val balance: Double = JsonUtility.getBalance(mainObject)
        val landingPage: String = JsonUtility.getLandingPage(mainObject)
        val inviteCode: String = JsonUtility.getInviteCode(mainObject)
        // The value read by getWebUrl is what PokerCore receives as the app session id.
        val appSessionId: String = JsonUtility.getWebUrl(mainObject)
        // userId defaults to 0 in PokerConfig, so an unset user gives loginId "0".
        val loginId: String = mPokerConfig.userId.toString()
        Logger.d(
            TAG,
            " Balance is :: " + balance + " \n  Landing Page is :: " + landingPage + "  \n  Invite Code is :: " + inviteCode + " \n   WebUrl is :: " + appSessionId
        )
        val mRetrofit = getRetrofit()

        // PokerCore.init takes its arguments by position: a fixed literal, balance, invite code,
        // landing page, session id, login id, download URL, then the callback adapter.
        PokerCore.init(mRetrofit, "12000.91", balance,
            inviteCode, landingPage, appSessionId, loginId,
            mPokerConfig.pokerDownloadUrl,
            commuInterface)
        // A download URL pointing at a docker host marks a test environment
        PokerCore.isDocker = mPokerConfig.pokerDownloadUrl.contains("docker")
        // start_up runs after init and after isDocker is set, so the library starts with both the
        // callbacks and the environment flag in place.
        PokerCore.start_up()
    }
}
