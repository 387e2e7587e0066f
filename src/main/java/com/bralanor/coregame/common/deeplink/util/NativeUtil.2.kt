package com.bralanor.coregame.common.deeplink.util

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.nativecomm.ModuleFactory
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.juspay.JuspayConfig
import com.bralanor.pgpayment.sdk.phonepe.PhonePeConfig
import com.google.gson.Gson
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.Unit
import org.json.JSONObject

object NativeUtil {

    internal val TAG: String

    private var isUnityAppInBackground = false

    @SuppressLint("StaticFieldLeak")
    private var currentToast: View? = null

    @SuppressLint("StaticFieldLeak")
    private var parentView: ViewGroup? = null

    private val offScreenWebviewSet = mutableSetOf<String>()
    private val coroutineScope: CoroutineScope

    private fun isTimerRequired(): Boolean {
        return try {
            var isEnabled = RunTimeVarsUtility.getBooleanRunTimeVar("appTimerEnabled", false)
            Logger.d(TAG, "isEnabled = $isEnabled and isRestrictedState = ${isRestrictedState()}")
            // All three checks must pass. Any exception disables the timer.
            isEnabled = isEnabled && isRestrictedState() && checkLobbyStateForCGP()
            isEnabled
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            false
        }
    }

    private fun matchesModForUpgradeAB(outerList: List<List<Int>>, outerListIndex: Int, moduloFactor: Long, modDivisor: Int): Boolean {
        // An out-of-range outer index or a divisor of zero or less returns false instead of
        // throwing.
        if (outerList.size > outerListIndex && modDivisor > 0) {
            for (value in outerList[outerListIndex].indices) {
                val comparisonValue = outerList[outerListIndex][value]
                // The remainder keeps the sign of moduloFactor, so a negative factor only matches
                // negative entries. For example, 1234 % 10 = 4 matches an inner list containing 4.
                if (((moduloFactor % modDivisor).toInt()) == comparisonValue) {
                    return true
                }
            }
        }
        return false
    }

    private fun reInitPaymentModuleForRN() {
        val userId = PreferenceManager.getInstance().userId.toString()
        val customNetworkUserAgent = getCustomNetworkUserAgent()
        val headers = hashMapOf<String, String>(
            Pair("User-Agent", customNetworkUserAgent),
            Pair("origin", UrlUtility.getMrcUrl()),
            Pair("geoLocState", PreferenceManager.getInstance().currentState.toString())
        )
        val baseUrl = UrlUtility.getMy11circleUrl()
        val paymentConfig = PaymentConfig(
            userId, "_FT", headers, baseUrl, JuspayConfig(
                "YOUR_JUSPAY_CLIENT_ID",
                "YOUR_JUSPAY_MERCHANT_ID",
                "prod"
            ), "prod", PhonePeConfig("YOUR_PHONEPE_MERCHANT_ID", "release", false)
        )

        // With no current activity, the payment module is not created at all.
        KrakenApplication.getCurrentActivity()?.let { act ->
            ModuleFactory.createPaymentModule(
                act,
                paymentConfig,
                KrakenApplication.getEventBus(),
                "rn_native_callback",
                "ANALYTICS_COMPLEX_EVENT"
            )
        }
    }

    private fun removeCurrentToast(
        animate: Boolean = true,
        millis: Long,
        dismissType: String,
        postRemoveAction: () -> Unit = {}
    ) {
        Logger.d(TAG, "Remove current toast if existing via $dismissType")
        // With no toast showing, nothing happens and postRemoveAction is never called.
        currentToast?.let { toastView ->
            if (animate) {
                // Fades the toast and slides it up by its own height over 250 ms. Removal waits
                // for the end action, so the view stays attached until the animation finishes.
                toastView.animate().alpha(0.0f).translationY(-toastView.height.toFloat())
                    .setDuration(250)
                    .withEndAction {
                        try {
                            parentView?.removeView(toastView)
                            currentToast = null
                            Logger.d(TAG, "Toast removed after animation $parentView")
                            sendCautionMessageCloseRegulatedStateBI(millis, dismissType)
                            postRemoveAction()
                        } catch (e: Exception) {
                            CrashlyticsUtility.logException(e)
                            // The follow-up action still runs on failure, so a queued replacement
                            // toast is not lost.
                            postRemoveAction()
                        }
                    }
                    .start()
            } else {
                try {
                    parentView?.removeView(toastView)
                    currentToast = null
                    Logger.d(TAG, "Toast removed without animation")
                    sendCautionMessageCloseRegulatedStateBI(millis, dismissType)
                    postRemoveAction()
                } catch (e: Exception) {
                    CrashlyticsUtility.logException(Exception("Toast removal from parent view failed", e))
                    // The follow-up action still runs on failure, so a queued replacement toast is
                    // not lost.
                    postRemoveAction()
                }
            }
        }
    }

