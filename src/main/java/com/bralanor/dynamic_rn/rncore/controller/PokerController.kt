/*
 * Builds the React Native host for the poker lobby and turns incoming Android intents into JSON
 * messages for the JavaScript layer. getReactInstanceManager has to run first. It stores the
 * activity that routing, push-notification relaunch and the update prompt later read, registers
 * the native packages, picks a Hermes executor and resolves the bundle path. onNewIntent either
 * hands vendor payloads to routeWebView or sends the intent through navigateToLobbyViaNewIntent,
 * then forwards runtime-variable flags and an exit code. Every message is a NativeToJSHandlerModel
 * with a key and a payload, serialized with Gson and sent on a named channel. mDeepLinkData keeps
 * a launch deep link until resetDeepLinkData clears it.
 */
package com.bralanor.dynamic_rn.rncore.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.BV.LinearGradient.LinearGradientPackage
import com.RNFetchBlob.h
import com.airbnb.android.react.lottie.LottiePackage
import com.dylanvann.fastimage.FastImageViewPackage
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.LifecycleState
import com.facebook.react.shell.MainReactPackage
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.assetdelivery.ADMUtility
import com.bralanor.coregame.common.assetdelivery.AssetDeliveryManager
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.enums.Screen
import com.bralanor.coregame.common.model.enums.ScreenType
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.model.payload.PushNotificationDeepLinkPayload
import com.bralanor.coregame.common.splashscreen.SplashScreenReactPackage
import com.bralanor.coregame.common.upgrade.InAppUpdatePoker
import com.bralanor.coregame.common.utility.ApkInstaller
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RoutingManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.unitymodule.comm.bridge.GameIdentifierBridge
import com.bralanor.dynamic_rn.communications.complex.routers.processdeeplink.AppLaunchDeepLinkData
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.NativeCommunicationPackage
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.dynamic_rn.rncore.reverie.view.CustomWebViewPackage
import com.bralanor.dynamic_rn.utility.setSplashThemeBasedOnGame
import com.bralanor.dynamic_rn.utility.setStatusBarColorBasedOnGame
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.horcrux.svg.SvgPackage
import com.microsoft.codepush.react.CodePush
import com.oblador.vectoricons.VectorIconsPackage
import com.reactlibrary.RNGatekeeperAuthPackage
import com.reactnativecommunity.androidprogressbar.ReactProgressBarPackage
import com.reactnativecommunity.webview.RNCWebViewPackage
import com.reactnativepagerview.PagerViewPackage
import com.shopify.reactnative.flash_list.ReactNativeFlashListPackage
import com.swmansion.gesturehandler.RNGestureHandlerPackage
import com.swmansion.reanimated.ReanimatedPackage
import com.swmansion.rnscreens.RNScreensPackage
import com.th3rdwave.safeareacontext.SafeAreaContextPackage
import io.sentry.react.RNSentryPackage
import org.json.JSONObject

class PokerController : GameController, Screen {

    /**
     * Assigned only in getReactInstanceManager. routing, launchSplashBasedOnPushNotification and
     * checkGooglePlayAppUpdate read it, so calling them first throws
     * UninitializedPropertyAccessException. onActivityCreate receives its own activity and does
     * not set this field.
     */
    private lateinit var activity: Activity
    /**
     * Stays null until checkGooglePlayAppUpdate runs. The result and destroy forwards use safe
     * calls, so before that they do nothing.
     */
    private var inAppUpdate: InAppUpdatePoker? = null

    /**
     * Public and lateinit. The Reanimated package registered below reads it back through its
     * override, so it must hold the built manager before that package asks for it.
     */
    lateinit var reactInstanceManager: ReactInstanceManager

    /**
     * An empty string means no pending deep link. launchSplashBasedOnPushNotification sets it or
     * clears it on every call that has an intent.
     */
    private var mDeepLinkData = ""

