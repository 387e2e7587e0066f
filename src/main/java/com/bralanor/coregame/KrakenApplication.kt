/*
 * Sets up the process-wide application object. In onCreate it gives WebView a separate data
 * directory per process, then starts the flavor setup, Firebase, the payment SDK, the cached
 * config, analytics and notifications, and finally registers the lifecycle callbacks. The
 * companion object holds static state shared across the app: the event bus, a map of runtime
 * variables, references to special activities, and activityStack, the live activities in creation
 * order. ActivityLifecycleCallbacks keeps that list and the webview and deep-link references
 * current, and flips appInBackground as activities start and stop. handleUrl reads activityStack
 * to decide whether an incoming link launches a fresh entry activity or is forwarded to the top
 * activity.
 */
package com.bralanor.coregame

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import androidx.multidex.MultiDexApplication
import com.cashfree.pg.api.CFPaymentGatewayService
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.DeepLinkActivity
import com.bralanor.coregame.common.deeplink.handler.DeeplinkHandlerActivity
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.AppLaunchDeepLinkData
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.receiver.TrackNotification
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.notification.NotificationUtils
import com.bralanor.coregame.common.utility.timer.TimerUtility
import com.bralanor.coregame.common.utility.zk.NativeZKConfig
import com.bralanor.coregame.unitymodule.AddCashPermissionActivity
import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgnotification.communication.PGNotificationEventHandler
import com.bralanor.pgnotification.configuration.CommonNotificationConfig
import com.bralanor.pgnotification.configuration.NotificationConfig
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.bralanor.pgwebview.ui.OverlayWebviewActivity
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The companion object keeps Activity references in static fields, which is what this lint
 * suppression covers.
 */
@SuppressLint("StaticFieldLeak")
class KrakenApplication : MultiDexApplication() {

    /**
     * Start-up work launched here runs off the main thread, and onCreate returns without waiting
     * for it, so Firebase, the payment SDK and the pending-notification check may finish after
     * onCreate ends.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * A single instance is registered in onCreate, and its activeActivities count lives on this
     * object.
     */
    private val activityLifecycleCallbacks = ActivityLifecycleCallbacks()

