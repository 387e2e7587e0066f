/*
 * Routes attribution callbacks to private handlers chosen by the JSON object's "action" name,
 * passing each its "data" payload. Conversion results are reshaped and passed to NativeUtil, while
 * app-open, attribution-failure and parameter-error callbacks are only logged or reported. A
 * deep-linking callback is tracked, and when its status is FOUND its payload goes through
 * processDeepLinkData. That method validates the payload step by step, stores the parsed parameter
 * map in DeepLinkRepository and hands the resolved URI and campaign to the injected
 * DeeplinkCallbackListener. Every rejected payload ends in a "deepLinking/deepLinkDiscarded"
 * analytics event naming the reason.
 */
package com.bralanor.coregame.common.deeplink.attribution

import android.net.Uri
import android.text.TextUtils
import com.appsflyer.deeplink.DeepLinkResult
import com.bralanor.coregame.common.deeplink.listener.DeeplinkCallbackListener
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.DeepLinkConstants
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import org.json.JSONObject

/**
 * The injected listener supplies the intent's deep-link URI attached to analytics events and
 * receives every link that resolves.
 */
internal class DeepLinkAttributionListener(private val deeplinkCallbackListener: DeeplinkCallbackListener) :
    AttributionListener {
    /**
     * Set to the wall-clock time at the start of every deep-linking callback, before the status is
     * checked.
     */
    private var timeInitStarted: Long? = null
    private val TAG = "DLAttributionListener"

    private fun onAppOpenAttribution(attributionData: MutableMap<String, Any>?) {
        // Gson serializes the whole map, so a null map is logged as the text null.
        val appOpenAttribution = Gson().toJson(attributionData)
        Logger.i(TAG, "onAppOpenAttribution: $appOpenAttribution")
    }

    private fun onAttributionFailure(attributionData: String?) {
        Logger.i(TAG, "onAttributionFailure: $attributionData")
    }

    private fun onConversionDataFail(conversionData: String?) {
        Logger.i(TAG, "onConversionDataFail: $conversionData")
        // A failed conversion is still forwarded, as a payload holding only is_first_launch set to
        // true, so the native side gets a result in both outcomes.
        NativeUtil.processAppsflyerAttributionResults(JSONObject().apply {
            put("is_first_launch", true)
        })
    }

    private fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        try {
            val appsflyerConversionDataJSON: JSONObject =
                OEMUtils.createAppFlyerConversionSuccessPayload(conversionData!!)
            Logger.i(TAG, "onConversionDataSuccess: $appsflyerConversionDataJSON")
            NativeUtil.processAppsflyerAttributionResults(appsflyerConversionDataJSON)
        } catch (e: JSONException) {
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
        }
    }

    private fun onParamError(exception: Exception) {
        CrashlyticsUtility.logException(exception)
        exception.printStackTrace()
        Logger.d(TAG, "onParamError $exception")

    }
    private fun onDeepLinking(attributionData: DeepLinkResult){
        Logger.d(TAG, "onDeepLinking:: ${Gson().toJson(attributionData)}")
        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "action_succeeded",
            "deepLinking/appsflyerDeepLinkReceived",
            "",
            null,
            null,
            null,
            "EXTERNAL",
            null,
            null,
            "deepLink"
        )
        timeInitStarted = System.currentTimeMillis()
        when (attributionData.status) {
            DeepLinkResult.Status.FOUND -> {
                try {
                    // The result is turned into text and parsed back as JSON; a parse error is
                    // only logged, and the timing events below still fire.
                    processDeepLinkData(JSONObject(attributionData.toString()))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Logger.i(TAG, "onDeepLinking :: ${e.message}")
                }
            }
            else -> {
            }
        }
        // Runs whatever the status and even after a discarded link: an error with a non-empty name
        // records the init-failure event, anything else the init-time event.
        if (null != attributionData.error && attributionData.error.name.isNotEmpty()) {
            AnalyticsUtil.trackEventWithoutMetaData(
                "clickStreamData",
                "user_timing",
                DeepLinkConstants.EVENT_ID_ATTRIBUTION_INIT_SESSION_FAILURE,
                NativeUtil.getAppsflyerAttributionMetaDataForInit(
                    true,
                    -1
                ),
            )
        } else {
            AnalyticsUtil.trackEventWithoutMetaData(
                "clickStreamData",
                "user_timing",
                DeepLinkConstants.EVENT_ID_ATTRIBUTION_INIT_TIME,
                NativeUtil.getAppsflyerAttributionMetaDataForInit(
                    false,
                    -1
                )
            )
        }
    }

    /**
     * Each failed check sends one discard event and returns, so handleDeeplink runs only when the
     * map parses, holds "deepLink", that value parses as JSON and its deep_link_value is
     * non-empty.
     */
    private fun processDeepLinkData(appsFlyerParam: JSONObject) {
        var deepLink: String?
        Logger.d(TAG, "processDeepLinkData :: appsFlyerParam :: ${appsFlyerParam}")
        // Read once up front so every analytics event below can attach the intent's URI as text.
        val deepLinkUri = deeplinkCallbackListener.deepLinkUriFromIntent

        val afParamMap = try {
            Gson().fromJson(appsFlyerParam.toString(), HashMap::class.java) as HashMap<String, Any>?
        } catch (e: JsonSyntaxException) {
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
            AnalyticsUtil.trackEventWithMetaData(
                "clickStreamData",
                "action_failed",
                "deepLinking/deepLinkDiscarded",
                "",
                "Appsflyer JSON Exception",
                "APPSFLYER_LINK_INVALID_PARAMS_JSON",
                deepLinkUri.toString(),
                "EXTERNAL"
            )
            // The repository is cleared on a parse failure, whereas a parsed map, even a null one,
            // is stored before any further check.
            DeepLinkRepository.setAfParamMap(null)
            return
        }
        DeepLinkRepository.setAfParamMap(afParamMap)
        if (afParamMap == null) {
            AnalyticsUtil.trackEventWithMetaData(
                "clickStreamData",
                "action_failed",
                "deepLinking/deepLinkDiscarded",
                "",
                "Appsflyer param null",
                "APPSFLYER_LINK_NULL_PARAMS",
                deepLinkUri.toString(),
                "EXTERNAL"
            )

            return
        } else if (!afParamMap.containsKey("deepLink")) {
            AnalyticsUtil.trackEventWithMetaData(
                "clickStreamData",
                "action_failed",
                "deepLinking/deepLinkDiscarded",
                "",
                "deepLink url key missing",
                "APPSFLYER_LINK_KEY_MISSING",
                deepLinkUri.toString(),
                "EXTERNAL"
            )
            return
        } else {
            // The cast accepts null; a non-string value throws ClassCastException, which only
            // onAttributionResponse catches.
            deepLink = afParamMap["deepLink"] as String?
        }

        var campaignName: String
        var deeplinkUrl: String?
        try {
            // Example: a "deepLink" value of {"campaign":"spring"} gives campaignName "spring"
            // and, since optString returns an empty string for an absent key, an empty deeplinkUrl
            // that the check below discards with APPSFLYER_LINK_URL_MISSING.
            val deepLinkJson = JSONObject(deepLink)
            campaignName = deepLinkJson.optString("campaign")
            deeplinkUrl = deepLinkJson.optString("deep_link_value")
        } catch (e: JSONException) {
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
            // Invalid JSON reuses the key-missing reason and code, so it is reported exactly like
            // an absent "deepLink" key.
            AnalyticsUtil.trackEventWithMetaData(
                "clickStreamData",
                "action_failed",
                "deepLinking/deepLinkDiscarded",
                "",
                "deepLink url key missing",
                "APPSFLYER_LINK_KEY_MISSING",
                deepLinkUri.toString(),
                "EXTERNAL"
            )
            return
        }

        if (TextUtils.isEmpty(deeplinkUrl)) {
            AnalyticsUtil.trackEventWithMetaData(
                "clickStreamData",
                "action_failed",
                "deepLinking/deepLinkDiscarded",
                "",
                "deepLink url missing",
                "APPSFLYER_LINK_URL_MISSING",
                deepLinkUri.toString(),
                "EXTERNAL"
            )
            return
        }
        // The success event carries the resolved link, the campaign name and the intent's URI.
        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "action_succeeded",
            "deepLinking/appsflyerDeepLinkResolved",
            "",
            null,
            null,
            deeplinkUrl,
            "EXTERNAL",
            campaignName,
            null,
            deepLinkUri.toString(),
            null,
            null,
            null
        )

        deeplinkCallbackListener.handleDeeplink(Uri.parse(deeplinkUrl.toString()), campaignName)
    }

    /**
     * Reading a missing "action" or "data" key throws JSONException, and a payload of another type
     * than the branch expects throws ClassCastException; an unknown action does nothing.
     */
    override fun onAttributionResponse(result: JSONObject) {
        try {

            val callbackName = result["action"]
            val data = result["data"]
            when (callbackName) {
                "on_Conversion_Data_Success" -> onConversionDataSuccess(data as MutableMap<String, Any>?)

                "on_Conversion_Data_Fail" -> onConversionDataFail(
                    data as String?
                )

                "on_App_Open_Attribution" -> onAppOpenAttribution(data as MutableMap<String, Any>?)

                "on_Attribution_Failure" -> onAttributionFailure(data as String?)

                "on_Deep_Linking" -> onDeepLinking(data as DeepLinkResult)

                "on_Param_Error" -> onParamError(data as Exception)
                else -> {
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "error in onAttributionResponse: ${e.printStackTrace()}")
            // The catch covers exceptions from every handler, including processDeepLinkData, so a
            // bad callback is logged and reported to Crashlytics rather than propagated to the
            // caller.
            CrashlyticsUtility.logException(e)
        }
    }
}