    /**
     * Intent extra names read from incoming intents, plus the vendor-journey message key sent to
     * the JS layer.
     */
    companion object{
        const val TAG = "PokerController"
        const val LAUNCH_VENDOR_JOURNEYS = "LAUNCH_VENDOR_JOURNEYS"
        /**
         * When this extra is present in navigateToLobbyViaNewIntent, it takes precedence: the
         * carrom, deep-link and notification extras of that intent are not examined.
         */
        const val UNITY_SO_LOADED = "unity_so_loaded_launch_carrom"
        const val DATA_FROM_CARROM = "DATA_FROM_CARROM"
        const val NOTIFICATION_ID_EXTRA = "NOTIFICATION_ID"
        const val LANDING= "landing"
        const val VENDOR_PAYLOAD = "VENDOR_PAYLOAD"

    }


    override val screenType: ScreenType
        get() = ScreenType.MEC_LOBBY

    override fun getDeepLinkData() = mDeepLinkData

    override fun resetDeepLinkData() {
        mDeepLinkData = ""
    }

    override fun getModuleName() = "reverie"

    override fun getReactInstanceManager(activity: AppCompatActivity): ReactInstanceManager {
        // Stored before building so the routing and relaunch code that runs on later intents has
        // an activity to use.
        this.activity = activity

        // setUseDeveloperSupport(false) keeps React Native from using a packager server, so the
        // bundle always comes from the path chosen in apply below. BEFORE_CREATE is the starting
        // lifecycle state until the host activity reports resume.
        reactInstanceManager = ReactInstanceManager.builder()
            .setApplication(activity.application)
            .setCurrentActivity(activity)
            .addPackage(RNGestureHandlerPackage())
            .addPackage(MainReactPackage())
            .addPackage(com.oblador.shimmer.a_2(0))
            .addPackage(SvgPackage())
            .addPackage(SplashScreenReactPackage())
            .addPackage(com.calendarevents.a_2(1))
            .addPackage(VectorIconsPackage())
            .addPackage(LinearGradientPackage())
            .addPackage(object : ReanimatedPackage() {
                // Reads the field at call time rather than capturing it, so it only works if the
                // package asks after build() has returned and the assignment above has finished;
                // an earlier call would throw.
                override fun getReactInstanceManager(context: ReactApplicationContext?): ReactInstanceManager {
                    return this@PokerController.reactInstanceManager
                }
            })
            .addPackage(FastImageViewPackage())
            .addPackage(NativeCommunicationPackage())
            .addPackage(CustomWebViewPackage())
            .addPackage(RNCWebViewPackage())
            .addPackage(com.oblador.shimmer.a_2(1))
            .addPackage(cl.json.a_2(0))
            .addPackage(com.reactnativecommunity.picker.a_2(0))
            .addPackage(RNGatekeeperAuthPackage())
            .addPackage(cl.json.a_2(1))
            .addPackage(ReactProgressBarPackage())
            .addPackage(com.henninghall.date_picker.b_2(2))
            .addPackage(com.reactnativecommunity.slider.c(0))
            .addPackage(com.henninghall.date_picker.b_2(1))
            .addPackage(h(0))
            .addPackage(CodePush(activity.applicationContext))
            .addPackage(SafeAreaContextPackage())
            .addPackage(RNScreensPackage())
            .addPackage(PagerViewPackage())
            .addPackage(LottiePackage())
            .addPackage(com.reactnativecommunity.picker.a_2(1))
            .addPackage(com.henninghall.date_picker.b_2(0))
            .addPackage(h(1))
            .addPackage(com.reactnativecommunity.slider.c(1))
            .addPackage(ReactNativeFlashListPackage())
            .addPackage(com.calendarevents.a_2(0))
            .addPackage(RNSentryPackage())
            .setUseDeveloperSupport(false)
            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
            .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
            .apply {
                // Resolved once per build. If getMECBundleName throws, the exception leaves
                // getReactInstanceManager before build() runs, and neither runtime flag below is
                // set.
                val jsBundleName = getMECBundleName()
                // Asset URLs are used as is, any other path goes through a file loader
                if (jsBundleName.startsWith("assets://"))
                    setJSBundleFile(jsBundleName)
                else
                    setJSBundleLoader(JSBundleLoader.createFileLoader(jsBundleName))
            }
            .setJSMainModulePath("index")
            .build()
        // Both flags are set only after a successful build, so a failed build leaves the launch
        // flag and the active flavor unchanged.
        KrakenApplication.updateRuntimeVar("isLaunchedFromSplashScreen", true)
        NativeUtil.setActiveFlavorToPoker()
        return reactInstanceManager
    }

