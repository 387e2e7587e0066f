package com.bralanor.coregame.common.deeplink.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.dynamicModule.communicator.KrakenCoreAppDataHelper
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.monitoring.AppExitInfoLogger
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.AddCashPermissionActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

object NativeUtil {

    internal val TAG: String = "NativeUtil"

    private var isJuspayInitialized = false

    var isUnityAppInBackground = false
        private set

    /**
     * Atomic so the Unity background and PiP states can be read from any thread.
     */
    private val mUnityBackgroundStatus = AtomicBoolean()

    private val mUnityInPiPMode = AtomicBoolean()


    fun isUnityActivityInBackground() = mUnityBackgroundStatus.get()

    fun isUnityActivityInPiPMode() = mUnityInPiPMode.get()

    private var splashBitmapImage: Bitmap? = null
    /**
     * Coroutines launched in this scope run on the main thread.
     */
    private val coroutineScope =
        CoroutineScope(Dispatchers.Main)

    fun isStateDataExpired(): Boolean {
        val geoLocationTimeStamp = PreferenceManager.getInstance().unitySharedPref.getLong(
            "geolocation_last_fetched_time",
            0
        )
        // A missing timestamp reads as 0, so the data always counts as expired until a fetch is
        // recorded. With the default interval of 7200000 ms (2 hours), a fetch at 10:00 expires at
        // 12:00.
        if (System.currentTimeMillis() - geoLocationTimeStamp >= RunTimeVarsUtility.getLongRunTimeVar(
                "INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS",
                7200000L
            )
        ) {
            return true
        }
        // The template turns the stored value into a non-null String, so isBlank can be called
        // directly. Blank state also counts as expired.
        val stateFetchedFromApi = "${
            PreferenceManager.getInstance().unitySharedPref.getString(
                "geolocation_state",
                ""
            )
        }"

        Logger.d(TAG, "getStoredGeoLocationState(): $stateFetchedFromApi")