    private fun replaceDomain(url: String, newName: String, newTld: String): String {
        try {
            if (FlavorManager.isAnyPokerFlavor()) {
                return replacePokerDomain(url, newName, newTld)
            }
            val uri = URI(url)
            val domain = uri.host

            // A null host or a single-label host throws here, and the catch then returns the URL
            // unchanged.
            val dd = domain.split(".")
            val newTLD = url.replace(dd[dd.size - 1], newTld)
            return newTLD.replace(dd[dd.size - 2], newName)
        } catch (e: Exception) {
            e.printStackTrace()
            return url
        }
    }

    private fun replacePokerDomain(url: String, newName: String, newTld: String): String {
        val domainPrefix = "cardroom"
        val fullDomainSuffix = newTld
        // The URL is left alone only when both the new name and the URL already contain the
        // prefix.
        if ((newName.contains(domainPrefix)) && (url.contains(domainPrefix))) {
            // Urls of poker tenants that already use the poker domain are kept as they are
            return url
        } else {
            // Only the exact "cardroom.example" text is rewritten. A URL without it comes back
            // unchanged.
            return url.replace("$domainPrefix.example", "$newName.$fullDomainSuffix")
        }
    }

    private fun saveUpgradeDataInSP(upgradeReminderData: UpgradeReminderData) {
        PreferenceManager.getInstance().upgradeReminderDataStr = Gson().toJson(upgradeReminderData)
    }

