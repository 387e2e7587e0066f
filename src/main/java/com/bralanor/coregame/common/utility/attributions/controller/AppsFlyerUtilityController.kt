/*
 * Runs the AppsFlyer SDK behind the AttributionController interface as one shared object.
 * initializeAttribution keeps the listener, applies the debug flag, customer user id and session
 * id from config, and then starts the SDK only when a real key is built in. Once started, the
 * SDK's conversion callback caches the data and at once pushes a copy to the listener. Events,
 * additional-data params and the uninstall token go straight to AppsFlyerLib, and the key check
 * gates only starting, sending events and the uninstall token. The context, listener, cached
 * conversion data and params map are held in the object and shared by every caller.
 */
package com.bralanor.coregame.common.utility.attributions.controller

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import org.json.JSONObject

/**
 * The AppsFlyer attribution provider. Conversion data reaches the AttributionListener with the
 * action "getAppsFlyerAttribution"; events go to AppsFlyer's logEvent.
 */
@SuppressLint("StaticFieldLeak")
object AppsFlyerUtilityController : AttributionController {
    private const val TAG = "AppsFlyerUtility"
    /**
     * Starts as the application context; createInstance replaces it with the given context's
     * applicationContext, or with the context itself when that is null.
     */
    private var mContext: Context = KrakenApplication.getApplicationContext()
    private var mAttributionListener: AttributionListener? = null
    /**
     * Empty until onConversionDataSuccess runs, so an earlier getAppsFlyerData reports only the
     * action key.
     */
    private var conversionData: JSONObject = JSONObject()
    /**
     * Each setParam or removeParam sends this whole map again as AppsFlyer's additional data.
     */
    private val params = HashMap<String, Any>()

    /**
     * The build holds only a placeholder for the AppsFlyer key; without a real key the SDK is not
     * started and nothing is sent.
     */
    private val isKeyConfigured: Boolean
        get() = BuildConfig.APPSFLYER_SECRET_KEY.isNotEmpty() && !BuildConfig.APPSFLYER_SECRET_KEY.endsWith("_PLACEHOLDER")

    fun createInstance(context: Context): AttributionController {
        mContext = context.applicationContext ?: context
        return this
    }

    override fun getInstance(): AttributionController = this

    private val conversionListener = object : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
            // A null map becomes an empty object; each success replaces the cached data and
            // reports it straight away.
            conversionData = JSONObject(data?.toMap() ?: emptyMap<String, Any>())
            getAppsFlyerData()
        }

        override fun onConversionDataFail(error: String?) {
            Logger.e(TAG, "onConversionDataFail :: $error")
        }

        override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
            Logger.d(TAG, "onAppOpenAttribution :: $data")
        }

        override fun onAttributionFailure(error: String?) {
            Logger.e(TAG, "onAttributionFailure :: $error")
        }
    }

    override fun initializeAttribution(config: JSONObject, attributionListener: AttributionListener, customData: Bundle?) {
        mAttributionListener = attributionListener
        try {
            val appsFlyer = AppsFlyerLib.getInstance()
            appsFlyer.setDebugLog(config.optBoolean("is_debug_enabled", false))
            // An empty or "0" user id is treated as absent, so {"user_id":"0"} leaves the customer
            // user id unset.
            config.optString("user_id").takeIf { it.isNotEmpty() && it != "0" }?.let { appsFlyer.setCustomerUserId(it) }
            // The session id is stored as an additional-data param before the key check, so it is
            // set even when the SDK is not started.
            config.optString("session_id").takeIf { it.isNotEmpty() }?.let { setSessionId(it) }
            if (!isKeyConfigured) {
                Logger.e(TAG, "initializeAttribution :: no AppsFlyer key in this build, SDK not started")
                return
            }
            // init must run before start; the conversion listener registered here is the only
            // thing that fills conversionData.
            appsFlyer.init(BuildConfig.APPSFLYER_SECRET_KEY, conversionListener, mContext)
            appsFlyer.start(mContext)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    override fun getAttributionData() {
        getAppsFlyerData()
    }

    override fun getAppsFlyerData() {
        // Copying through toString keeps the added action key out of the cached conversion data.
        val data = JSONObject(conversionData.toString())
        data.put("action", "getAppsFlyerAttribution")
        // Nothing is reported until initializeAttribution has set a listener.
        mAttributionListener?.onAttributionResponse(data)
    }

    override fun sendEvent(key: String, params: Map<String, Any?>?) {
        if (!isKeyConfigured) {
            Logger.d(TAG, "sendEvent :: $key not sent, SDK not started")
            return
        }
        val values = HashMap<String, Any>()
        // Null values are dropped, so the map given to logEvent holds only non-null values.
        params?.forEach { (k, v) -> if (v != null) values[k] = v }
        AppsFlyerLib.getInstance().logEvent(mContext, key, values)
    }

    override fun sendEventWithoutValue(key: String) {
        sendEvent(key, null)
    }

    override fun sendEventWithBundle(key: String, data: Bundle) {
        val values = HashMap<String, Any?>()
        // Bundle values are copied as they are; any nulls are then dropped by sendEvent.
        data.keySet().forEach { values[it] = data.get(it) }
        sendEvent(key, values)
    }

    override fun setEnabled(isEnabled: Boolean) {
        // stop(true) halts the SDK, so isEnabled false stops tracking and true resumes it.
        AppsFlyerLib.getInstance().stop(!isEnabled, mContext)
    }

    override fun setParam(key: String, value: String) {
        params[key] = value
        AppsFlyerLib.getInstance().setAdditionalData(params)
    }

    /**
     * Nothing separate is kept for persistence; this behaves exactly like setParam.
     */
    override fun setPersistantParam(key: String, value: String) {
        setParam(key, value)
    }

    override fun setHostUrl(url: String, dataBundle: Bundle) {
        Logger.d(TAG, "setHostUrl :: AppsFlyer uses its own host")
    }

    override fun removeParam(key: String) {
        params.remove(key)
        AppsFlyerLib.getInstance().setAdditionalData(params)
    }

    override fun getParams() {
        val data = JSONObject(params)
        data.put("action", "getAppsFlyerParams")
        mAttributionListener?.onAttributionResponse(data)
    }

    /**
     * Unlike initializeAttribution, this sets any id, including 0.
     */
    fun setUserId(userId: Long) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId.toString())
    }

    fun setSessionId(sessionId: String) {
        setParam("session_id", sessionId)
    }

    fun registerUninstallEvent(token: String) {
        if (!isKeyConfigured) return
        AppsFlyerLib.getInstance().updateServerUninstallToken(mContext, token)
    }
}
