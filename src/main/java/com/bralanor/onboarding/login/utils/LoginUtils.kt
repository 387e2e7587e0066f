/*
 * Collects login-screen helpers in one stateful singleton: keyboard and EditText styling,
 * Truecaller SDK setup and result forwarding, SMS-retriever OTP listening, checks on
 * next-auth-action codes, and app-launch attribution events. The OTP path keeps its shared state
 * in smsReceiver and intentFilter. enableBRForOTPAutoFetch first tears down any earlier
 * registration through unRegisterAutoFillOTPBR, then registers the receiver and starts the
 * retriever, so each enable should be paired with an unregister when the screen goes away. The
 * Truecaller methods all work through the SDK instance that initTrueCaller installs.
 * prepareTrackingUrlForNAEFailure builds two attribution controllers and sends one launch event to
 * each, adding UTM values when a deep link is stored.
 */
package com.bralanor.onboarding.login.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.appsflyer.AppsFlyerLib
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TruecallerSDK
import com.truecaller.android.sdk.TruecallerSdkScope
import kotlinx.coroutines.withContext

@Suppress("TooManyFunctions", "UnusedPrivateMember")
object LoginUtils {
    /**
     * Non-null only between enableBRForOTPAutoFetch and the next unRegisterAutoFillOTPBR; together
     * with intentFilter it acts as the "is registered" flag checked before unregistering.
     */
    private var smsReceiver: CustomSmsRetrieverBroadcast? = null
    private var intentFilter: IntentFilter? = null
    /**
     * Mirrors the last non-null value passed to setMandatoryKycStatus; it starts false in each
     * process and is not read back from preferences here.
     */
    var isMandatoryKycPending = false
    private const val TAG = "LoginUtils"


    /**
     * Adds the stored push token as the gcmId param only when it is non-blank; a missing key or a
     * null read falls back to empty and adds nothing.
     */
    private fun addPushTokenToNAE(controller: AttributionController) {
        val unitySharedPref =
            PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).unitySharedPref
        val pushToken = unitySharedPref.getString("registration_id_2", "") ?: ""