    internal fun sendCautionMessageCloseRegulatedStateBI(millis: Long, dismissType: String = "auto_close") {
        val data = JSONObject().apply {
            put("caution_message_time", convertMillisToHours(millis))
            put("caution_message_initiation_point", "lobby")
            put("caution_message_close_type", dismissType)
        }.toString()
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createNewTaxonomyAnalyticsPayload("closed", "cautionMessage", "", data, false, true)
        )
    }

    private fun sendCautionMessageRegulatedStateToastBI(millis: Long, dismissType: String = "auto_close") {
        val toastDismissDuration = 3500L
        // Runs asynchronously, so this method returns before the event is sent.
        coroutineScope.launch {
            sendCautionMessageRegulatedStateToastBIRoutine(millis, toastDismissDuration, dismissType)
        }
    }

    internal fun sendCautionMessageShownRegulatedStateBI(millis: Long) {
        val data = JSONObject().apply {
            put("caution_message_time", convertMillisToHours(millis))
            put("caution_message_initiation_point", "lobby")
        }.toString()
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createNewTaxonomyAnalyticsPayload("shown", "cautionMessage", "", data, false, true)
        )
    }

    private fun setNetworkUserAgent() {
        Logger.d(TAG, "setNetworkUserAgent")
        try {
            val systemUserAgent = System.getProperty("http.agent")
            if (systemUserAgent.isNullOrBlank()) {
                Logger.d(
                    TAG,
                    "null defaultNetworkUserAgent = $systemUserAgent"
                )
                // Report the null or blank system user agent to Crashlytics and fall back to the default
                CrashlyticsUtility.logException(
                    (Exception("Null UserAgent $systemUserAgent"))
                )
                KrakenApplication.updateRuntimeVar(
                    "userAgentNetwork",
                    getDefaultNetworkUserAgent()
                )
            } else {
                Logger.d(TAG, "systemUserAgent = $systemUserAgent")
                KrakenApplication.updateRuntimeVar("userAgentNetwork", systemUserAgent)
                // Only a real system agent is persisted. The fallback default is kept in runtime
                // vars only.
                PreferenceManager.getInstance().unitySharedPrefEditor.putString(
                    "USER_AGENT_NETWORK", systemUserAgent
                ).apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            KrakenApplication.updateRuntimeVar("userAgentNetwork", getDefaultNetworkUserAgent())
        }
    }

    private fun setWebViewUserAgent() {
        Logger.d(TAG, "setWebViewUserAgent")
        try {
            val systemUserAgent = PreferenceManager.getInstance().unitySharedPref.getString(
                "USER_AGENT",
                RunTimeVarsUtility.getStringRunTimeVar(
                    "userAgent",
                    getDefaultUserAgent()
                )
            )
            Logger.d(TAG, "before_ua:: $systemUserAgent")
            // The preference read may return null. In that case the runtime var is left untouched.
            systemUserAgent?.let {
                KrakenApplication.updateRuntimeVar("userAgent", systemUserAgent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            KrakenApplication.updateRuntimeVar("userAgent", getDefaultUserAgent())
        }
    }

    private fun showDisconnectToastIfFocused(activity: Activity) {
        // The toast is skipped when the activity lacks window focus.
        if (activity.hasWindowFocus()) Toast.makeText(activity, activity.resources.getString(R.string.unity_disc_msg), Toast.LENGTH_SHORT).show()
    }

    private fun showNonSwipeableCautionViewOrReplace(activity: Activity, time: String, millis: Long) {
        try {
            if (currentToast == null) {
                configureAndShowNonSwipeableCautionView(activity, time, millis)
            } else {
                // The new caution view is shown only from the removal callback. This keeps two
                // toasts from being attached at once.
                removeCurrentToast(animate = true, millis, "dismiss_duration_finshed_replace_toast") {
                    configureAndShowNonSwipeableCautionView(activity, time, millis)
                }
            }
        } catch (e: java.lang.Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    private fun startKycJourney(url: String) {
        Logger.d(TAG, "startKycJourney")
        val eventBusInfo = EventInfo("UNITY_CREATE_WEBVIEW_INTERNAL", "unity_native_callback")
        val eventBusInfoFrom = EventInfo("unity_native_callback", "unity_native_callback")
        KrakenApplication.getEventBus().postEvent(
            PGEvent(
                eventBusInfo,
                JSONObject().apply {
                    put("webviewType", "FULLSCREEN")
                    // A fresh id is generated on every call, so repeated KYC starts create
                    // distinct webviews.
                    put("webviewId", generateRandomUUID())
                    put("orientation", "portrait")
                    put("url", url)
                    put("isMandatoryWebview", true)
                    val metaDataObject = JSONObject().apply {
                        put("initiationPoint", "kyc_before_lobby")
                    }
                    put("metaData", metaDataObject.toString())
                }.toString(),
                eventBusInfoFrom
            )
        )
    }

    fun addOffScreenWebview(id: String) {
        Logger.d(TAG, "Adding webview to offscreen list $id")
        // Stored in a set, so adding the same id twice keeps one entry.
        offScreenWebviewSet.add(id)
    }

    fun appDidEnterBackground() {
        isUnityAppInBackground = true
    }

    fun areRCLobbyAssetsApplicableAndNotDownloaded(): Boolean {
        // Non-MEC flavors always report true.
        if (FlavorManager.isAnyMECFlavor()) {
            Logger.d(TAG, "areRCLobbyAssetsApplicableAndNotDownloaded:: ${checkRCAssets()}" )
            return checkRCAssets()
        } else {
            return true
        }
    }

    fun assignMECOriginIdFromItsOrdinal(ordinal: Int): PermissionUtility.MEC_ORIGIN_IDS {
        // The half-open range stops at size - 1, so the last declared value is never returned by
        // ordinal. For example, with 6 values, only 0..4 map directly. Negative or larger ordinals
        // yield MEC_UNKNOWN.
        return if (ordinal in 0..<PermissionUtility.MEC_ORIGIN_IDS.values().size - 1) {
            PermissionUtility.MEC_ORIGIN_IDS.values()[ordinal]
        } else {
            PermissionUtility.MEC_ORIGIN_IDS.MEC_UNKNOWN
        }
    }

    fun assignPermissionTypeFromItsOrdinal(ordinal: Int): PermissionUtility.PERMISSION_TYPE {
        // There is no range check here, so an ordinal outside the enum's values throws
        // ArrayIndexOutOfBoundsException. Callers must pass a valid ordinal.
        return PermissionUtility.PERMISSION_TYPE.values()[ordinal]
    }

    /**
     * Maps a number that is aligned with the RC_ORIGIN_IDS ordinals, but
     * starts at a minimum value of 100, to its RC_ORIGIN_IDS value.
     */
    fun assignRCOriginIdFromItsOrdinal(ordinal: Int): PermissionUtility.RC_ORIGIN_IDS {
        // Accepts 100 through size + 98, which maps to indices 0 through size - 2, so the last
        // declared value is never returned by index. For example, with 5 values, 100..103 maps to
        // indices 0..3. Anything outside this range yields RC_UNKNOWN.
        return if (ordinal in (100..(PermissionUtility.RC_ORIGIN_IDS.values().size + 98))) {
            PermissionUtility.RC_ORIGIN_IDS.values()[ordinal - 100]
        } else {
            PermissionUtility.RC_ORIGIN_IDS.RC_UNKNOWN
        }
    }

}
