package com.bralanor.coregame.common.utility.fingerprint

import android.content.Context
import android.content.pm.PackageManager

import com.zalmeza.android.fpjs_pro.Configuration
import com.zalmeza.android.fpjs_pro.ZalmeZa
import com.zalmeza.android.fpjs_pro.ZalmeZaFactory
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

import java.util.Calendar

import org.json.JSONObject

object FingerPrintUtility {

    private const val TAG = "FingerPrintUtility"

    /**
     * Stays null until initFingerPrintSdk runs with initFSSdk on; getUserDetails then does
     * nothing, because of the safe call.
     */
    var fpjsClient: ZalmeZa? = null
    var factory: ZalmeZaFactory? = null

    const val FINGERPRINT_API = ""
    const val FINGERPRINT_AUTH_KEY = ""

    /** The app's setting (manifest meta-data) that names the fingerprint service's host. */
    const val FINGERPRINT_HOST_SETTING = "com.zalmeza.android.fpjs_pro.ApiHost"
    private const val FINGERPRINT_HOST = "https://ap.api.fpjs.io"

    /**
     * The fingerprint service's host: the SDK sends its signals there, and getUserDetails reads
     * each request's event from its /events/ path. initFingerPrintSdk takes it from the app's
     * setting; without it, both the signals and the events go to the service's own address.
     */
    private var fingerprintHost = FINGERPRINT_HOST

    /**
     * To initiate the fingerprint pro sdk
     */
    fun initFingerPrintSdk(appContext: Context) {
        Logger.e(
            TAG,
            "enabled :: ${RunTimeVarsUtility.getBooleanRunTimeVar("initFSSdk")} " +
                    "startFingerPrintSdk :: api key:${RunTimeVarsUtility.getStringRunTimeVar("fsAPIKey", "")}"
        )

        // When the flag is off, factory and fpjsClient keep their earlier values, which are null
        // on the first call.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("initFSSdk", false)) {
            val host = appContext.packageManager
                .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(FINGERPRINT_HOST_SETTING)
            fingerprintHost = host ?: FINGERPRINT_HOST
            factory = ZalmeZaFactory(appContext)
            factory?.createInstance(
                Configuration(RunTimeVarsUtility.getStringRunTimeVar("fsAPIKey", ""), fingerprintHost)
            ).also {
                fpjsClient = it
            }
        }
    }

    /**
     * To fetch the user basis the requestId returned by the sdk
     */
    fun getUserDetails(initiationPoint: String) {
        Logger.d(TAG, "getUserDetails :: called from $initiationPoint")

        if (RunTimeVarsUtility.getBooleanRunTimeVar("initFSSdk", false)) {
            // The callback runs once the SDK answers; its requestId selects the event that the GET
            // below fetches.
            fpjsClient?.getVisitorId { fingerPrintResponse ->
                Logger.e(
                    TAG,
                    "startFingerPrintSdk :: ${Gson().toJson(fingerPrintResponse)}"
                )
                val requestJSON = JSONObject()
                requestJSON.put(
                    "apiType",
                    "GET"
                )
                requestJSON.put(
                    "contentType",
                    "application/json"
                )
                requestJSON.put(
                    "url",
                    "$fingerprintHost/events/${fingerPrintResponse.requestId}"
                )
                // The GET sends no body, so "data" is the empty object serialized as "{}".
                requestJSON.put(
                    "data",
                    JSONObject().toString()
                )
                val headerJSON = JSONObject()
                // The auth key goes in the request's headerMap. The initiationPoint payload is
                // separate and rides in the event key.
                headerJSON.put("Auth-API-Key", RunTimeVarsUtility.getStringRunTimeVar("fsAuthKey", ""))
                requestJSON.put(
                    "headerMap",
                    headerJSON
                )
                val requestPayload = requestJSON.toString()

                val headersJSON = JSONObject()
                headersJSON.put(
                    "initiationPoint",
                    initiationPoint
                )
                val headersPayload = headersJSON.toString()

                // The key routes the post to the network API handler. The value names the response
                // event and the callback that receives it.
                val key = EventInfo("api", "network", headersPayload)
                val value = EventInfo("FINGERPRINT_RESPONSE", getType(initiationPoint))

                KrakenApplication.eventBus.postEvent(PGEvent(key, requestPayload, value))
                Logger.e(TAG, "startFingerPrintSdk :: Api Call made to the server...")
            }
        } else {
            // With the flag off, no network call is made. A failure analytics event is sent
            // instead, tagged with the initiation point and the current time in milliseconds.
            val analyticsJson = JSONObject()
            analyticsJson.put(
                "event",
                "action_failed"
            )
            analyticsJson.put(
                "id",
                "FS/details/fetch/failed"
            )
            analyticsJson.put(
                "url",
                "FS/details/failed/zk"
            )
            analyticsJson.put(
                "initiationPoint",
                initiationPoint
            )
            analyticsJson.put(
                "timestamp",
                System.currentTimeMillis()
            )
            sendAnalytics(analyticsJson.toString())
        }
    }

    private fun getType(initiationPoint: String): String {
        // Only the exact string "Login/Register via OTP" maps to the onboarding callback; any
        // other value, including an empty one, maps to the unity callback.
        return when (initiationPoint) {
            "Login/Register via OTP" -> {
                "onboarding_native_callback"
            }
            else -> "unity_native_callback"
        }
    }

    /**
     * Checks whether d7 since the FTD date is completed
     */
    fun isD7Completed(): Boolean {
        // Calendar.DATE is the day of the month, from 1 to 31.
        val calendar = Calendar.getInstance()
        val currentDate = calendar.get(Calendar.DATE)
        Logger.d(TAG, "Current date is $currentDate")
        val ftdDate = PreferenceManager.getInstance().getFTDDate()
        // Example: ftdDate 1 and current day 15 give 14, so true; ftdDate 28 and current day 5 of
        // the next month count across the month end. A difference of exactly 7 gives false, and
        // so does a user with no FTD yet (-1).
        if (ftdDate < 1) return false
        var daysSinceFtd = currentDate - ftdDate
        if (daysSinceFtd < 0) {
            calendar.add(Calendar.MONTH, -1)
            daysSinceFtd += calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        return daysSinceFtd > 7
    }

    fun sendAnalytics(eventData: String) {
        val payload = AnalyticsUtil.createAnalyticsPayload(eventData)
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", payload)
    }

    /**
     * Adds the last saved geolocation (city, state, latitude, longitude) to the given object and
     * returns it.
     */
    fun appendLocationData(json: JSONObject): JSONObject {
        val unityPrefs = PreferenceManager.getInstance().unitySharedPref
        json.put("city", unityPrefs.getString("geolocation_city", ""))
        json.put("state", unityPrefs.getString("geolocation_state", ""))
        json.put("latitude", unityPrefs.getString("latitude", ""))
        json.put("longitude", unityPrefs.getString("longitude", ""))
        return json
    }
}