        if (pushToken.isNotBlank()) {
            controller.setParam("gcmId", pushToken)
        }
    }

    private fun getInputMethodManager(context: Context): InputMethodManager {
        return context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Converts dp to pixels using the display density, truncating toward zero; e.g. 8dp at density
     * 2.5 gives 20px, while 8.3dp gives 20.75, returned as 20.
     */
    private fun getPixelValue(context: Context, dp: Float): Int {
        val resources = context.resources
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics
        ).toInt()
    }

    /**
     * Copies each of the seven utm_* query parameters present on the deep link into both the NAE
     * bundle and the AppsFlyer map under a re_ prefix, then sends ft_appLaunch to NAE and
     * appLaunch to AppsFlyer. Only null values are skipped, so "?utm_source=x&utm_term=" yields
     * re_utm_source=x plus re_utm_term as an empty string.
     */
    private fun sendUtmTrackingOfAppLaunchEvent(
        naeController: AttributionController,
        appsFlyerController: AttributionController,
        bundle: Bundle,
        deeplinkUri: Uri
    ) {
        Logger.d("SplashViewModel", "RN- sendUtmTrackingOfAppLaunchEvent(): deeplinkUri: $deeplinkUri")
        val reUtmSourceValue = deeplinkUri.getQueryParameter("utm_source")
        val reUtmMediumValue = deeplinkUri.getQueryParameter("utm_medium")
        val reUtmContentValue = deeplinkUri.getQueryParameter("utm_content")
        val reUtmTermValue = deeplinkUri.getQueryParameter("utm_term")
        val reUtmCampaignValue = deeplinkUri.getQueryParameter("utm_campaign")
        val reUtmNewParamValue = deeplinkUri.getQueryParameter("utm_new_param")
        val reUtmPlacementValue = deeplinkUri.getQueryParameter("utm_placement")

        // This map goes only to AppsFlyer; the bundle also keeps the intentUrl set by the caller
        // and later gets appsflyerId, which the map never receives.
        val utmParamMap = java.util.HashMap<String, Any?>()

        if (reUtmSourceValue != null) {
            bundle.putString("re_utm_source", reUtmSourceValue)
            utmParamMap["re_utm_source"] = reUtmSourceValue
        }

        if (reUtmMediumValue != null) {
            bundle.putString("re_utm_medium", reUtmMediumValue)
            utmParamMap["re_utm_medium"] = reUtmMediumValue
        }

        if (reUtmContentValue != null) {
            bundle.putString("re_utm_content", reUtmContentValue)
            utmParamMap["re_utm_content"] = reUtmContentValue
        }

        if (reUtmTermValue != null) {
            bundle.putString("re_utm_term", reUtmTermValue)
            utmParamMap["re_utm_term"] = reUtmTermValue
        }

        if (reUtmCampaignValue != null) {
            bundle.putString("re_utm_campaign", reUtmCampaignValue)
            utmParamMap["re_utm_campaign"] = reUtmCampaignValue
        }

        if (reUtmNewParamValue != null) {
            bundle.putString("re_utm_new_param", reUtmNewParamValue)
            utmParamMap["re_utm_new_param"] = reUtmNewParamValue
        }

        if (reUtmPlacementValue != null) {
            bundle.putString("re_utm_placement", reUtmPlacementValue)
            utmParamMap["re_utm_placement"] = reUtmPlacementValue
        }
        val appsFlyerInstance = AppsFlyerLib.getInstance()
        Logger.d("SplashViewModel", "appsFlyerId:: " + appsFlyerInstance.getAppsFlyerUID(KrakenApplication.getApplicationContext()))

        bundle.putString("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(KrakenApplication.getApplicationContext()))
        naeController.sendEventWithBundle("ft_appLaunch", bundle)
        appsFlyerController.sendEvent("appLaunch", utmParamMap)
    }

    @JvmStatic
    fun showKeyboard(context: Context, target: EditText) {
        getInputMethodManager(context).showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Appends AllCaps after the existing filters instead of replacing them, so length limits or
     * other filters already set stay in force; calling it twice adds a second AllCaps.
     */
    fun convertToUpperCase(editText: EditText) {
        val currentFilters = editText.filters
        val newFilters = arrayOfNulls<InputFilter>(currentFilters.size + 1)
        System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.size)
        newFilters[currentFilters.size] = InputFilter.AllCaps()
        editText.filters = newFilters
    }

    fun destroyTrueCallerInstance() {
        TruecallerSDK.clear()
    }

    /**
     * Order matters: the previous receiver is cleared first so only one callback is live, and the
     * receiver is registered before startSmsRetriever is called.
     */
    fun enableBRForOTPAutoFetch(smsReceiverCallback: SmsRetrieverCallback) {
        unRegisterAutoFillOTPBR() // To avoid the redundancy of the broadcast receivers once we enabled the BR

        Logger.e(
            "LoginUtils",
            "enableBRForOTPAutoFetch :: Started fetching the Auto fetch Sms Otp ..."
        )

        intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Assigns a singleton object, so every enable reuses the same receiver and only swaps its
        // callback.
        smsReceiver = CustomSmsRetrieverBroadcast

        smsReceiver?.setSmsRetrieverCallback(smsReceiverCallback)

        NativeUtil.registerBroadcastReceiver(KrakenApplication.getApplicationContext(), smsReceiver, intentFilter)

        val client = SmsRetriever.getClient(KrakenApplication.getApplicationContext())
        client.startSmsRetriever()
    }

    fun getTrueCallerProfile(activityContext: FragmentActivity) {
        TruecallerSDK.getInstance().getUserProfile(activityContext)
    }

    fun handleTrueCallerActivityResult(
        activityContext: FragmentActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Logger.e(
            "LoginUtils",
            "handleTrueCallerActivityResult :: Result recieved from TrueCaller SDK"
        )

        // This method does not check requestCode itself, so callers decide which activity results
        // to forward to the SDK.
        TruecallerSDK.getInstance().onActivityResultObtained(activityContext, requestCode, resultCode, data)
    }

    fun hideKeyboard(activity: Activity) {
        Log.e("LoginUtils", "hideKeyboard :: Hide keyboard is called...")

        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Falls back to a new View when nothing has focus, so the call always has a non-null view
        // to read a window token from.
        var view = activity.currentFocus
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Builds the SDK scope from fixed option values and installs it globally; the listener passed
     * here is the one the scope is built with for later profile requests.
     */
    fun initTrueCaller(context: Context, trueCallerListener: ITrueCallback) {
        val trueScope = TruecallerSdkScope.Builder(context, trueCallerListener)
            .consentMode(128)
            .buttonShapeOptions(2048)
            .loginTextPrefix(0)
            .loginTextSuffix(0)
            .ctaTextPrefix(0)
            .buttonShapeOptions(1024)
            .footerType(256)
            .consentTitleOption(0)
            .sdkOptions(16)
            .build()

        TruecallerSDK.init(trueScope)
        Logger.e("LoginUtils", "initializeTrueCallerSdk :: Truecaller Initialized")
    }

    /**
     * Each of these four predicates throws NullPointerException on a null nextAuthAction because
     * of the !!, and truncates the Long with toInt before matching. This one is true only for 603
     * or 606.
     */
    fun isLoginWithOtherOptionAvailableOrNot(nextAuthAction: Long?) = when (nextAuthAction!!.toInt()) {
        603,
        606
            -> true

        else -> false
    }

    /**
     * True for 601, 603, 605 or 606, which is exactly the union of isOTPSentToMobile and
     * isOTPtoEmailOnlyFlow.
     */
    fun isOTPOptionAvailableToUser(nextAuthAction: Long?) = when (nextAuthAction!!.toInt()) {
        601,
        603,
        605,
        606
            -> true

        else -> false
    }

    /**
     * True for 601 or 603, so 603 also passes isLoginWithOtherOptionAvailableOrNot.
     */
    fun isOTPSentToMobile(nextAuthAction: Long?) = when (nextAuthAction!!.toInt()) {
        601,
        603
            -> true

        else -> false
    }

    /**
     * True for 605 or 606; e.g. 606 also passes isLoginWithOtherOptionAvailableOrNot, while 605
     * does not.
     */
    fun isOTPtoEmailOnlyFlow(nextAuthAction: Long?) = when (nextAuthAction!!.toInt()) {
        605,
        606
            -> true

        else -> false
    }

    // IS TRUE CALLER USABLE
    fun isTrueCallerUsable(): Boolean {
        // Any exception raised while reaching the SDK instance is logged and turned into false, so
        // callers never see it.
        return try {
            TruecallerSDK.getInstance().isUsable
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("LoginUtils", "isTrueCallerUsable :: Exception is $e")
            return false
        }
    }

    /**
     * Always sends exactly one ft_appLaunch to NAE and one appLaunch to AppsFlyer. With a stored
     * deep link the events carry intentUrl and UTM values; without one, AppsFlyer gets a null map.
     */
    fun prepareTrackingUrlForNAEFailure() {
        val deeplinkUri: Uri? = DeepLinkRepository.getURI()
        val context = KrakenApplication.getApplicationContext();
        val naeController =
            AttributionProviderFactory.createInstance(context, "nae")
        val appsFlyerController = AttributionProviderFactory.createInstance(
            context,
            "appsflyer"
        )
        // Set before either branch sends, so the NAE launch event can carry it in both paths.
        naeController.setPersistantParam(
            "connection_type",
            JsonUtility.getNetworkType(context)
        )
        if (null != deeplinkUri) {
            val androidDeeplinkValue: String = deeplinkUri.toString()
            val bundle = Bundle().also {
                it.putString("intentUrl", androidDeeplinkValue)
            }
            addPushTokenToNAE(naeController)
            sendUtmTrackingOfAppLaunchEvent(
                naeController,
                appsFlyerController,
                bundle,
                deeplinkUri
            )
        } else {
            addPushTokenToNAE(naeController)
            val bundle = Bundle().also {
                it.putString("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(context))
            }
            naeController.sendEventWithBundle("ft_appLaunch", bundle)
            appsFlyerController.sendEvent("appLaunch", null)
        }
    }

    /**
     * Runs the lambda on the IO dispatcher and suspends the caller until it returns; exceptions
     * thrown by the lambda propagate to the caller.
     */
    suspend fun runOnBackgroundDispatcher(function: () -> Unit) =
        withContext(CoroutineDispatcherProviders.ioDispatcher) {
            function()
        }

    /**
     * Same pattern on the main dispatcher, for UI work started from a background coroutine.
     */
    suspend fun runOnMainDispatcher(function: () -> Unit) =
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            function()
        }

    /**
     * API 23 and above use a tint list; older versions mutate the background drawable first, so
     * the color filter does not spread to other views sharing that drawable.
     */
    fun setEditTextBGColor(editText: EditText, colorId: Int, context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.backgroundTintList =
                ContextCompat.getColorStateList(context, colorId)
        } else {
            editText.background.mutate().setColorFilter(
                context.resources.getColor(colorId), PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    /**
     * The margin is given in dp; views whose layout params are null or not MarginLayoutParams are
     * left unchanged without error.
     */
    fun setLeftMargin(context: Context, viewToSet: View, margin: Float) {
        val sizeInDps = getPixelValue(context, margin)

        if (viewToSet.layoutParams != null && viewToSet.layoutParams is ViewGroup.MarginLayoutParams) {
            val marginLayoutParams = viewToSet.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.leftMargin = sizeInDps
            viewToSet.requestLayout()
        }
    }

    /**
     * A null status is only logged, so both the stored preference and isMandatoryKycPending keep
     * their previous values.
     */
    fun setMandatoryKycStatus(kycStatus: Boolean?) {
        Logger.d(TAG, "setMandatoryKycStatus :: $kycStatus")
        kycStatus?.let {
            PreferenceManager.getInstance().setMandatoryKycStatus(kycStatus)
            isMandatoryKycPending = kycStatus
        } ?: let {
            Logger.d("SplashViewModel", "kycStatus is null")
        }
    }

    /**
     * Sticky immersive mode: the system bars hide and reappear briefly on swipe, while the layout
     * flags keep the content from resizing when they toggle.
     */
    fun showFullScreen(parent: View) {
        parent.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    fun unRegisterAutoFillOTPBR() {
        Log.e(
            "LoginUtils",
            "unRegisterAutoFillOTPBR :: unregistering the Auto Fetch OTP API..."
        )

        // Returns early when nothing is registered, so this can be called repeatedly, including
        // from enableBRForOTPAutoFetch.
        if (smsReceiver == null || intentFilter == null) return

        // Swaps in a no-op callback before unregistering, so the shared receiver object no longer
        // holds or calls the old screen's callback.
        smsReceiver?.setSmsRetrieverCallback(object : SmsRetrieverCallback {
            override fun onOtpReceived(otp: String) {}
            override fun onOtpRequestTimedOut() {}
        })
        NativeUtil.unRegisterBroadcastReceiver(KrakenApplication.getApplicationContext(), smsReceiver)
        // Clearing both fields marks the receiver as unregistered for the next early-return check.
        intentFilter = null
        smsReceiver = null
    }
}