    companion object {
        const val TAG = "KrakenApplication"

        // One bus serves the whole process; the analytics and notification handlers are both given
        // this same instance.
        private val pgEventBus = PGEventBus()

        // JvmName on this property and the ones below gives Java callers getters such as
        // eventBusValue, so they don't clash with the explicit getX functions beside them, which
        // would otherwise compile to the same JVM signature.
        @get:JvmName("eventBusValue")
        val eventBus: PGEventBus
            get() = pgEventBus

        fun getEventBus(): PGEventBus = pgEventBus

        // Map to store Runtime Vars
        @get:JvmName("runtimeVarsValue")
        val runtimeVars: HashMap<String, Any> = HashMap()

        // Returns the live map, not a copy, so a write by any caller is seen by every reader;
        // onCreate stores channelId and the three analytics stream names in it.
        fun getRuntimeVars(): HashMap<String, Any> = runtimeVars

        // Holds activities in creation order; the lifecycle callbacks add and remove them, and
        // deep-link activities are kept out. handleUrl treats the last element as the top
        // activity.
        val activityStack = ArrayList<Activity>()
        // Computed once when the companion is initialized and reassignable afterwards, unlike
        // isMECBuild, isPokerBuild and isLudoBuild, whose getters ask FlavorManager on every read.
        @get:JvmName("isPlaystoreBuildValue") @set:JvmName("isPlaystoreBuildValue")
        var isPlaystoreBuild: Boolean = FlavorManager.isAnyPSBuild()

        fun isPlaystoreBuild(): Boolean = isPlaystoreBuild

        // The lifecycle callbacks set this to a fullscreen or overlay webview activity and clear
        // it only when none is left in activityStack.
        @get:JvmName("webviewActivityValue") @set:JvmName("webviewActivityValue")
        var webviewActivity: Activity? = null

        fun getWebviewActivity(): Activity? = webviewActivity

        // Tracked apart from activityStack: it is set when an activity whose class name contains
        // "DeepLinkActivity" is created and nulled when that activity is destroyed.
        @get:JvmName("deepLinkActivityValue") @set:JvmName("deepLinkActivityValue")
        var deepLinkActivity: Activity? = null

        fun getDeepLinkActivity(): Activity? = deepLinkActivity

        var ludoGTWebView: Activity? = null

        @get:JvmName("addCashPermissionActivityValue") @set:JvmName("addCashPermissionActivityValue")
        var addCashPermissionActivity: AddCashPermissionActivity? = null

        fun getAddCashPermissionActivity(): AddCashPermissionActivity? = addCashPermissionActivity

        var addCashPermission = false

        // Written only by the lifecycle callbacks: it becomes true when the count of started
        // activities drops to zero and false when it rises from zero.
        var appInBackground = false

        @get:JvmName("currentActivityValue") @set:JvmName("currentActivityValue")
        var currentActivity: Activity? = null

        fun getCurrentActivity(): Activity? = currentActivity

        // ActivityLifecycleCallbacks does not update currentActivity, so it changes only through
        // this setter or the property's own setter.
        fun setCurrentActivity(activity: Activity?) {
            currentActivity = activity
        }

        // Assigned as the first step of onCreate; reading it earlier through either accessor
        // throws UninitializedPropertyAccessException.
        lateinit var mAppContext: KrakenApplication

        fun getApplicationContext(): KrakenApplication {
            return mAppContext
        }

        @get:JvmName("applicationContextValue")
        val applicationContext: KrakenApplication
            get() = mAppContext

        // Removing first keeps the list free of duplicates and moves an activity already present
        // to the end, making it the top for handleUrl; removing an absent activity does nothing.
        fun addActivityInStack(activity: Activity) {
            removeActivityInStack(activity)
            activityStack.add(activity)
        }

        fun removeActivityInStack(activity: Activity) {
            activityStack.remove(activity)
        }

        // Overwrites any earlier value for the key; values are untyped, so readers cast them, as
        // initModules does with the analytics keys.
        fun updateRuntimeVar(key: String, value: Any) {
            runtimeVars[key] = value
        }

        fun isLogsEnabled(): Boolean {
            return BuildConfig.IS_LOGS_ENABLED
        }

        // Puts a fresh empty map under "userSessionVars" instead of emptying the old one, so code
        // still holding the old map keeps its entries.
        fun clearSessionVars() {
            updateRuntimeVar("userSessionVars", HashMap<String, Any>())
        }

        val isMECBuild: Boolean
            get() = FlavorManager.isAnyMECFlavor()

        fun isPokerBuild(): Boolean {
            return FlavorManager.isAnyPokerFlavor()
        }

        @get:JvmName("isPokerBuildValue")
        val isPokerBuild: Boolean
            get() = isPokerBuild()

        fun isLudoBuild(): Boolean {
            return FlavorManager.isAnyLudoFlavor()
        }

        @get:JvmName("isLudoBuildValue")
        val isLudoBuild: Boolean
            get() = isLudoBuild()

        // Matches the host exactly or as a dot-separated subdomain, ignoring case: for domain d,
        // the host "m." + d passes, while a host that merely ends in the letters of d without the
        // dot, or a URI with no host, fails.
        private fun isHostOfDomain(uri: Uri, domain: String): Boolean {
            val host = uri.host ?: return false
            return host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)
        }

