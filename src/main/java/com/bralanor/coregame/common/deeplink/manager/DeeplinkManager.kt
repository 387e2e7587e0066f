/*
 * Routes an incoming deep-link intent either to a handler that accepts it or, failing that, to a
 * plain app launch, and then closes the handler activity. initialize must run first: it stores the
 * intent and activity that every later method reads. initDLSdk then registers, only once, the
 * attribution and deep-link processor chains and starts AppsFlyer. startDLHandling sends the URI
 * to the attribution chain, whose processors get this object as their callback listener. When a
 * chain rejects the URI, a discard event is tracked and launchApp runs.
 */
package com.bralanor.coregame.common.deeplink.manager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.attribution.DeepLinkAttributionListener
import com.bralanor.coregame.common.deeplink.handler.DeeplinkHandlerActivity
import com.bralanor.coregame.common.deeplink.handler.DefaultDLAttributionHandler
import com.bralanor.coregame.common.deeplink.handler.DefaultDeepLinkHandler
import com.bralanor.coregame.common.deeplink.listener.DeeplinkCallbackListener
import com.bralanor.coregame.common.deeplink.processor.dlProcessor.My11CircleDeepLinkProcessor
import com.bralanor.coregame.common.deeplink.processor.dlProcessor.PokerCircleDeepLinkProcessor
import com.bralanor.coregame.common.deeplink.processor.dlProcessor.RummyCircleDeepLinkProcessor
import com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor.AppsFlyerUriProcessor
import com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor.PlayGamesUriProcessor
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.log.Logger

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

object DeeplinkManager: DeeplinkCallbackListener {

    const val TAG = "DeeplinkManager"
    /**
     * Target of every launch; null after finishDLActivity, so later launch calls do nothing.
     */
    private var deeplinkHandlerActivity: DeeplinkHandlerActivity? = null
    /**
     * Set by initialize; when null, every extra read falls back to its default, such as
     * "EXTERNAL".
     */
    private var dlIntent: Intent? = null
    /**
     * Assigned only inside initDLSdk; initializeAppsFlyer reads it, so it needs that setup first.
     */
    private lateinit var appsFlyerUtilityController: AttributionController
    private lateinit var dlAttributionListener: AttributionListener

    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * compareAndSet lets exactly one caller run the setup, even across threads.
     */
    private val isInitialized: AtomicBoolean = AtomicBoolean(false)

    override fun getDeepLinkUriFromIntent(): Uri? {
        return dlIntent?.data
    }

    override fun getDeepLinkIntent(): Intent? {
        return dlIntent
    }

    override fun finishActivity() {
        finishDLActivity()
    }

    /**
     * A null URI means an app launch with no link; otherwise the campaign_info query parameter
     * goes along to the attribution chain.
     */
    fun startDLHandling() {
        val deepLinkUri = getDeepLinkUriFromIntent()
        Logger.i(TAG, "onStart :: Deeplink URI :: $deepLinkUri")
        if (deepLinkUri == null) {
            Logger.d(TAG, "onStart:: deepLinkUri == null")
            if (shouldCheckForAppsflyerAttribution()) {
                // Stores a start time only while an AppsFlyer attribution is still awaited; see
                // shouldCheckForAppsflyerAttribution.
                KrakenApplication.updateRuntimeVar("appsFlyerAttributionInitStartTS", System.currentTimeMillis())
            }
            launchApp()
        } else {
            handleDeepLinkAttribution(deepLinkUri, NativeUtil.getUriQueryParameter(deepLinkUri, "campaign_info"))
        }
    }

    /**
     * With no activity, the AppsFlyer controller is built from the application context.
     */
    fun initDLSdk(activity: Activity? = null) {
        Logger.d(TAG, "activity = $activity and isInitialized = ${isInitialized.get()}")
        // Later calls skip everything, even when they pass a different activity.
        if (isInitialized.compareAndSet(false, true)) {
            Logger.d(TAG, "start initDLSdk")
            appsFlyerUtilityController = AttributionProviderFactory.createInstance(activity
                ?: KrakenApplication.applicationContext, "appsflyer")
            dlAttributionListener = DeepLinkAttributionListener(this)
            // Also sets up the NAE attribution provider
            AttributionProviderFactory.createInstance(KrakenApplication.applicationContext, "nae")
            // Both chains are emptied before registering, so no processors carry over;
            // registration precedes initializeAppsFlyer.
            DefaultDeepLinkHandler.clearAllProcessors()
            DefaultDLAttributionHandler.clearAllAttributionProcessors()
            initDeeplinkAttributionProcessors()
            initDeeplinkProcessors()
            initializeAppsFlyer()
        }
    }

