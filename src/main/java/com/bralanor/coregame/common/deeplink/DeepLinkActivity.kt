/*
 * Entry activity that receives launching intents and either routes a deep link through two shared
 * handler chains or just opens the app. onCreate first checks that the splash drawables exist for
 * the device density. If they don't, it sends the user to the store and ends the process.
 * Otherwise it creates the attribution controller and listener, and clears and refills the
 * processors of DefaultDLAttributionHandler and DefaultDeepLinkHandler. It also starts attribution
 * init on an IO coroutine. onStart then runs the first-launch shared login and calls launchApp
 * when the intent has no data, or handleDeepLinkAttribution with the URI. handleDeeplink is the
 * second, game-level stage, reached through DeeplinkCallbackListener; every path ends by finishing
 * this activity.
 */
package com.bralanor.coregame.common.deeplink

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.attribution.DeepLinkAttributionListener
import com.bralanor.coregame.common.deeplink.handler.DefaultDLAttributionHandler
import com.bralanor.coregame.common.deeplink.handler.DefaultDeepLinkHandler
import com.bralanor.coregame.common.deeplink.listener.DeeplinkCallbackListener
import com.bralanor.coregame.common.deeplink.processor.dlProcessor.LudoRemixDeepLinkProcessor
import com.bralanor.coregame.common.deeplink.processor.dlProcessor.My11CircleDeepLinkProcessor
import com.bralanor.coregame.common.deeplink.processor.dlProcessor.PokerCircleDeepLinkProcessor
import com.bralanor.coregame.common.deeplink.processor.dlProcessor.RummyCircleDeepLinkProcessor
import com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor.AppsFlyerUriProcessor
import com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor.PlayGamesUriProcessor
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.sharedlogin.controller.SharedLoginController
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.google.firebase.perf.FirebasePerformance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class DeepLinkActivity : AppCompatActivity(), DeeplinkCallbackListener {
    // Usage : DeepLinkActivity(1) use for handling deeplinks, (2) on create of activity call appsflyer utility init
    private val TAG = "DeepLinkActivity"

    /**
     * Plain scope on the IO dispatcher, not bound to the activity lifecycle, so attribution init
     * launched on it keeps running after this activity finishes.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Assigned in onCreate before initializeAppsFlyer reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appsFlyerUtilityController: AttributionController
    private lateinit var dlAttributionListener: AttributionListener

    /**
     * Only for primary RC flavors, and only when a Play Store build's launch intent is found: it
     * hands the launch over to that app, and otherwise does nothing.
     */
    private fun checkForApkPsMigration() {
        Logger.e(TAG, "checkForApkPsMigration :: Checking for Apk Migration. Current Flavor is :: rc_playstore")
        if (FlavorManager.isRCPrimaryFlavor()) {
            val psIntent = NativeUtil.getRummyPsIntent(KrakenApplication.applicationContext)
            if (psIntent != null) {
                Logger.e(TAG, "checkForApkPsMigration :: PS App is Available? :: $psIntent")
                /*
                Passing intent flags
                1 - Intent.FLAG_ACTIVITY_NEW_TASK - To start a new task (As this app started from non PS app, started task must be different in order to avoid task losing)
                2 - Intent.FLAG_ACTIVITY_CLEAR_TASK - Clears the existing task before the new activity is started
                 */
                psIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // Forwards the incoming extras so the other app receives the same launch payload.
                intent.extras?.let { psIntent.putExtras(it) }
                startActivity(psIntent)
                // Finishes and also removes this task, so the other app's new task is the one left
                // for the user.
                finishAndRemoveTask()
                Logger.e(TAG, "checkForApkPsMigration :: PS App launched from Non-PS app...")
            }
        }
    }

    /**
     * Null when the app is launched without a data URI, which onStart treats as a plain app
     * launch.
     */
    override fun getDeepLinkUriFromIntent(): Uri? {
        return intent.data
    }

    private fun getIntentAction(): String? {
        return intent.action
    }

    /**
     * Inside apply, this is the handler, so this@DeepLinkActivity is needed to pass the activity
     * as each processor's callback listener.
     */
    private fun initDeeplinkAttributionProcessors() {
        // appsflyer attribution handling for our own deeplinks.
        DefaultDLAttributionHandler.apply {
            addProcessor(AppsFlyerUriProcessor(applicationContext, this@DeepLinkActivity))

            //play games uri
            addProcessor(PlayGamesUriProcessor(applicationContext, this@DeepLinkActivity))
        }
    }

    /**
     * Builds the game-level processor list: Poker or Ludo (Poker wins if both flags are set), then
     * My11Circle always, then RummyCircle unless the build is MEC-only. Example: a poker build
     * that isn't MEC-only ends with Poker, My11Circle and RummyCircle.
     */
    private fun initDeeplinkProcessors() {
        DefaultDeepLinkHandler.run {
            removeAllProcessors()

            //Initiating Deeplink Processor
            if (KrakenApplication.isPokerBuild) {
                addProcessor(PokerCircleDeepLinkProcessor())
            } else if (KrakenApplication.isLudoBuild) {
                addProcessor(LudoRemixDeepLinkProcessor())
            }
            addProcessor(My11CircleDeepLinkProcessor())
            if (!BuildConfig.IS_MEC_ONLY_APP) {
                addProcessor(RummyCircleDeepLinkProcessor())
            }
        }
    }

    /**
     * Reads IS_FIRST_LAUNCH from the sprefLoggedInOnce store (default true), runs
     * SharedLoginController once, then stores false so later starts skip it.
     */
    private fun initSharedLoginFlow() {
        val trace = FirebasePerformance.startTrace("DL_initSharedLoginFlow")
        lifecycleScope.launch {
            val isFirstLaunch = PreferenceManager.getInstance()
                .getBoolean(KrakenApplication.applicationContext, "sprefLoggedInOnce", "IS_FIRST_LAUNCH", true)
            if (true == isFirstLaunch) {
                Logger.d(TAG, "initSharedLoginFlow")
                val sharedLoginController = SharedLoginController(intent)
                sharedLoginController.init()
                PreferenceManager.getInstance()
                    .setBoolean(KrakenApplication.applicationContext, "sprefLoggedInOnce", "IS_FIRST_LAUNCH", false)
            }
        }
        // Stops right after the coroutine is launched, so the trace covers only scheduling, not
        // the login work itself.
        trace.stop()
    }

    /**
     * Sends user id (as a string), session id and two false flags to the attribution controller,
     * with dlAttributionListener to receive results; the trace stops once the IO coroutine is
     * launched.
     */
    private fun initializeAppsFlyer() {
        val trace = FirebasePerformance.startTrace("DL_initializeAppsFlyer")
        coroutineScope.launch {
            appsFlyerUtilityController.initializeAttribution(JSONObject().apply {
                put("user_id", PreferenceManager.getInstance(applicationContext).userId.toString())
                put(
                    "session_id",
                    PreferenceManager.getInstance(applicationContext).ssid
                )
                put("is_reverie_flavor", false)
                put("is_debug_enabled", false)
            }, dlAttributionListener, null)
        }
        trace.stop()
    }

    /**
     * Returns false if pre_splash_background can't be loaded for the current densityDpi, or, for
     * MEC flavors, if pre_splash_anim_1 can't; a thrown exception also counts as missing.
     */
    private fun isThemeResourcesAvailable(): Boolean {
        try {
            if (resources.getDrawableForDensity( R.drawable.pre_splash_background, resources.displayMetrics.densityDpi, null) == null
                || (FlavorManager.isAnyMECFlavor() && resources.getDrawableForDensity(R.drawable.pre_splash_anim_1, resources.displayMetrics.densityDpi, null) == null)) {
                Logger.e(TAG, "onCreate :: App density not supported...")
                return false
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            Logger.e(TAG, "onCreate :: App density not supported...")
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "onCreate Exception:: App density not supported...")
            return false
        }
        return true
    }

    /**
     * True only on OEM-store or RC lite builds, and only until the attribution-received flag has
     * been saved once.
     */
    private fun shouldCheckForAppsflyerAttribution(): Boolean = (OEMUtils.isOemStore() || NativeUtil.isRCLiteFlavour()) && PreferenceManager.getInstance(this).isAppsflyerAttributionRecievedOnce.not()

    /**
     * Logs a discarded-link event with fixed labels, the full URI, the invocation source and the
     * campaign info, which may be null.
     */
    private fun trackDeepLinkDiscardEvent(uri: Uri, campaignInfo: String?, sourceOfInvocation: String?) {
        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "action_failed",
            "deepLinking/deepLinkDiscarded",
            "",
            "deepLink url missing",
            "INCORRECT_DEEPLINK_HOST",
            uri.toString(),
            sourceOfInvocation,
            campaignInfo
        )
    }

    override fun finishActivity() {
        finish()
    }

    override fun getDeepLinkIntent(): Intent {
        return intent
    }

    /**
     * First stage, called from onStart. It stores the launch extras in DeepLinkRepository before
     * handling, so processors can read them. If no attribution processor claims the URI, it logs a
     * discard and opens the app normally; otherwise it only finishes.
     */
    override fun handleDeepLinkAttribution(deepLinkUri: Uri, campaignInfo: String?) {
        Logger.d(TAG, "handleDeeplinkUri: $deepLinkUri")

        // Extras default to EXTERNAL, empty strings or false when absent, so the repository never
        // receives null.
        val sourceOfInvocation = intent.getStringExtra("dl_source_of_invocation") ?: "EXTERNAL"
        DeepLinkRepository.setDlSource(sourceOfInvocation)
        DeepLinkRepository.setDlAaid(intent.getStringExtra("pn_aaid") ?: "")
        DeepLinkRepository.setDlGameId(intent.getStringExtra("pn_gameId") ?: "")
        DeepLinkRepository.setTimerType(intent.getStringExtra("pn_timer_type") ?: "")
        DeepLinkRepository.setMoveTime(intent.getStringExtra("pn_move_time") ?: "")
        DeepLinkRepository.setIgnoreGameState(intent.getBooleanExtra("dl_ignore_game_state", false))

        val handled = DefaultDLAttributionHandler.handle(deepLinkUri)
        if (!handled) {
            Logger.d(TAG, "no deeplink uri handler")
            trackDeepLinkDiscardEvent(deepLinkUri, campaignInfo, sourceOfInvocation)
            launchApp()
        } else {
            finish()
        }
    }

    /**
     * Second stage, called back by attribution processors. It stores only the source and the
     * ignore-game-state flag; the pn_ extras stay as the first stage set them. The trace is
     * stopped separately in each branch, after launchApp or finish.
     */
    override fun handleDeeplink(deepLinkUri: Uri, campaignInfo: String?) {
        val trace = FirebasePerformance.startTrace("DL_handleDeeplink")
        Logger.d(TAG, "handleDeeplink")
        val sourceOfInvocation = intent.getStringExtra("dl_source_of_invocation") ?: "EXTERNAL"
        val ignoreGameState = intent.getBooleanExtra("dl_ignore_game_state", false)
        DeepLinkRepository.setDlSource(sourceOfInvocation)
        DeepLinkRepository.setIgnoreGameState(ignoreGameState)
        val handled = DefaultDeepLinkHandler.handle(deepLinkUri)
        if (handled.not()) {
            Logger.d(TAG, "No Processor to handle $deepLinkUri DeepLink...")
            // Without a campaign info, the campaign_info query parameter of the link is reported
            // instead. It may be null when the link has no such parameter.
            if (campaignInfo == null) trackDeepLinkDiscardEvent(
                deepLinkUri,
                NativeUtil.getUriQueryParameter(deepLinkUri, "campaign_info"),
                sourceOfInvocation
            )
            else trackDeepLinkDiscardEvent(
                deepLinkUri,
                campaignInfo,
                sourceOfInvocation
            )
            launchApp()
            trace.stop()
        } else {
            finish()
            trace.stop()
        }
    }

    /**
     * Opens a launcher screen only when no app activities are tracked and no rummy game runs: RN
     * screen for MEC, poker or ludo builds, else the placeholder activity. A rummy game in PiP is
     * brought to full screen instead. Example: with two tracked activities and no PiP, nothing is
     * launched and the activity just finishes, leaving the existing task in front.
     */
    override fun launchApp() {
        if (KrakenApplication.activityStack.size < 1 && !NativeUtil.isRummyGameRunning()) {
            if (KrakenApplication.isMECBuild || KrakenApplication.isPokerBuild || KrakenApplication.isLudoBuild) {
                val rnIntent = DynamicFeatureCommunicator.getRNIntent()
                // Copies all extras of the incoming intent into the RN launch intent.
                rnIntent.putExtras(intent)
                startActivity(rnIntent)
            } else {
                NativeUtil.apply {
                    trackSplashLoadPerformance("splash_load_started")
                    launchPlaceholderActivity(
                        this@DeepLinkActivity,
                        intent.extras
                    )
                }
            }
        } else if (NativeUtil.isRummyGameRunningInPiPMode()) {
            // A fresh Bundle is used when the intent has no extras, so the fullscreen flag can
            // still be added.
            NativeUtil.launchUnityActivity(this, (intent.extras ?: Bundle()).apply {
                putBoolean("pip_to_fullscreen_on_app_icon_clicked", true)
            })
        }

        //finally  once redirect is done, we finish the deeplink activity...
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val deeplinkCreate = FirebasePerformance.startTrace("DL_onCreate")
        NativeUtil.apply {
            trackDlCreateToDestroyTrace("TRACE_START")
        }

        //checking  for theme resources
        if(isThemeResourcesAvailable().not()) {
            CrashlyticsUtility.logException(Exception("App Not Supported. Please download from PlayStore"))
            Logger.d(TAG, "theme res not available")
            Toast.makeText(KrakenApplication.applicationContext, "App Not Supported. Please download from PlayStore.", Toast.LENGTH_SHORT).show()
            NativeUtil.redirectUserToPlayStore(packageName)
            finishAffinity()

            // Ends the process, so super.onCreate below is never reached when the resources are
            // missing.
            System.exit(0)
        }
        super.onCreate(savedInstanceState)

        //register on deeplink listener for appsflyer or any other attribution providers in future
        appsFlyerUtilityController = AttributionProviderFactory.createInstance(this, "appsflyer")
        // Wraps this activity as the callback target for attribution results.
        dlAttributionListener = DeepLinkAttributionListener(this)
        AttributionProviderFactory.createInstance(KrakenApplication.applicationContext, "nae")
        // Both handlers are shared, so processors registered by an earlier instance, with its old
        // activity reference, are dropped before this instance registers its own.
        DefaultDeepLinkHandler.clearAllProcessors()
        DefaultDLAttributionHandler.clearAllAttributionProcessors()
        initDeeplinkAttributionProcessors()
        initDeeplinkProcessors()
        // Must come after the two assignments above, since it reads both lateinit fields.
        initializeAppsFlyer()

        deeplinkCreate.stop()
    }

    override fun onDestroy() {
        val trace = FirebasePerformance.startTrace("DL_onDestroy")
        super.onDestroy()
        // Ends the create-to-destroy trace started in onCreate.
        NativeUtil.trackDlCreateToDestroyTrace("TRACE_END")

        trace.stop()

    }

    override fun onStart() {
        val trace = FirebasePerformance.startTrace("DL_onStart")
        super.onStart()

        // Runs on every start; the stored first-launch flag limits the login work to one run.
        initSharedLoginFlow()

        val deepLinkUri: Uri? = getDeepLinkUriFromIntent()

        Logger.i(TAG, "onStart :: Deeplink URI :: $deepLinkUri")
        if (deepLinkUri == null) {
            Logger.d(TAG, "onStart:: deepLinkUri == null")
            // record when waiting for appsflyer attribution started
            if (shouldCheckForAppsflyerAttribution()) KrakenApplication.updateRuntimeVar("appsFlyerAttributionInitStartTS", System.currentTimeMillis())

            // With no URI there is nothing to route, so the app opens directly; the timestamp
            // above is recorded only when attribution is still awaited.
            launchApp()
        } else {
            // The campaign_info query parameter, null when absent, travels with the URI for
            // discard reporting.
            handleDeepLinkAttribution(
                deepLinkUri,
                NativeUtil.getUriQueryParameter(deepLinkUri, "campaign_info")
            )
        }
        trace.stop()
    }
}