        return stateFetchedFromApi.isBlank()
    }


    /**
     * Outside MEC flavors, both the .so check and the asset check must pass. Either failure shows
     * a toast, logs to Crashlytics and starts nothing. Exceptions are logged and never rethrown,
     * and a null context starts nothing without any log.
     */
    fun launchRN(context: Context?, intentBundle: Bundle? = null, launchFlag: Int? = null) {
        try {
            if (!FlavorManager.isAnyMECFlavor()) {
                if (!checkRnSoFiles()) {
                    Toast.makeText(
                        KrakenApplication.applicationContext,
                        "My11Circle is being downloaded. Please try later",
                        Toast.LENGTH_SHORT
                    ).show()
                    CrashlyticsUtility.logException(Exception("MEC  launched with missing assets"))
                    return
                }
                if (!checkRNAssets()) {
                    Toast.makeText(
                        KrakenApplication.applicationContext,
                        "My11Circle is being downloaded. Please try later",
                        Toast.LENGTH_SHORT
                    ).show()
                    CrashlyticsUtility.logException(Exception("MEC  launched with missing assets"))
                    return
                }
            }

            val intent = DynamicFeatureCommunicator.getRNIntent()

            intentBundle?.let {
                intent.putExtras(it)
            }
            launchFlag?.let {
                // Assignment replaces every flag, so a caller-supplied value drops
                // FLAG_ACTIVITY_NEW_TASK unless it includes it. NEW_TASK applies only when no flag
                // is passed.
                intent.flags = it
            } ?: let {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            if (context != null) {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "launchRN:: $e")
            CrashlyticsUtility.logException(e)
        }
    }

    fun loadNativeFile(context: Context, soFileNativeSrc: String?): Boolean {
        // When the Unity .so is bundled, nothing is loaded and false is returned, the same result
        // as a failed load.
        if (BuildConfig.IS_UNITY_SO_BUNDLED) {
            Logger.d("loadNativeFile", "RN- SO file is already bundled")
            return false
        }
        try {
            val abiFiles = File(context.filesDir.path)
            SoLoader.r(com.facebook.soloader.d(abiFiles, 1))
            return SoLoader.o(0, soFileNativeSrc)
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun launchUnity(context: Context?, intentBundle: Bundle?, launchFlag: Int?) {
        try {
            if (!checkRCAssets()) {
                Toast.makeText(KrakenApplication.applicationContext, "Preparing game...", Toast.LENGTH_SHORT).show()
                CrashlyticsUtility.logException(Exception("Unity launched with missing assets"))
                return
            }
            val intent = DynamicFeatureCommunicator.getUnityIntent()

            intentBundle?.let {
                intent.putExtras(it)
            }
            launchFlag?.let {
                // No default is applied here, so without launchFlag the intent keeps whatever
                // flags getUnityIntent set.
                intent.flags = it
            }
            FirebaseCrashlytics.getInstance().log("Unity launched from Native Utils")
            if (context != null) {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "launchUnity:: $e")
            CrashlyticsUtility.logException(e)
        }
    }

    fun launchLoginActivity(context: Context) {
        if (FlavorManager.isAnyMECFlavor() || FlavorManager.isAnyPokerFlavor() || FlavorManager.isAnyLudoFlavor()) {
            var intentFlags : Int? = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            // Only the first MEC launch starts a new task; other launches reorder an existing
            // instance to the front.
            if (RunTimeVarsUtility.getBooleanRunTimeVar("isMECFirstLaunch",false)) {
                intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            NativeUtil.launchRN(context, launchFlag = intentFlags)
        } else {
            launchOnboardingActivity(context)
        }
    }

    fun launchUnityActivity(context: Context, intentBundle: Bundle?, launchFlag: Int?) {
        Logger.d(TAG, "launchUnityActivity")

        val intent = Intent()
            .setClassName("com.bralanor.rummycircle.rummy", "com.bralanor.dynamicrc.unitymodule.ui.UnityActivity")
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

        intentBundle?.let {
            intent.putExtras(it)
        }

        launchFlag?.let {
            intent.flags = it
        }

        context.startActivity(intent)
    }


    fun launchOnBoardingActivity(activity: Activity, shouldAnimate: Boolean = false,intentBundle: Bundle? = null,launchFlag: Int? = null) {
        Logger.d(TAG,"launchOnboardingActivity")
        val intent = Intent().setClassName(
            "com.bralanor.rummycircle.rummy",
            "com.bralanor.onboarding.login.ui.LoginActivity").apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        intentBundle?.let {
            intent.putExtras(it)
        }

        launchFlag?.let {
            intent.flags = it
        }

        // IS_COMING_BACK_FROM_UNITY is set before the activity starts and
        // IS_COMING_BACK_FROM_LOGOUT after it. Unlike launchOnboardingActivity, this variant sets
        // the logout flag.
        KrakenApplication.updateRuntimeVar( "IS_COMING_BACK_FROM_UNITY", true)
        activity.startActivity(intent)
        @Suppress("DEPRECATION")
        if (shouldAnimate) {
            // overridePendingTransition applies to the transition just started, so it must stay
            // directly after startActivity.
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
        KrakenApplication.updateRuntimeVar( "IS_COMING_BACK_FROM_LOGOUT", true)
    }

    fun launchOnboardingActivity(context: Context, shouldFinish: Boolean = false,
                                 intentBundle: Bundle? = null, launchFlag: Int? = null) {
        Logger.d(TAG,"launchOnboardingActivity")
        val intent = Intent().setClassName(
            "com.bralanor.rummycircle.rummy",
            "com.bralanor.onboarding.login.ui.LoginActivity").apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        intentBundle?.let {
            intent.putExtras(it)
        }

        launchFlag?.let {
            intent.flags = it
        }

        KrakenApplication.updateRuntimeVar("IS_COMING_BACK_FROM_UNITY", true)
        context.startActivity(intent)
        // The animation runs only when shouldFinish is true and the context is an Activity; for
        // any other context the call is skipped.
        if(shouldFinish) {
            @Suppress("DEPRECATION")
            (context as? Activity)?.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
    }

    fun launchPlaceholderActivity(context: Context, intentBundle: Bundle?, launchFlag: Int?) {
        Logger.d(TAG,"launchPlaceholderActivity")

        val intent = Intent().setClassName(
            "com.bralanor.rummycircle.rummy",
            "com.bralanor.onboarding.placeholder.ui.PlaceholderActivity")

        intentBundle?.let {
            intent.putExtras(it)
        }

        launchFlag?.let {
            intent.flags = it
        }

        context.startActivity(intent)
    }


    fun juspayPrefetch() {
            // The flag is set before the coroutine runs, so repeated calls launch at most one
            // prefetch. It stays set even when the coroutine exits early on the feature-flag
            // check, so later calls never retry.
            if(!isJuspayInitialized) {
                isJuspayInitialized = true
                coroutineScope.launch {
                    if (CrashlyticsInfoManager.isKrakenFlavor() && !FeatureFlagHelper.isAddCashEnabled()) {
                        return@launch
                    }
                    val fileString = FileUtil.readJSFile(
                        KrakenApplication.applicationContext,
                        "app.jsa",
                        Constant.PREF_LP_REGISTERED_SERVICE
                    )
                    if (!fileString.isNullOrEmpty()) {
                        try {
                            DuiCallbackData.setShouldRestartMainActivityOnEndScreen(FeatureFlagHelper.isJuspayCallbackRestartEnabled())
                            TimeProfiler.juspayPrfetchServciesWithTimer(
                                KrakenApplication.currentActivity,
                                BuildConfig.JUSPAY_MERCHANT_ID,
                                RunTimeVarsUtility.getStringRunTimeVar(Constant.PREF_LP_REGISTERED_SERVICE.replace(".jsa","").plus("_${Constant.VAR_VERSION}")),
                                Constant.PREF_LP_REGISTERED_SERVICE.replace(".jsa","")
                            )
                        } catch (e: Exception) {
                            Logger.e(TAG, "onCreate: juspay initialization error: $e")
                        }
                    }
                }
            }

    }
    fun launchAddCashPermissionActivity(bundle: Bundle) {
        Logger.d(TAG,"launchAddCashPermissionActivity")
        val intent = Intent(KrakenApplication.getCurrentActivity(), AddCashPermissionActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.putExtras(bundle)
        KrakenApplication.getCurrentActivity()?.startActivity(intent)
        @Suppress("DEPRECATION")
        KrakenApplication.getCurrentActivity()?.overridePendingTransition(0, 0);
    }

    fun launchApp(packageName: String, data: String) {
        try {
            if (checkAppInstalledStatus(packageName)) {
                Logger.e(TAG, "launchApp :: App is installed for this Package Name...")
                val context = KrakenApplication.applicationContext
                val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
                // getLaunchIntentForPackage returns null for a package without a launchable
                // activity, and then nothing is opened.
                if (launchIntent != null) {
                    launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    launchIntent.data = Uri.parse(data)
                    context.startActivity(launchIntent)
                }
            } else {
                Logger.e(TAG, "launchApp :: Redirecting User to playstore...")
                redirectUserToPlayStore(packageName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    fun isTurboRummyDynamicImagesRequired(): Boolean {
        // True only while a splash bitmap is held.
        return null!= splashBitmapImage
    }

    /**
     * Non-MEC flavors write the static coreAppDataHelper field of OnboardingComManager by
     * reflection before starting the placeholder activity, so the helper is present when that
     * activity starts. Class.forName and getDeclaredField failures are not caught here and reach
     * the caller.
     */
    fun launchSplashScreen(context: Context){
        val intent :Intent = if(FlavorManager.isAnyMECFlavor()){
            DynamicFeatureCommunicator.getRNIntent()
        } else {
            val cls =
                Class.forName("com.bralanor.onboarding.communication.OnboardingComManager")
            val klass: Class<*> = cls
            val field = klass.getDeclaredField("coreAppDataHelper")
            field.isAccessible = true
            field.set(null,KrakenCoreAppDataHelper())

            Intent().setClassName(
                            "com.bralanor.rummycircle.rummy",
                            "com.bralanor.onboarding.placeholder.ui.PlaceholderActivity"
                    )
        }
        context.startActivity(intent)
    }

    fun launchShareIntent(data: String, image: String?, operation: WebviewOperation? = null) {
        var jsonData: JSONObject

        try {
            val messageData = JSONObject(data)
            jsonData = messageData
        } catch (exc: Exception) {
            exc.printStackTrace()
            return
        }

        CoroutineScope(Dispatchers.Main).launch {
            if (AppPermissionManager.checkStoragePermission(KrakenApplication.getCurrentActivity()) == true) {
                // optString returns an empty string for a missing key and the text "null" for a
                // JSON null value, so both are treated as no URL and the image argument is used
                // instead.
                val shareImgUrl = if(jsonData.optString("imageUrl").isNullOrEmpty() || jsonData.optString("imageUrl") == "null"){
                    image
                } else {
                    jsonData.optString("imageUrl")
                }
                withContext(Dispatchers.IO) {
                    try {
                        val bitmap : Bitmap? = if(shareImgUrl.isNullOrEmpty()){
                            // The bitmap is copied as mutable because text is drawn onto it;
                            // WhatsApp shares then get the user name drawn on top of the title.
                            AppPermissionManager.loadImage(jsonData.optString("image"))?.let {
                                AppPermissionManager.drawTextToBitmap(
                                    operation,
                                    it.copy(it.config, true),
                                    jsonData.optString("title")
                                )
                            } ?: run{
                               null
                            }
                        } else {
                            AppPermissionManager.loadImage(shareImgUrl)?.let {
                                if (operation == WebviewOperation.LAUNCH_WHATSAPP_SHARE) {
                                    AppPermissionManager.drawTextToBitmap(
                                        operation,
                                        it.copy(it.config,true),
                                        jsonData.optString("title")
                                    ).let { r ->
                                        AppPermissionManager.drawTextToBitmap(
                                            encryptedUserName = AppPermissionManager.getDecryptedUserName(),
                                            bitmap = r)
                                    }
                                } else {
                                    it
                                }
                            }
                        }
                        val notifImg = bitmap?.let {
                            AppPermissionManager.getScaledBitmapForShareComponent(operation, it)
                        }
                        // notifImg only gates the share and is never put in the dialog, which
                        // shares URLs alone. A null shareImgUrl aborts with a toast even when a
                        // bitmap was built from the "image" field.
                        if (shareImgUrl  == null || notifImg == null) {
                            Toast.makeText(KrakenApplication.getCurrentActivity(), AppPermissionManager.downloadingImageToast, Toast.LENGTH_SHORT).show()
                            return@withContext
                        }
                        withContext(Dispatchers.Main) {
                            val shareStringId = jsonData.optString("deepLinkUrl")
                                Logger.d(TAG, "Share String $shareStringId")
                                val shareLinkContent =
                                    ShareLinkContent.Builder().setContentUrl(Uri.parse(shareStringId)).setImageUrl(
                                        Uri.parse(shareImgUrl)).build()
                                ShareDialog(KrakenApplication.getCurrentActivity()).apply {
                                    registerCallback(
                                        DynamicFeatureCommunicator.getCallbackManager(),
                                        object : FacebookCallback<Sharer.Result> {
                                            // Share results are ignored; cancel, error and success
                                            // all do nothing.
                                            override fun onCancel() {}

                                            override fun onError(error: FacebookException) {}

                                            override fun onSuccess(result: Sharer.Result) {}
                                        })
                                }.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC)
                        }
                    } catch (e: java.lang.Exception) {
                        CrashlyticsUtility.logException(e)
                    }
                }
            }
        }
    }

    fun launchHaptikChatBot(invokeMsg: String, jsonArgs: String) {
        val url = UrlUtility.getMrcUrl() + RunTimeVarsUtility.getStringRunTimeVar("chat_with_us_url") +"?message="+invokeMsg + getQueryString(jsonArgs)
        val jsonElement =
            EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")
        val operationData =
            EventInfo("na", "na")
        val data = JSONObject().apply {
            put("url", url)
            // Each call gets a fresh webview id, so repeated requests create separate webviews.
            put("webviewId", generateRandomUUID())
            put("webviewType", "FULLSCREEN")
            put("orientation", "portrait")
        }

        val jsonEventInfo = Gson().toJson(jsonElement)
        val jsonData = data.toString()
        val jsonOperationData = Gson().toJson(operationData)

        DynamicFeatureCommunicator.requestUnityBridge(jsonEventInfo, jsonData, jsonOperationData)

    }

    fun launchWhatsAppRemind(data: String) {
        if (!checkWhatsAppInstalledStatus()) {
            redirectUserToPlaystore("com.whatsapp")
        } else {
            try {
                val json = JSONObject(data)
                // Only the message is URL-encoded in UTF-8; mobile is inserted as given. A missing
                // key throws JSONException, which is caught, so nothing is launched.
                val url = "https://api.whatsapp.com/send?phone=" + json.getString("mobile") + "&text=" + URLEncoder.encode(json.getString("message"), "UTF-8")
                val intent2 = Intent(Intent.ACTION_VIEW)
                intent2.setPackage("com.whatsapp")
                intent2.data = Uri.parse(url)
                KrakenApplication.getCurrentActivity()?.startActivity(intent2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun launchWhatsAppShare(data: String,webviewOperation: WebviewOperation?) {
        if (checkWhatsAppInstalledStatus()) {
            val jsonObj: JSONObject
            try {
                jsonObj = JSONObject(data)
            } catch (e: JSONException) {
                e.printStackTrace()
                return
            }
            val title = jsonObj.optString("title", "")
            // optString with a null fallback yields null only for absent keys. Title falls back to
            // "", so only a missing textMessage or imageUrl sends the flow to the deep link.
            val textMessage = jsonObj.optString("textMessage", null)
            val imageUrl = jsonObj.optString("imageUrl", null)
            val deepLinkUrl = jsonObj.optString("deepLinkUrl", null)
            // Without a complete share payload, fall back to opening the deep link
            if (listOf(title, textMessage, imageUrl).any { it == null }) {
                deepLinkUrl?.let {
                    // Quote characters are stripped from the link before parsing, so a JSON-quoted
                    // value such as "\"x\"" opens as x.
                    val parsedLink = it.replace("\"", "")
                    Intent(Intent.ACTION_VIEW, Uri.parse(parsedLink)).apply {
                        KrakenApplication.getCurrentActivity()?.startActivity(this)
                    }
                }
            } else {
                launchShareIntent(title, textMessage, imageUrl,"com.whatsapp", webviewOperation)
            }
        } else {
            redirectUserToPlaystore("com.whatsapp")
        }
    }

    fun launchWatsAppChatBot(text: String) {
        val webLink = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
                RunTimeVarsUtility.getStringRunTimeVar("whatsapp_chatbot_url") + "?text= " + text
            )
        )
        KrakenApplication.getCurrentActivity()?.startActivity(webLink)
    }

    fun logLastAppExitInfo() {
        Logger.d(TAG,"logLastAppExitInfo")
        // Exit info is logged only on Android S and later; older versions log their SDK level
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AppExitInfoLogger.logExitInfo(KrakenApplication.applicationContext)
        } else {
            Logger.d(TAG,"logLastAppExitInfo not available on current OS version ${Build.VERSION.SDK_INT}")
        }
    }


    fun isValidAddCashOrigin(origin: Int): Boolean {
        // Only these origin codes are accepted; any other value returns false.
        return origin == 103 || origin == 111 ||
                origin == 113 || origin == 114 ||
                origin == 116 || origin == 121 ||
                origin == 123
    }
}