    private fun initializeAppsFlyer() {
        Logger.d(TAG, "initializeAppsFlyer")
        // Runs on the Default dispatcher, so preferences are read off the caller's thread; it
        // needs the controller and listener assigned just above.
        coroutineScope.launch {
            Logger.d(TAG, "initializeAppsFlyer coroutineScope")
            val jsonData = JSONObject()
            jsonData.put("user_id", PreferenceManager.getInstance(KrakenApplication.applicationContext).userId.toString())
            jsonData.put("session_id", PreferenceManager.getInstance(KrakenApplication.applicationContext).ssid)
            jsonData.put("is_reverie_flavor", false)
            jsonData.put("is_debug_enabled", false)
            appsFlyerUtilityController.initializeAttribution(jsonData, dlAttributionListener, null)
        }
    }

    /**
     * Registration order depends on build: a poker build that is not MEC-only adds Poker,
     * My11Circle, Rummy; an MEC-only non-poker build adds only My11Circle.
     */
    private fun initDeeplinkProcessors() {
        with(DefaultDeepLinkHandler) {
            removeAllProcessors()
            if (KrakenApplication.isPokerBuild)
                addProcessor(PokerCircleDeepLinkProcessor())
            addProcessor(My11CircleDeepLinkProcessor())
            if(!BuildConfig.IS_MEC_ONLY_APP)
                addProcessor(RummyCircleDeepLinkProcessor())
        }
    }

    /**
     * Both processors get this object as their callback, so they can call back into
     * handleDeeplink, launchApp or finishActivity.
     */
    private fun initDeeplinkAttributionProcessors() {
        with(DefaultDLAttributionHandler) {
            addProcessor(AppsFlyerUriProcessor(KrakenApplication.applicationContext, this@DeeplinkManager))
            addProcessor(PlayGamesUriProcessor(KrakenApplication.applicationContext, this@DeeplinkManager))
        }
    }

    /**
     * Replaces any earlier intent and activity; call before startDLHandling.
     */
    fun initialize(dlHandlerActivity: DeeplinkHandlerActivity, intent: Intent) {
        Logger.d(TAG, "initialize")
        this.dlIntent = intent
        this.deeplinkHandlerActivity = dlHandlerActivity
    }

    /**
     * Clearing the reference makes repeat calls harmless, as when launchApp and a handler both
     * finish.
     */
    private fun finishDLActivity() {
        deeplinkHandlerActivity?.finishDLHandlerActivity()
        deeplinkHandlerActivity = null
    }