        // With no tracked activity it starts a new entry activity carrying the link. Otherwise it
        // hands the link to the top activity, but only when that activity is a
        // DeeplinkHandlerActivity that accepts this URL and is running; in every other case the
        // link is dropped.
        fun handleUrl(inputUrl: Uri) {
            // The URL's host must be one of the two domains or a subdomain of one. URLs matching
            // neither domain are ignored.
            if (isHostOfDomain(inputUrl, "rummycircle.com") || isHostOfDomain(inputUrl, "my11circle.com")
            ) {
                // An empty stack means no tracked activity is alive, since deep-link activities
                // never enter it, so there is nothing to forward to and a new task is started.
                if (activityStack.size == 0) {
                    // RC flavors open the entry returned by getUnityIntent, and every other flavor
                    // opens the one from getRNIntent.
                    val intent = if (FlavorManager.isAnyRCFlavor()) {
                        DynamicFeatureCommunicator.getUnityIntent()
                    } else {
                        DynamicFeatureCommunicator.getRNIntent()
                    };
                    // Links on the first domain, and reset-password links on the second, travel as
                    // the intent's data URI; any other link on the second domain is wrapped as a
                    // JSON extra.
                    if (isHostOfDomain(inputUrl, "rummycircle.com")) {
                        intent.data = inputUrl
                    } else if (isHostOfDomain(inputUrl, "my11circle.com") && NativeUtil.isResetPasswordUrl(inputUrl.toString())) {
                        intent.data = inputUrl
                    } else {
                        // Example: a second-domain link that isn't a reset-password URL becomes an
                        // AppLaunchDeepLinkData with source "DL". Its payload's landingPageURL is
                        // the full link, and Gson serializes the whole object into the
                        // "deepLinkData" extra.
                        var deepLinkData = DeeplinkPayload()
                        deepLinkData.landingPageURL = inputUrl.toString()
                        val payload = AppLaunchDeepLinkData()
                        payload.source = "DL"
                        payload.payload = deepLinkData
                        intent.putExtra("deepLinkData", Gson().toJson(payload))

                    }
                    // Needed because the activity is started from the application context rather
                    // than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    getApplicationContext().startActivity(intent)
                } else {
                    // The last element is the most recently added activity that is still alive.
                    val topActivity = activityStack[activityStack.size - 1]
                    if (topActivity is DeeplinkHandlerActivity && topActivity.canHandleUrl(inputUrl) && topActivity.isRunning()) {
                        val comp = topActivity.getComponentName()
                        // Targets the top activity's own component, so the link goes to that same
                        // activity class instead of being resolved against other apps.
                        val intent = Intent()
                        intent.component = comp
                        intent.action = Intent.ACTION_VIEW
                        // setFlags replaces any flags, leaving only REORDER_TO_FRONT, so the
                        // existing instance is brought forward instead of a new one being stacked;
                        // the RN branch below adds SINGLE_TOP and CLEAR_TOP to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        if (isHostOfDomain(inputUrl, "rummycircle.com")) {
                            intent.data = inputUrl
                        } else if (isHostOfDomain(inputUrl, "my11circle.com") && NativeUtil.isResetPasswordUrl(inputUrl.toString())) {
                            intent.data = inputUrl
                        } else if (DynamicFeatureCommunicator.checkIfRNActivity(topActivity)) {
                            intent.putExtra(
                                "deepLinkData",
                                inputUrl.toString()
                            )
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }
                        topActivity.startActivity(intent)
                    }
                }
            }
        }

    }

    /**
     * Returns the shared companion list itself, so changes made through it affect handleUrl and
     * the lifecycle callbacks.
     */
    fun getActivityStack(): ArrayList<Activity> {
        return activityStack
    }

    private fun initCashfree() {
        // Payment SDK start-up runs on a background coroutine so it doesn't block onCreate;
        // failures are printed and reported to Crashlytics instead of propagating.
        coroutineScope.launch {
            try {
                CFPaymentGatewayService.initialize(this@KrakenApplication)
                FirebaseCrashlytics.getInstance()
                    .log("KrakenApplication::initCashfree:: Cashfree Initialized")
                Logger.d(TAG, "KrakenApplication::initCashfree:: Cashfree Initialized")
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }
    }


    /**
     * Must run after onCreate has stored "tpg_poker", "tpg_ludo" and "bot_events" in runtimeVars,
     * because a missing key makes the as String cast throw. Notification setup runs before
     * analytics.
     */
    private fun initModules() {
        initNotificationModule()
        // Maps each analytics stream name to its endpoint URL. The runtime vars hold their own
        // names, so the keys are the build flavor, "tpg_poker", "tpg_ludo" and "bot_events"; if
        // the flavor name equals one of the others, hashMapOf keeps the later pair.
        val tpgAnalyticsMap = hashMapOf(
            FlavorManager.getBuildFlavor() to UrlUtility.getAnalyticsUrlForBuildFlavor(),
            (runtimeVars["tpg_poker"] as String) to UrlUtility.getTpgAnalyticsPoker(),
            (runtimeVars["tpg_ludo"] as String) to UrlUtility.getTpgAnalyticsLudo(),
            (runtimeVars["bot_events"] as String) to UrlUtility.getBotAnalyticsUrl()
        )

        // Builds the default header JSON with the three keys present and empty values, and passes
        // it on as a string.
        val JSON_DEFAULT = JSONObject().apply {
            put("User-Agent", "")
            put("origin", "")
            put("geoLocState", "")
        }.toString()

        // Arguments are positional. The literal numbers and "BATCH" go to PGAnalyticsConfiguration
        // as they stand, along with the endpoint map, the default headers and the worker timeout
        // from NativeUtil.
        var pgAnalyticsConfiguration: PGAnalyticsConfiguration = PGAnalyticsConfiguration(
            2,
            15,
            "",
            5,
            "BATCH",
            tpgAnalyticsMap,
            JSON_DEFAULT,
            NativeUtil.getAnalyticsWorkerTimeout()
        )
        // The handler isn't stored here; it receives this application, the shared eventBus and the
        // logging switch from BuildConfig.
        PGAnalyticsEventHandler(
            this,
            pgAnalyticsConfiguration,
            eventBus,
            isLogsEnabled()
        )
    }


    /**
     * Builds one NotificationConfig per flavor group (RC, Poker, everything else) and starts
     * PGNotificationEventHandler with it. All three groups share the sender, channel id,
     * description, vibration, sound type, the DeepLinkActivity redirection and TrackNotification
     * tracking classes, and the shared-preference name and key for the token.
     */
    private fun initNotificationModule() {
        val fcmSender: String = "fcm"
        val channelId: String = "100"
        val channelDescription: String = "General notifications"
        // LongArray(2) holds two zeros.
        val vibration: LongArray = LongArray(2)
        val priority: Int = 0
        // Assigned only in the RC branch; the Poker and default branches declare their own local
        // of the same name, which shadows this one.
        lateinit var defaultNotificationConfig: NotificationConfig;
        // Only RC flavors emit an event when a token arrives and send the FCM token callback to the
        // Unity target. The Poker and default branches use the RN target.
        if (FlavorManager.isAnyRCFlavor()) {
            defaultNotificationConfig = NotificationConfig(
                notificationId = channelId,
                notificationChannelId = "RummyCircle",
                notificationChannelDesc = channelDescription,
                vibrationPattern = vibration,
                soundType = priority,
                smallIcon = R.drawable.rc_logo_transparent,
                largeIcon = R.drawable.ic_launcher,
                notificationTicker = "Message from RummyCircle.com",
                notificationSoundUri = null,
                iconColor = R.color.default_notification_icon_color
            )

            val redirectionProvider = DeepLinkActivity::class.java

            var trackingActivity = TrackNotification::class.java

            val unityConfig = CommonNotificationConfig(
                spNameForFcmId = "UnityActivity",
                spKeyForFcmId = "registration_id_2",
                emitEventOnReceiveToken = true,
                storeTokenInSharedPref = true
            )

            var notificationCallbackHandler: EventInfo = EventInfo(
                action = "FCM_TOKEN",
                to = "unity_native_callback"
            )
            PGNotificationEventHandler(
                fcmSender, defaultNotificationConfig, redirectionProvider, trackingActivity,
                this, unityConfig, notificationCallbackHandler, eventBus
            )
        } else if (FlavorManager.isAnyPokerFlavor()) {
            var defaultNotificationConfig = NotificationConfig(
                notificationId = channelId,
                notificationChannelId = "PokerCircle",
                notificationChannelDesc = channelDescription,
                vibrationPattern = vibration,
                soundType = priority,
                smallIcon = R.drawable.poker_circle_logo,
                largeIcon = R.drawable.poker_circle_logo,
                notificationTicker = "Message from PokerCircle.co.in",
                notificationSoundUri = null,
                iconColor = R.color.pokerIconColor
            )

            val redirectionProvider = DeepLinkActivity::class.java

            var trackingActivity = TrackNotification::class.java

            val unityConfig = CommonNotificationConfig(
                spNameForFcmId = "UnityActivity",
                spKeyForFcmId = "registration_id_2",
                emitEventOnReceiveToken = false,
                storeTokenInSharedPref = true
            )

            var notificationCallbackHandler: EventInfo = EventInfo(
                action = "FCM_TOKEN",
                to = "rn_native_callback"
            )
            PGNotificationEventHandler(
                fcmSender, defaultNotificationConfig, redirectionProvider, trackingActivity,
                this, unityConfig, notificationCallbackHandler, eventBus
            )
        } else {
            // Only this branch sets a notification sound, built as an android.resource URI from
            // the package name and the raw resource id.
            var defaultNotificationConfig = NotificationConfig(
                notificationId = channelId,
                notificationChannelId = "My11Circle",
                notificationChannelDesc = channelDescription,
                vibrationPattern = vibration,
                soundType = priority,
                smallIcon = R.drawable.reverie_logo_transparent,
                largeIcon = R.drawable.ic_reverie_launcher,
                notificationTicker = "Message from My11Circle.com",
                notificationSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ipl_notify),
                iconColor = R.color.default_notification_icon_color
            )

            val unityConfig = CommonNotificationConfig(
                spNameForFcmId = "UnityActivity",
                spKeyForFcmId = "registration_id_2",
                emitEventOnReceiveToken = false,
                storeTokenInSharedPref = true
            )

            var notificationCallbackHandler: EventInfo = EventInfo(
                action = "FCM_TOKEN",
                to = "rn_native_callback"
            )

            val redirectionProvider = DeepLinkActivity::class.java

            var trackingActivity = TrackNotification::class.java
            PGNotificationEventHandler(
                fcmSender, defaultNotificationConfig, redirectionProvider, trackingActivity,
                this, unityConfig, notificationCallbackHandler, eventBus
            )
        }
    }

    /**
     * Calls getInstance for its first-use effect and discards the result; it runs before
     * setConfigCacheData and the pending-notification check use PreferenceManager.
     */
    private fun initializeSharedPreference() {
        PreferenceManager.getInstance()
    }

    private fun setConfigCacheData() {
        Logger.d(TAG, "setConfigCacheData")
        try {
            // Reads the private preference file by this fixed name. Any exception during the reads
            // or the save is logged to Crashlytics and swallowed, so onCreate continues.
            val sharedPreferences = getSharedPreferences("com.rummycircle.xml", MODE_PRIVATE)
            // The native cache is preferred, with "configJsonCache" as the fallback. The boolean
            // tells saveNativeConfigFromCache which one it got. If both are blank, nothing is
            // loaded.
            val configCacheNew: String =
                sharedPreferences.getString("configJsonCacheNative", "") ?: ""
            if (configCacheNew.isNotBlank()) {
                Logger.d(TAG, "setConfigCacheData configCacheNew:: $configCacheNew")
                NativeZKConfig.saveNativeConfigFromCache(configCacheNew, true)
            } else {
                val configCache: String = sharedPreferences.getString("configJsonCache", "") ?: ""
                if (configCache.isNotBlank()) {
                    Logger.d(TAG, "setConfigCacheData configCache:: $configCache")
                    NativeZKConfig.saveNativeConfigFromCache(configCache, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * RC flavors get 3 and every other flavor gets 2003, stored as an Int under "channelId".
     */
    private fun updateChannelId() {
        if (FlavorManager.isAnyRCFlavor()) {
            updateRuntimeVar("channelId", 3)
        } else {
            updateRuntimeVar("channelId", 2003)
        }
    }

    /**
     * Installing SplitCompat right after the base context is attached lets the app use code and
     * resources from on-demand feature splits.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        SplitCompat.install(this)
    }

    /**
     * Order matters here: mAppContext comes first so getApplicationContext works below,
     * FlavorManager.initialize runs before anything queries the flavor, and the runtime vars are
     * set before initModules casts them.
     */
    override fun onCreate() {
        super.onCreate()
        mAppContext = this

        /*Issue :
        * Using WebView from more than one process - Android P+
        * */
        try {
            // From Android P, WebView used in more than one process needs a separate data
            // directory per process. Processes other than the main one, which is named after the
            // package, use their process name as the suffix, and it must be set before any WebView
            // is created in that process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val processName: String = Application.getProcessName()
                if (getPackageName() != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        FlavorManager.initialize()
        TimerUtility.setTimeStamp()

        // Firebase starts on the background scope, so onCreate does not wait for it before the
        // Crashlytics calls that follow.
        coroutineScope.launch { FirebaseApp.initializeApp(this@KrakenApplication) }
        CrashlyticsUtility.logError("${TAG}:: onCreate")

        updateChannelId()
        updateRuntimeVar("tpg_poker", "tpg_poker")
        updateRuntimeVar("tpg_ludo",  "tpg_ludo")
        updateRuntimeVar("bot_events",  "bot_events")

        initializeSharedPreference()
        initCashfree()
        Logger.d(TAG, "setConfigCacheData start");
        setConfigCacheData()
        Logger.d(TAG, "setConfigCacheData end");
        initModules()
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        // Clears a leftover local notification at start-up when the default local notification is
        // still shown or the stored status says one is pending.
        coroutineScope.launch {
            if (NotificationUtils.isNotificationActive(
                    this@KrakenApplication,
                    Constants.AttributionConstants.DEFAULT_LOCAL_NOTIFICATION_ID
                ) || PreferenceManager.getInstance().getLocalNotificationStatus()
            ) {
                Logger.e(TAG, "onCreate :: Got pending Local notification. Clearing it....")
                NotificationUtils.clearPendingLocalNotification()
            }
        }

        CrashlyticsUtility.logError("$TAG :: onCreate Ended...")
    }

    /**
     * Only logs; nothing is released here.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        Logger.e(TAG, "onLowMemory :: Memory is Low in Kraken Application Called ...")
        CrashlyticsUtility.logError("onLow Memory Called on Kraken Application...")
    }

    /**
     * Keeps the companion's activityStack, webviewActivity, deepLinkActivity and appInBackground
     * in step with the platform lifecycle; most callbacks only log to Logger and Crashlytics.
     */
    class ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        /**
         * Matches by class-name substring, so any activity whose class name contains that text
         * counts, whatever its type.
         */
        private fun isDeepLinkActivity(activity: Activity): Boolean {
            return activity.componentName.className.contains("DeepLinkActivity")
        }

        /**
         * Counts started activities that have not yet stopped. Example: A starts (0 to 1,
         * foreground), B starts (2), A stops (1), B stops (0, background).
         */
        var activeActivities: Int = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            FirebaseCrashlytics.getInstance()
                .log("onActivityCreated:: ${activity.javaClass.simpleName}")
            Logger.d(TAG, "onActivityCreated:: ${activity.javaClass.simpleName}")
            // Deep-link activities return before reaching activityStack, so handleUrl never sees
            // one as the top.
            if (isDeepLinkActivity(activity)) {
                deepLinkActivity = activity
                return
            }
            if (activity is FullscreenWebviewActivity || activity is OverlayWebviewActivity) {
                Logger.d(TAG, "webviewActivity")
                webviewActivity = activity
            }
            // Added directly rather than through addActivityInStack, so the list stays in creation
            // order.
            activityStack.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            Logger.d(TAG, "onActivityStarted:: ${activity.javaClass.simpleName}")
            FirebaseCrashlytics.getInstance()
                .log("onActivityStarted:: ${activity.javaClass.simpleName}")
            // Only the step from 0 to 1 reports the app returning to the foreground; later starts
            // just count.
            if (activeActivities == 0) {
                appInBackground = false
                NativeUtil.handleTimerOnAppStateChanged(appInBackground)
            }
            activeActivities++
        }

        override fun onActivityResumed(activity: Activity) {
            FirebaseCrashlytics.getInstance()
                .log("onActivityResumed:: ${activity.javaClass.simpleName}")

            Logger.d(TAG, "onActivityResumed:: ${activity.javaClass.simpleName}")
        }

        override fun onActivityPaused(activity: Activity) {
            FirebaseCrashlytics.getInstance()
                .log("onActivityPaused:: ${activity.javaClass.simpleName}")

            Logger.d(TAG, "onActivityPaused:: ${activity.javaClass.simpleName}")
        }

        override fun onActivityStopped(activity: Activity) {
            Logger.d(TAG, "onActivityStopped:: ${activity.javaClass.simpleName}")
            FirebaseCrashlytics.getInstance()
                .log("onActivityStopped:: ${activity.javaClass.simpleName}")
            // Only reaching zero reports the background state; a stop while another activity is
            // still started does not.
            activeActivities--
            if (activeActivities == 0) {
                appInBackground = true
                NativeUtil.handleTimerOnAppStateChanged(appInBackground)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            Logger.d(TAG, "onActivitySaveInstanceState:: ${activity.javaClass.simpleName}")
            FirebaseCrashlytics.getInstance()
                .log("onActivitySaveInstanceState:: ${activity.javaClass.simpleName}")
        }

        override fun onActivityDestroyed(activity: Activity) {
            FirebaseCrashlytics.getInstance()
                .log("onActivityDestroyed:: ${activity.javaClass.simpleName}")
            Logger.d(TAG, "onActivityDestroyed:: ${activity.javaClass.simpleName}")
            // Returning here also skips the stack removal and the repository clearing below.
            if (isDeepLinkActivity(activity)) {
                deepLinkActivity = null
                return
            }
            activityStack.remove(activity)
            // webviewActivity moves to the latest fullscreen or overlay webview activity left in
            // the stack, and is cleared only once none remains.
            if (activity is FullscreenWebviewActivity || activity is OverlayWebviewActivity) {
                // Make sure there are no more webview activity in the stack
                var webviewFound = false
                for (a in activityStack) {
                    if (a is FullscreenWebviewActivity || a is OverlayWebviewActivity) {
                        webviewFound = true
                        webviewActivity = a
                    }
                }
                if (!webviewFound) {
                    webviewActivity = null
                }
            }
            // Runs only when this destroy leaves activityStack empty and NativeUtil reports no
            // rummy game running; then DeepLinkRepository's instance is cleared.
            if (activityStack.size == 0 && !NativeUtil.isRummyGameRunning()) {
                Logger.d(TAG, "Clearing DL data")
                DeepLinkRepository.clearInstance()
            }
        }
    }
}