    private fun getJavaScriptExecutorFactory(): JavaScriptExecutorFactory {
        // The library lookups are only diagnostics. Whether the libraries are found, missing, or
        // the lookup throws, the method still returns a Hermes factory.
        try {
            val libJsiPath = SoLoader.getLibraryPath("libjsi.so")
            val libReactRenderGraphicsPath =
                SoLoader.getLibraryPath("libreact_render_graphics.so")

            // Recorded as a Crashlytics log line, which goes with later reports from this session,
            // whether or not the paths are null.
            FirebaseCrashlytics.getInstance()
                .log("libJsiPath = $libJsiPath | libReactRenderGraphicsPath = $libReactRenderGraphicsPath")
            if (libJsiPath == null || libReactRenderGraphicsPath == null) {
                CrashlyticsUtility.logException(
                    Exception(
                        "So Not Found: libJsiPath is $libJsiPath | libReactRenderGraphicsPath is $libReactRenderGraphicsPath"
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }

        return HermesExecutorFactory()
    }

    private fun getMECBundleName(): String {

        // The same file name serves both sources: the asset-pack lookup and the CodePush lookup.
        val bundleFilename = "myC.android.bundle"
        val bundleDir = "dynamicRNAssetPack"

        // In asset-delivery builds the asset-pack copy comes first. A null path is only logged and
        // control falls through to CodePush, so a missing pack alone does not stop the launch.
        if (ADMUtility.isAssetDeliveryBuild()) {
            val mecBundle = AssetDeliveryManager.getAbsoluteAssetPath(bundleDir, bundleFilename)
            if (mecBundle != null) {
                return mecBundle
            } else {
                CrashlyticsUtility.logError("Bundle Not found!")
            }
        }
        // Throws CodePushNotInitializedException when no CodePush instance has been created
        return CodePush.getJSBundleFile(bundleFilename)
    }

    private fun navigateToLobbyViaNewIntent(intent: Intent) {
        // A null extras bundle skips all message sending, but the deep-link routing check at the
        // end still runs. Without the unity extra, the carrom, deep-link and notification checks
        // are independent, so one intent can send up to three messages.
        val extras = intent.extras

        Logger.d("DL_test", "navigateToLobbyViaNewIntent")
        if (extras != null) {
            Logger.d(TAG, "extras not null")
            val data = extras.getString(UNITY_SO_LOADED)
            if (data != null) {
                // Both carrom paths switch the game identifier and the runtime variable before
                // sending, so the identity change comes before the message in each path.
                GameIdentifierBridge.GAME_IDENTIFIER = 1
                KrakenApplication.getRuntimeVars().put("gameIdentifier", "RUMMY_CIRCLE")
                RNCommunicationModule.sendInfoToRNLayer(
                    "NativeToJSHandlerForCarrom",
                    data
                )

            } else {
                val carromData = extras.getString(DATA_FROM_CARROM)
                // isEmpty is true for null and for "", so a missing or empty carrom extra sends
                // nothing.
                if (!TextUtils.isEmpty(carromData)) {
                    GameIdentifierBridge.GAME_IDENTIFIER = 1
                    KrakenApplication.getRuntimeVars().put("gameIdentifier", "RUMMY_CIRCLE")
                    carromData?.also{ RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandlerForCarrom", it) }
                }
                if (extras.containsKey("deepLinkData")) {
                    // Gson returns null for an empty string, and malformed JSON is caught and
                    // logged as null. In both cases no DL message is sent.
                    val deepLinkData = extras.getString("deepLinkData", "")
                    val appLaunchData = try {
                        Gson().fromJson<AppLaunchDeepLinkData?>(
                            deepLinkData,
                            object : TypeToken<AppLaunchDeepLinkData?>() {}.type
                        )
                    } catch (e: Exception) {
                        CrashlyticsUtility.logException(e)
                        null
                    }
                    if (appLaunchData != null) {
                    // The payload combines three sources. The landing URL comes from the parsed
                    // extra, source from a separate intent extra, and campaign_info from the
                    // inferred URI. For example, an inferred URI ending in ?campaign_info=abc
                    // gives "abc"; with no inferred URI, campaign_info is null.
                    val deeplinkPayload = DeeplinkPayload()
                    deeplinkPayload.landingPageURL = appLaunchData.payload?.landingPageURL
                    deeplinkPayload.source =
                        intent.getStringExtra("dl_source_of_invocation")
                    deeplinkPayload.campaign_info =
                        DeepLinkRepository.getInferredUri()?.getQueryParameter("campaign_info")
                    val deepLinkDataString = Gson().toJson(deeplinkPayload)
                    Logger.d(
                        TAG,
                        "RN- MainActivity::onNewIntent : deepLinkData : \n$deepLinkDataString"
                    )
                    // The payload is already a JSON string, so the outer JSON carries it as an
                    // escaped string value that the JS side must parse twice.
                    val nativeToJSHandlerModel = NativeToJSHandlerModel()
                    nativeToJSHandlerModel.key = "DL"
                    nativeToJSHandlerModel.payload = deepLinkDataString
                    Logger.d(
                        TAG, """
                    RN- MainActivity::onNewIntent : deepLinkData: nativeToJSHandlerModel : 
                    ${Gson().toJson(nativeToJSHandlerModel)}
                    """.trimIndent()
                    )

                    RNCommunicationModule.sendInfoToRNLayer(
                        "NativeToJSHandler",
                        Gson().toJson(nativeToJSHandlerModel)
                    )
                    }
                }
                // Built for every intent that reaches this branch, but sent only when the landing
                // extra exists. A notification id without a landing key is logged and dropped.
                val notificationDeepLinkPayload = PushNotificationDeepLinkPayload()
                if (extras.containsKey(NOTIFICATION_ID_EXTRA)) {
                    val id = extras.getString(NOTIFICATION_ID_EXTRA)
                    Logger.i(TAG, "GCM: id for notification=$id")
                    notificationDeepLinkPayload.notificationId = id
                }
                if ( extras.containsKey(LANDING)) {
                    notificationDeepLinkPayload.landingPageURL =
                        extras.getString(LANDING, "")
                    val deepLinkData = Gson().toJson(
                        notificationDeepLinkPayload
                    )
                    Logger.d(TAG,"RN- MainActivity::onNewIntent : notificationData : \n$deepLinkData")
                    val nativeToJSHandlerModel = NativeToJSHandlerModel()
                    nativeToJSHandlerModel.key = "PN"
                    nativeToJSHandlerModel.payload = deepLinkData
                    Logger.d(TAG,
                        """
                    RN- MainActivity::onNewIntent : notificationData: nativeToJSHandlerModel : 
                    ${Gson().toJson(nativeToJSHandlerModel)}
                    """.trimIndent())
                    RNCommunicationModule.sendInfoToRNLayer(
                        "NativeToJSHandler",
                        Gson().toJson(nativeToJSHandlerModel)
                    )
                }
            }
        }
        // Runs for every intent, with or without extras, and passes the stored activity.
        if (RoutingManager.isDeepLinkRoutingNeeded(activity)) {
            Logger.d(TAG,"RN- navigateToLobbyViaNewIntent(): isDeepLinkRoutingNeeded")
            RoutingManager.route(activity)
        }
        Logger.d("RN- communicate()", "navigateToLobbyViaNewIntent end")
    }

    private fun routeWebView(intent: Intent) {
        Logger.d(TAG,"routeWebView")
        // onNewIntent checks the same condition before calling this, so the check matters only to
        // other callers.
        if (intent.hasExtra(VENDOR_PAYLOAD)) {
            val data = intent.getStringExtra(VENDOR_PAYLOAD)
            val nativeToJSHandlerModel = NativeToJSHandlerModel()
            nativeToJSHandlerModel.key = LAUNCH_VENDOR_JOURNEYS
            // JSONObject.put can throw JSONException. It is caught here and printed, and then no
            // message is sent.
            try {
                val addCashJourneyData = JSONObject()
                addCashJourneyData.put("journey", "ADD_CASH")
                addCashJourneyData.put("initiationPoint", "poker_topup_cashgame")
                // For the RC-primary flavor the vendor data is ignored and a fixed ADD_CASH
                // journey goes on the poker channel. Any other flavor forwards the raw vendor
                // string unchanged on the general channel.
                if (FlavorManager.isActiveFlavorRCPrimary()) {
                    nativeToJSHandlerModel.payload = addCashJourneyData.toString()
                    val webViewData =
                        Gson().toJson(nativeToJSHandlerModel)
                    RNCommunicationModule.sendInfoToRNLayer(
                        "NativeToJSHandlerPoker",
                        webViewData
                    )
                } else {
                    nativeToJSHandlerModel.payload = data
                    val webViewData = Gson().toJson(nativeToJSHandlerModel)
                    RNCommunicationModule.sendInfoToRNLayer(
                        "NativeToJSHandler",
                        webViewData
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun launchSplashBasedOnPushNotification(intent: Intent) {
        Logger.d(TAG,"launchSplashBasedOnPushNotification")
        // When extras exist, mDeepLinkData is overwritten either way: with the deepLinkData
        // string, or with "" when that key is absent.
        val mainExtras = intent.extras
        if (mainExtras != null) {
            if (mainExtras.containsKey("deepLinkData")) {
                val deeplinkData = intent.getStringExtra("deepLinkData")
                // getStringExtra gives null when the value under the key is not a String, and the
                // fallback keeps the field non-null.
                mDeepLinkData = deeplinkData ?: ""
            }else
                mDeepLinkData = ""

            // A landing extra turns this into a relaunch. The notification fields are wrapped with
            // source "PN", and every activity in the task affinity is finished before the RN
            // intent starts, carrying them as deepLinkData JSON.
            val notificationDeepLinkPayload = PushNotificationDeepLinkPayload()
                if (mainExtras.containsKey(NOTIFICATION_ID_EXTRA)) {
                    notificationDeepLinkPayload.notificationId = mainExtras.getString(NOTIFICATION_ID_EXTRA)
                }
                if (mainExtras.containsKey(LANDING)) {
                    notificationDeepLinkPayload.landingPageURL =  mainExtras.getString(LANDING,"")
                    val appLaunchDeepLinkData = AppLaunchDeepLinkData()
                    appLaunchDeepLinkData.source = "PN"
                    appLaunchDeepLinkData.payload = notificationDeepLinkPayload
                    ActivityCompat.finishAffinity(activity)
                    val rnIntent = DynamicFeatureCommunicator.getRNIntent()
                    rnIntent.putExtra("deepLinkData", Gson().toJson(appLaunchDeepLinkData))
                    activity.startActivity(rnIntent)
                }
        }else
            mDeepLinkData = ""
    }

    override fun onActivityCreate(activity: AppCompatActivity) {
        Logger.d(TAG, "onActivityCreate")
        NativeUtil.setEnvironment(activity)
        // The stored-update check runs only for the non-PS poker flavor. Other flavors do nothing
        // here beyond setting the environment.
        if(FlavorManager.isPokerNonPSFlavor())
         checkForAppUpdate(activity)
    }
    fun onHostActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onHostActivityResult")
        // Does nothing until checkGooglePlayAppUpdate has created the update object.
        inAppUpdate?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityResume(activity: AppCompatActivity) {
        Logger.d(TAG, "onActivityResume")
    }

    override fun onActivityDestroy(activity: AppCompatActivity) {
        Logger.d(TAG, "onActivityDestroy")
        // onHostActivityDestroy makes the same onDestroy call, so on this path the update object
        // gets onDestroy twice.
        inAppUpdate?.onDestroy()
        onHostActivityDestroy()
    }

    override fun onActivityStop(activity: AppCompatActivity) {
        Logger.d(TAG, "onActivityStop")
    }

    fun onHostActivityDestroy() {
        Logger.d(TAG, "onHostActivityDestroy")
        inAppUpdate?.onDestroy()
    }


    override fun onNewIntent(intent: Intent){
        Logger.d(TAG,"onNewIntent")
        // A crashed-webview intent restarts the poker screen with REORDER_TO_FRONT and SINGLE_TOP,
        // so an existing instance is brought forward instead of stacking a new one. Nothing starts
        // when no current activity exists. Processing then continues without returning.
        if (intent.hasExtra("HAS_CRASHED_WEBVIEW")) {
            val pokerIntent = DynamicFeatureCommunicator.getPokerIntent()
            pokerIntent.putExtra("data", intent.getStringExtra("dataForPoker"))
            pokerIntent.putExtra("INIT_POINT", "NEW")
            pokerIntent.flags =
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
            KrakenApplication.getCurrentActivity()?.startActivity(pokerIntent)
        }
        if (DynamicFeatureCommunicator.checkIfRNActivity(KrakenApplication.getCurrentActivity())){
            KrakenApplication.getCurrentActivity()?.let { setSplashThemeBasedOnGame(it) }
            KrakenApplication.getCurrentActivity()?.let { setStatusBarColorBasedOnGame(it) }
        }
        // Set for every new intent, before any routing.
        KrakenApplication.updateRuntimeVar("channelId", 2003)
        // Read before routing, but sent only at the very end. That happens only for a PC-handled
        // game with a non-empty value.
        val pokerExitCode = intent.getStringExtra("DATA_FROM_PC")
        val extras = intent.extras
        if (extras != null) {
            NativeUtil.sendNAEEventForAppSwitch(extras)
        }

        // Vendor payloads short-circuit. Lobby navigation, the flag messages, switchActions and
        // the exit-code message are all skipped for this intent.
        if (intent.hasExtra(VENDOR_PAYLOAD)) {
            Logger.d(TAG, "RN- onNewIntent inside if")
            routeWebView(intent)
            return
        }

        navigateToLobbyViaNewIntent(intent)
        // Compared with == true, so a missing key or a non-Boolean value counts as false and sends
        // nothing.
        val rc2mecSwitch = KrakenApplication.getRuntimeVars()["isRCToMECSwitch"]
        if (rc2mecSwitch == true) {
            KrakenApplication.updateRuntimeVar("isRCToMECSwitch", false)
            val nativeToJSHandlerModel = NativeToJSHandlerModel()
            nativeToJSHandlerModel.key = "NOTIFIER_CONNECT"
            nativeToJSHandlerModel.payload = "true"
            val webviewData = Gson().toJson(nativeToJSHandlerModel)
            RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", webviewData)
        }
        val logout = KrakenApplication.getRuntimeVars()["isRCtoMECLogout"]
        if (logout == true) {
            KrakenApplication.updateRuntimeVar("isRCtoMECLogout", false)

            val nativeToJSHandlerModel = NativeToJSHandlerModel()
            nativeToJSHandlerModel.key = "RC_LOGOUT"
            nativeToJSHandlerModel.payload = "true"
            val webviewData = Gson().toJson(nativeToJSHandlerModel)
            RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", webviewData)
        }
        switchActions()
        if (GameIdentifierBridge.isPCHandledGame() && !TextUtils.isEmpty(pokerExitCode)) {
            val nativeToJSHandlerModel = NativeToJSHandlerModel()
            nativeToJSHandlerModel.key = "PC_UNITY_EXIT_CODE"
            nativeToJSHandlerModel.payload = pokerExitCode
            val webviewData = Gson().toJson(nativeToJSHandlerModel)
            RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", webviewData)
        }
    }

    fun appSpecificSettings(window: Window, mContext: Context) {
        val attrs = window.attributes
        window.attributes = attrs
        // Makes the status bar fully transparent, so the window content shows behind it.
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun checkForAppUpdate(activity: AppCompatActivity) {
        // On API 26 and above, if the app may not request package installs, the saved update is
        // discarded and no installer starts. With no current activity the package check is
        // skipped, and the update may still launch.
        if (Build.VERSION.SDK_INT >= 26) {
            val pkgm = KrakenApplication.getCurrentActivity()?.packageManager
            if (pkgm != null && !pkgm.canRequestPackageInstalls()) {
                PreferenceManager.getInstance().saveUpdateDetails("")
                return
            }
        }

        val updateDetails = PreferenceManager.getInstance().getUpdateDetails()
        // Details are stored as JSON, for example {"targetVersion":"X","updatePath":"/p"}.
        // optString returns "" for a missing key, and the installer is launched for any target
        // other than the fixed one.
        if (!updateDetails.isNullOrEmpty()) {
            val details = JSONObject(updateDetails)
            val targetVersion =
                details.optString("targetVersion")
            val updatePath =
                details.optString("updatePath")

            if (targetVersion != "11000.82") {
                ApkInstaller.launchInstallerIntent(activity, updatePath)
            }
            // Cleared whether or not the installer started, so each saved update is acted on at
            // most once.
            PreferenceManager.getInstance().saveUpdateDetails("")
        }
    }

    fun showWebView(
        urlLink: String?,
        tokenHash: String?,
        activity: Activity
    ) {
        Logger.d(TAG,"showWebView")
        // The toast is the only action. When connected, the call has no effect.
        if (!ConnectionStatusReceiver.isConnected()) {
            Toast.makeText(
                activity, "Oops! You seem to be disconnected. Kindly retry after sometime",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun switchActions() {
        val rc2mecSwitch = KrakenApplication.getRuntimeVars()["isRCToMECSwitch"]
        // Each flag is reset before its message is sent, so one true value produces one message,
        // with the payload "true".
        if (rc2mecSwitch == true) {
            KrakenApplication.updateRuntimeVar("isRCToMECSwitch", false)
            val nativeToJSHandlerModel = NativeToJSHandlerModel()
            nativeToJSHandlerModel.key = "NOTIFIER_CONNECT"
            nativeToJSHandlerModel.payload = "true"
            val webviewData = Gson().toJson(nativeToJSHandlerModel)
            RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", webviewData)
        }
        val logout = KrakenApplication.getRuntimeVars()["isRCtoMECLogout"]
        if (logout == true) {
            KrakenApplication.updateRuntimeVar("isRCtoMECLogout", false)
            val nativeToJSHandlerModel = NativeToJSHandlerModel()
            nativeToJSHandlerModel.key = "RC_LOGOUT"
            nativeToJSHandlerModel.payload = "true"
            val webviewData = Gson().toJson(nativeToJSHandlerModel)
            RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", webviewData)
        }
    }
    fun checkGooglePlayAppUpdate() {
        Logger.d(TAG,"checkGooglePlayAppUpdate")
        // Uses the root view of the stored activity's window. The object created here is what the
        // result and destroy forwards above call into.
        val view =activity.window.decorView.rootView
        inAppUpdate = InAppUpdatePoker(activity, view, false, "splash")
    }

}