    override fun handleDeeplink(deepLinkUri: Uri, campaignInfo: String?) {
        try {
            Logger.d(TAG, "handleDeeplink")
            // Missing extras default to "EXTERNAL" and false, and these values go into
            // DeepLinkRepository before any processor runs.
            val dlSource = dlIntent?.getStringExtra("dl_source_of_invocation") ?: "EXTERNAL"
            val dlIgnoreGameState = dlIntent?.getBooleanExtra("dl_ignore_game_state", false) ?: false
            DeepLinkRepository.dlSource = dlSource
            DeepLinkRepository.ignoreGameState = dlIgnoreGameState

            // A false result means no registered processor accepted the URI.
            if (!DefaultDeepLinkHandler.handle(deepLinkUri)) {
                Logger.d(TAG, "No Processor to handle $deepLinkUri DeepLink...")
                // A null campaignInfo falls back to the URI's own campaign_info parameter, which
                // may also be null.
                if (campaignInfo == null) {
                    val campaignInfoParams = NativeUtil.getUriQueryParameter(deepLinkUri,"campaign_info")
                    trackDeepLinkDiscardEvent(deepLinkUri, campaignInfoParams, dlSource)
                } else trackDeepLinkDiscardEvent(deepLinkUri, campaignInfo, dlSource)
                // launchApp already finishes the activity, so this second call finds a null
                // reference and does nothing.
                launchApp()
                finishDLActivity()
            } else {
                finishDLActivity()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finishDLActivity()
        }
    }

    override fun handleDeepLinkAttribution(deepLinkUri: Uri, campaignInfo: String?) {
        try {
            Logger.d(TAG, "handleDeeplinkUri: $deepLinkUri")
            val dlSource = dlIntent?.getStringExtra("dl_source_of_invocation") ?: "EXTERNAL"
            // Push-notification extras default to empty strings so the repository setters always
            // get a value.
            val dlAaid = dlIntent?.getStringExtra("pn_aaid") ?: ""
            val dlGameId = dlIntent?.getStringExtra("pn_gameId") ?: ""
            val dlTimerType = dlIntent?.getStringExtra("pn_timer_type") ?: ""
            val dlMoveTime = dlIntent?.getStringExtra("pn_move_time") ?: ""
            val dlIgnoreGameState = dlIntent?.getBooleanExtra("dl_ignore_game_state", false) ?: false
            DeepLinkRepository.dlSource = dlSource
            DeepLinkRepository.setDlAaid(dlAaid)
            DeepLinkRepository.setDlGameId(dlGameId)
            DeepLinkRepository.setTimerType(dlTimerType)
            DeepLinkRepository.setMoveTime(dlMoveTime)
            DeepLinkRepository.ignoreGameState = dlIgnoreGameState

            // Unlike handleDeeplink, campaignInfo is tracked exactly as passed, even when null.
            if (!DefaultDLAttributionHandler.handle(deepLinkUri)) {
                Logger.d(TAG, "no deeplink uri handler")
                trackDeepLinkDiscardEvent(deepLinkUri, campaignInfo, dlSource)
                launchApp()
                finishDLActivity()
            } else {
                finishDLActivity()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finishDLActivity()
        }
    }

    override fun launchApp() {
        try {
            // A fresh launch happens only when the activity stack is empty and no rummy game runs.
            // MEC, Poker and Ludo builds open the RN intent with the link extras copied in; other
            // builds log splash start and open the placeholder screen.
            if (KrakenApplication.activityStack.size < 1 && !NativeUtil.isRummyGameRunning()) {
                if (KrakenApplication.isMECBuild || KrakenApplication.isPokerBuild || KrakenApplication.isLudoBuild) {
                    val intent = DynamicFeatureCommunicator.getRNIntent().apply {
                        dlIntent?.let { putExtras(it) }
                    }
                    deeplinkHandlerActivity?.launchIntent(intent)
                } else {
                    NativeUtil.trackSplashLoadPerformance("splash_load_started")
                    launchRC(dlIntent?.extras)
                }
            } else {
                // If the app is already running, only a rummy game in picture-in-picture mode
                // triggers a launch, bringing Unity back to full screen; otherwise nothing opens.
                if (NativeUtil.isRummyGameRunningInPiPMode()) {
                    // When the intent has no extras, a new Bundle carries the fullscreen flag
                    // alone.
                    val bundle = dlIntent?.extras ?: Bundle()
                    bundle.putBoolean("pip_to_fullscreen_on_app_icon_clicked", true)
                    launchUnity(bundle)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Outside the try block, so the activity closes even if a launch throws.
        finishDLActivity()
    }

    private fun shouldCheckForAppsflyerAttribution(): Boolean {
        // True only for an OEM-store or lite-flavour install that has not yet received an
        // AppsFlyer attribution.
        return (OEMUtils.isOemStore() || NativeUtil.isRCLiteFlavour()) && !PreferenceManager.getInstance(KrakenApplication.applicationContext).isAppsflyerAttributionRecievedOnce
    }

    private fun launchRC(extras: Bundle? = null) {
        // Targets the activity by explicit package and class name instead of an action.
        val intent = Intent().setClassName(
            "com.bralanor.rummycircle.rummy",
            "com.bralanor.onboarding.placeholder.ui.PlaceholderActivity"
        )
        if (extras != null) {
            intent.putExtras(extras)
        }
        deeplinkHandlerActivity?.launchIntent(intent)
    }

    private fun launchUnity(extras: Bundle? = null) {
        val intent = Intent().setClassName(
            "com.bralanor.rummycircle.rummy",
            "com.bralanor.dynamicrc.unitymodule.ui.UnityActivity"
        )
        if (extras != null) {
            intent.putExtras(extras)
        }
        // REORDER_TO_FRONT moves an existing Unity activity to the top instead of starting a new
        // instance.
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        deeplinkHandlerActivity?.launchIntent(intent)
    }

    private fun trackDeepLinkDiscardEvent(deeplinkUri: Uri, campaignInfo: String?, source: String?) {
        // Every discard is logged under the same fixed event name, path and reason code; only the
        // URI, source and campaign info change.
        AnalyticsUtil.trackEventWithMetaData("clickStreamData",
            "action_failed", "deepLinking/deepLinkDiscarded",
            "", "deepLink url missing", "INCORRECT_DEEPLINK_HOST", deeplinkUri.toString(),
            source, campaignInfo)
    }
}
