/*
 * Collects the process-wide helpers that the deep-link, lobby, app-switch, caution-message and
 * analytics flows call, in one singleton whose mutable fields are shared by every caller: add-cash
 * paths, status flags, performance traces, the caution view and its parent, and the off-screen
 * webview ids. Most metadata helpers read user, device and session values from PreferenceManager
 * and runtime vars, fill a model and serialize it with Gson. The launch helpers build intents and
 * start activities, some only after checking that asset packs or so files are present.
 * setEnvironment derives the UrlUtility base URLs from the launching intent or the saved setup, so
 * any method that reads those URLs sees what it last wrote. The caution view stays in currentToast
 * and parentView until removeCurrentToast clears currentToast, and
 * showNonSwipeableCautionViewOrReplace removes an existing view before it shows another.
 */
package com.bralanor.coregame.common.deeplink.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.DynamicFeatureManager
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Arrays
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.text.Regex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import com.bralanor.coregame.common.communication.nativecomm.ModuleFactory
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.juspay.JuspayConfig
import com.bralanor.pgpayment.sdk.phonepe.PhonePeConfig
import com.google.gson.Gson
import java.net.URI
import kotlinx.coroutines.launch
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.DisplayMetrics
import com.facebook.soloader.DirectorySoSource
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.common.assetdelivery.ADMUtility
import com.bralanor.coregame.common.assetdelivery.AssetDeliveryManager
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.analytics.models.SinglePathUserAB
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import android.os.Bundle
import com.bralanor.coregame.common.model.payload.ApiCallMetaData
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.performance.PerformanceUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import org.json.JSONException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import android.net.wifi.WifiManager
import android.view.WindowManager
import com.bralanor.coregame.common.model.payload.DLMetaData
import com.bralanor.coregame.common.model.payload.GooglePickerMetadata
import com.bralanor.coregame.common.utility.analytics.models.EDSTutorialMessageAnalyticsMetaData
import com.bralanor.coregame.common.utility.analytics.models.LoadScreenMetaData
import android.content.Intent
import android.graphics.Typeface
import android.telephony.TelephonyManager
import com.bralanor.coregame.common.model.payload.PNDLMetaData
import com.bralanor.coregame.common.utility.analytics.models.LoadTutorialAnalyticsMetaData
import com.bralanor.coregame.common.utility.analytics.models.LudoAnalyticsMetadata
import com.bralanor.coregame.common.utility.analytics.models.PokerAnalyticsMetadata
import com.bralanor.coregame.common.utility.analytics.models.ProfilePLOAnalyticsMetadata
import android.os.Environment
import android.view.Window
import com.bralanor.apptimer.AppTimer
import com.bralanor.coregame.common.model.payload.UpgradeMetaData
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.google.gson.reflect.TypeToken
import java.util.Locale
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.bralanor.coregame.common.communication.dynamicModule.communicator.KrakenCoreAppDataHelper
import com.bralanor.coregame.common.monitoring.AppExitInfoLogger
import com.bralanor.coregame.unitymodule.AddCashPermissionActivity
import java.net.URLEncoder
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.view.WindowInsets
import java.util.HashMap
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import android.content.res.Resources
import android.widget.RelativeLayout
import com.bralanor.coregame.common.utility.flavor.Flavor
import com.bralanor.coregame.unitymodule.model.config.UpgradeBeforeLoginABModel
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.model.zk.WithdrawEtaAB
import com.bralanor.coregame.common.utility.switch_rc.SwitchToRCUtil

/**
 * Object which consists of methods to perform various utility operations required for native deep linking flow
 * */
object NativeUtil {

    /**
     * Log tag for most Logger calls in this object; the timer and restricted-state paths log under
     * the literal tag "TNR" instead.
     */
    internal val TAG: String = "NativeUtil"

    /**
     * Substrings, not whole URLs: for MEC flavors, isResetPasswordUrl matches a URL when it
     * contains any one of these entries anywhere in its text.
     */
    private val FT_RESET_PASSWORD_URL_TYPES = arrayOf<String>("/player/resetpassword.html", "my11circle.com/re")

    /**
     * The RC-flavor counterpart of FT_RESET_PASSWORD_URL_TYPES, used the same way by
     * isResetPasswordUrl through checkForUrl's substring test.
     */
    private val RC_RESET_PASSWORD_URL_TYPES =
        arrayOf<String>("/player/account/forgot-password/reset-password", "mails.rummycircle.com/re")

    @get:JvmName("analyticsTimeOutProp") @set:JvmName("analyticsTimeOutProp")
    var analyticsTimeOut: Int = 30

    /**
     * JvmField exposes this as a plain static field with no generated getter, which is why
     * getBLOCKED_STATES can exist. setBLOCKED_STATES replaces the whole list with a mutable copy
     * instead of adding to it.
     */
    @JvmField
    var BLOCKED_STATES: MutableList<String> = ArrayList<String>(
        Arrays.asList<String>(
            "assam",
            "odisha",
            "telangana"
        )
    )

    /**
     * A set of webview id strings; setHW_ACCL_ENABLED_WEBVIEW_IDS swaps in a new collection rather
     * than adding to this one, so callers holding the old reference keep the old ids.
     */
    @JvmField
    var HW_ACCL_ENABLED_WEBVIEW_IDS: Collection<String> = mutableSetOf("7800", "10023", "11", "40001", "50001", "50002")

    /**
     * Two setters write this field differently: setSplashBitmapImage stores an immutable ARGB_8888
     * copy and resets isRNViewLoaded, while setSplashImageBitmap stores the given bitmap, or null,
     * as it is. isTurboRummyDynamicImagesRequired only tests whether it is non-null.
     */
    @get:JvmName("splashBitmapImageProp") @set:JvmName("splashBitmapImageProp")
    var splashBitmapImage: Bitmap? = null

    /**
     * The getter ignores the backing field and reads mUnityBackgroundStatus, so a change made
     * through changeUnityBackgroundStatus, which writes only the atomic, shows up here as well.
     */
    var isUnityAppInBackground: Boolean = false
        get() = mUnityBackgroundStatus.get()
        set(value) {
            // The atomic is the value every reader sees, through this getter and
            // isUnityActivityInBackground; the backing field written next is never read.
            mUnityBackgroundStatus.set(value)
            field = value
        }

    /**
     * Returned by getAcrMicroAppUrl and the addCashUrl property and replaced by setAcrMicroAppUrl.
     * isAddCashURL does not read this field; it reads a runtime var of the same name.
     */
    private var acrMicroAppUrl = "/rcspa/addcash"

    /**
     * Path returned by getAddressFormUrl; setAddressFormUrl overwrites it for every later caller
     * in the process.
     */
    private var addressFormUrl = "/rcspa/addressform"

    /**
     * Returned by getAcrGtMicroAppUrl; the JvmName renames avoid clashing with that getter and
     * with setAcrGtMicroAppUrl.
     */
    @get:JvmName("acrGtMicroAppUrlProp") @set:JvmName("acrGtMicroAppUrlProp")
    var acrGtMicroAppUrl: String = "/rcspa/addcashgt"

    /**
     * Game-table add-cash page path, read through getAddCashUrlGameTable and replaced by
     * setAddCashUrlGameTable.
     */
    private var addCashUrlGameTable = "/fusionassets/widgets/addcash/addcashnativeindex.html"

    /**
     * Read through getAddCashUrlNew and replaced by setAddCashUrlNew; the renamed accessors keep
     * those explicit functions from clashing with the generated ones.
     */
    @get:JvmName("addCashUrlNewProp") @set:JvmName("addCashUrlNewProp")
    var addCashUrlNew: String = "/player/addcash/showAddCashPage.html"

    // Trace for splash loading
    private var mSplashLoadTrace = FirebasePerformance.getInstance().newTrace("SPLASH_LOAD")

    /**
     * Created once when NativeUtil is first touched; trackLoginLoadPerformance starts it on
     * "login_load_started" and stops it on any other event name.
     */
    private var mLoginLoadTrace = FirebasePerformance.getInstance().newTrace("LOGIN_LOAD")

    /**
     * Written from several threads (lifecycle callbacks and bridge calls), so it is an
     * AtomicBoolean; isUnityAppInBackground, isUnityActivityInBackground and
     * changeUnityBackgroundStatus all go through it.
     */
    val mUnityBackgroundStatus: AtomicBoolean = AtomicBoolean(false)

    /**
     * Written by changeUnityInInPiPModeStatus; isRummyGameRunningInPiPMode reads it only when the
     * top activity is the Unity one.
     */
    val mUnityInPiPMode: AtomicBoolean = AtomicBoolean(false)

    /**
     * Built once, at the moment NativeUtil is first touched, from the application context
     * available then. getNaeController, sendMecStatusNaeEvent and sendNAEEventForAppSwitch all
     * share this one instance.
     */
    private val naeController: AttributionController = AttributionProviderFactory.createInstance(KrakenApplication.applicationContext, "nae")

    val excludeList = listOf(
        "player/getOnlineUsers", "getNativeAbConfig",
        "mobileapp/update.json", "mobileapp/config.json",
        "sendRegId", "api/fl/notifications/android/v1/subscribe",
        "j_spring_security_logout", "/api/robin/v1/logout", "/api/zen/v1/logout"
    )

    /**
     * Content view of the activity that most recently showed the caution view. removeCurrentToast
     * detaches the view from it, and it is not cleared afterwards; the lint suppression covers
     * holding a View in a process-lifetime object.
     */
    @SuppressLint("StaticFieldLeak")
    private var parentView: ViewGroup? = null

    /**
     * The caution view currently on screen: set when it is added and cleared only after removal
     * finishes. showNonSwipeableCautionViewOrReplace uses null here to decide between showing
     * directly and replacing.
     */
    @SuppressLint("StaticFieldLeak")
    private var currentToast: View? = null

    /**
     * trackDlCreateToDestroyTrace starts this trace on "TRACE_START" and stops it on any other
     * event name.
     */
    private var dlCreateToDestroy: Trace = FirebasePerformance.getInstance().newTrace("dlCreateToDestroy")

    /**
     * trackRNCreateTrace drives this trace with the same "TRACE_START" versus anything-else rule.
     */
    private var rnCreateToDisplayTrace: Trace = FirebasePerformance.getInstance().newTrace("rnCreateToDisplay")

    /**
     * initDataSet sets this before calling the user agent setters, so the setters run at most once
     * while the flag stays true, even if they fail.
     */
    var isUserAgentFetched: Boolean = false

    /**
     * juspayPrefetch sets this before launching the prefetch, so later calls neither start a
     * second one nor retry a failed one.
     */
    var isJuspayInitialized: Boolean = false

    /**
     * For non-RC flavors, checkLobbyStateForCGP treats the lobby as reached only once this is
     * true. The getter rename avoids a clash with the explicit isRNLobbyLoadedOnce function.
     */
    @get:JvmName("isRNLobbyLoadedOnceProp") @set:JvmName("isRNLobbyLoadedOnceProp")
    var isRNLobbyLoadedOnce: Boolean = false

    /**
     * setSplashBitmapImage resets this to false; setRNLaunchStatus writes it and logs the new
     * value to Crashlytics, and getRNLaunchStatus reads it.
     */
    var isRNViewLoaded: Boolean = false

    /**
     * Only the setter is renamed, because setInferHtmlDLBasedOnOrientation is also declared
     * explicitly.
     */
    @set:JvmName("inferHtmlDLBasedOnOrientationProp")
    var inferHtmlDLBasedOnOrientation: Boolean = false

    /**
     * Shared IO scope for the caution toast analytics, the Firebase app instance id fetch and the
     * prefetch. Its Job is a plain Job, not a supervisor, so work launched here should catch its
     * own exceptions: one uncaught failure cancels the scope for every later launch.
     */
    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Returned by getAnalyticsWorkerTimeout; both that getter and setAnalyticsWorkerTimeout leave
     * a Crashlytics breadcrumb with the value.
     */
    private var analyticsSyncWorkerTimeout: Long = 10000L

    /**
     * The LinkedHashSet keeps ids in insertion order and drops duplicates. closeOffScreenWebviews
     * posts CLOSE for each id but does not empty the set.
     */
    private val offScreenWebviewSet: MutableSet<String> = LinkedHashSet<String>()

    /**
     * Becomes non-null in registerConnectionReceiver, which returns early on later calls.
     */
    private var connectionStatusReceiver: ConnectionStatusReceiver? = null

    /**
     * Called by fireUtmEvents before it sends the register or login event, so that the NAE event
     * carries the push registration id when one is stored.
     */
    private fun addPushTokenToNAE() {
        val gcmId = PreferenceManager.getInstance().getUnitySharedPref().getString("registration_id_2", "").toString()
        if (!TextUtils.isEmpty(gcmId)) NAEUtilityController.setParam("gcmId", gcmId)
    }

    /**
     * An app counts as installed only if it has a launcher intent; a package without a launcher
     * activity, or one hidden by the Android 11 package visibility rules, reports false.
     */
    private fun checkAppInstalledStatus(appPackage: String): Boolean {
        try {
            val pm: PackageManager = KrakenApplication.applicationContext.getPackageManager()
            return pm.getLaunchIntentForPackage(appPackage) != null
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            return false
        }
    }

    /**
     * Substring match in array order; the first entry contained in url returns true. An empty
     * array gives false, and an empty entry would match every URL.
     */
    private fun checkForUrl(url: String, set: Array<String>): Boolean {
        for (item in set) {
            if (url.contains(item)) return true
        }
        return false
    }

    /**
     * Third gate in isTimerRequired. For RC flavors, the lobby counts as reached whenever the
     * current activity is not the RC splash activity; other flavors rely on the
     * isRNLobbyLoadedOnce flag.
     */
    private fun checkLobbyStateForCGP(): Boolean {
        if (FlavorManager.isAnyRCFlavor()) {
            return !DynamicFeatureCommunicator.checkIfRCSplashActivity(
                KrakenApplication.currentActivity
            )
        }
        return isRNLobbyLoadedOnce
    }

    /**
     * Build flags are checked in a fixed order: a Unity dynamic-asset build reads
     * DynamicAssetUtility's stored download status, a dynamic RC PS build reads
     * DynamicFeatureManager's, and any other build gets true unless it is an MEC-only app.
     */
    private fun checkRCAssets(): Boolean {
        if (BuildConfig.UNITY_DYNAMIC_ASSET_BUILD) {
            return DynamicAssetUtility.getDownloadStatusSharedPrefs()
        } else if (BuildConfig.DYNAMIC_RC_PS_BUILD) {
            return DynamicFeatureManager.getDownloadStatusSharedPrefs()
        } else return !BuildConfig.IS_MEC_ONLY_APP
    }

    /**
     * Accepts null and swallows the IOException from close, so it can be called unconditionally
     * from cleanup code.
     */
    private fun closeInputStream(inputStream: InputStream?) {
        if (inputStream != null) {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * createZip calls this from its finally block for each stream; null is skipped, and a failing
     * close is printed rather than thrown, so the other streams still get closed.
     */
    private fun closeOutputStream(outputStream: OutputStream?) {
        if (outputStream != null) {
            try {
                outputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the caution banner, attaches it on top of the activity's content, fades it in and
     * schedules its own removal. It touches views, so it must run on the UI thread;
     * showNonSwipeableCautionView reaches it through runOnUiThread. The shown event is sent when
     * the fade-in ends, and the close event when removeCurrentToast finishes.
     */
    internal fun configureAndShowNonSwipeableCautionView(activity: Activity, time: String, warningStartedAt: Long) {
        // Kept in the object so that removeCurrentToast can later detach the view, either from the
        // close button or from the delayed auto-close.
        parentView = activity.findViewById<ViewGroup?>(android.R.id.content)
        // Inflated with a null root, so the layout's own root layout params are not applied; the
        // FrameLayout params set below decide the placement.
        val view: View = LayoutInflater.from(activity).inflate(R.layout.tn_sb_layout, null)
        view.findViewById<ImageView>(R.id.tn_sb_icon).setImageResource(R.drawable.tn_sb_img)
        val textView: TextView = view.findViewById<TextView?>(R.id.tn_tv_1) as TextView
        // The runtime var text is a format string whose %s receives the caller's time text, so a
        // time of "2 hours" with the default text reads "You have been on the app for the past 2
        // hours".
        textView.setText(String.format(RunTimeVarsUtility.getStringRunTimeVar("tnWarningText1", "You have been on the app for the past %s"), time))
        val closeButton: Button = view.findViewById<View?>(R.id.tn_close_button) as Button
        // A manual close passes "manual_close", which becomes caution_message_close_type in the
        // close event, while the timer passes "auto_close".
        closeButton.setOnClickListener(View.OnClickListener { v: View? ->
            Logger.d(
                TAG,
                "Close clicked"
            )
            removeCurrentToast(startedAt = warningStartedAt, reason = "manual_close")
        })
        // Placement, background and colour are set before the view is added to parentView, so it
        // is never on screen with default params.
        run {
            run {
                // Only a ConstraintLayout root gets the explicit params; any other root keeps
                // whatever defaults addView gives it. The local name does not match the type.
                val relativeLayout: ConstraintLayout? = view as? ConstraintLayout
                if (relativeLayout != null) {
                    // FrameLayout params are used because the activity's android.R.id.content
                    // container is a FrameLayout, which honours gravity, here centred at the top.
                    val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                    val orientation: Int = activity.getResources().getConfiguration().orientation
                    Logger.d(
                        TAG,
                        "Current activity : " + activity + " Activity orientation : " + orientation
                    )
                    var topMargin: Int = 0
                    // The top margin depends on the screen: Reverie flavor 25 dp, redesigned
                    // (portrait) lobby 40 dp, otherwise 5 dp; at density 2.0, 40 dp becomes 80 px
                    // through dpToPx.
                    if (FlavorManager.isActiveFlavorReverie()) {
                        topMargin = dpToPx(25)
                    } else {
                        if (isRedesignLobby()) {
                            topMargin = dpToPx(40)
                        } else {
                            topMargin = dpToPx(5)
                        }
                    }

                    params.topMargin = topMargin

                    relativeLayout.setLayoutParams(params)
                }
                // The background is applied to the inner container by id, whatever the root type
                // turned out to be.
                val childGroup = view.findViewById<ConstraintLayout>(R.id.tn_cl_outer_container)
                childGroup.setBackgroundResource(R.drawable.tn_sb_bg)
                // Text is forced to white so it reads on the tn_sb_bg background set just above.
                textView.setTextColor(Color.parseColor("#FFFFFF"))
            }
            // Attached to the content view rather than shown as a Toast, so it stays until removed
            // and does not go through the system's toast queue.
            parentView?.addView(view)
            // Moves the banner above siblings added earlier to the content view, such as webviews.
            view.bringToFront()
            // Set before the animation starts, so a replace or close that comes during the fade-in
            // still finds the view.
            currentToast = view
            // Starts fully transparent so the alpha animation below fades it in from nothing.
            view.setAlpha(0f)
            view.setTranslationY(-view.getHeight().toFloat())
            // Slide in from above while fading in
            view.animate()
                ?.alpha(1f)
                ?.translationY(0f)
                ?.setDuration(200)
                ?.withEndAction {
                    // The shown event is sent only after the fade-in completes, using the caller's
                    // start time converted to hours.
                    sendCautionMessageShownRegulatedStateBI(warningStartedAt)
                }
                ?.start()

            // Auto-hide after the configured duration
            val toastDuration: Long = RunTimeVarsUtility.getLongRunTimeVar("tnSBDuration", 5000L)
            // Removal runs after tnSBDuration milliseconds, 5000 by default, with reason
            // "auto_close"; removeCurrentToast acts on whatever currentToast holds when the
            // runnable fires.
            view.postDelayed(Runnable { removeCurrentToast(startedAt = warningStartedAt, reason = "auto_close") }, toastDuration)

        }
    }

    /**
     * Converts milliseconds to fractional hours by dividing by 3,600,000; for example 5,400,000 ms
     * becomes 1.5.
     */
    private fun convertMillisToHours(millis: Long): Double {
        return millis / 3.6E6
    }

    /**
     * Returns the text after the last "/": "a/b/c.png" gives "c.png", a trailing slash gives ""
     * because Kotlin's split keeps the empty last part, and a URL with no slash comes back whole.
     */
    private fun extractEndPointFromUrl(url: String): String {
        var endPoint = ""
        try {
            val parts = Regex("/").split(url)
            endPoint = parts[parts.size - 1]
        } catch (e: Exception) {
        }
        return endPoint
    }

    /**
     * Builds a file Uri only when a path is given and the file exists, doing the existence check
     * on the IO dispatcher; otherwise it returns null.
     */
    private suspend fun getShareImageUri(filePath: String?): Uri? {
        return withContext(Dispatchers.IO) {
            run {
                var shareImageUri: Uri? = null
                if (filePath != null && isFileExist(filePath)) {
                    shareImageUri = Uri.fromFile(File(filePath))
                }
                shareImageUri
            }
        }
    }

    /**
     * Reads the current charge as a percentage from BatteryManager's capacity property;
     * sendPLOProfileData stores it as a string.
     */
    private fun getBatteryPct(): Int {
        val bm: BatteryManager =
            KrakenApplication.applicationContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    /**
     * Reads "username" from the sprefLoggedInOnce preferences and returns "" when it is absent.
     */
    private fun getLoggedInUserName(context: Context): String {
        // MODE_MULTI_PROCESS makes the platform reload the file when it is reopened, so a value
        // written by another process can be seen.
        val sp: SharedPreferences = context.getSharedPreferences("sprefLoggedInOnce", Context.MODE_MULTI_PROCESS)
        return sp.getString("username", "").toString()
    }

    /**
     * Turns a JSON object into "&k=v" pairs, skipping any key whose name contains "invokeMsg". For
     * {"a":1,"invokeMsg":"x","b":"y"} the result is "&a=1&b=y", keeping the insertion order of
     * Android's JSONObject. An empty object or invalid JSON gives "".
     */
    private fun getQueryString(parameters: String): String {
        var queryString: StringBuilder = StringBuilder()
        try {
            val jsonObject: JSONObject = JSONObject(parameters)
            val keys: Iterator<String> = jsonObject.keys()
            // The leading "&" lets launchHaptikChatBot append the result directly after its
            // "?message=" parameter.
            queryString.append("&")
            while (keys.hasNext()) {
                val key: String = keys.next()
                // The invoke message is already passed separately as the message parameter, so it
                // is left out here.
                if (key.contains("invokeMsg")) continue
                queryString.append(key).append("=").append(jsonObject.get(key)).append("&")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        // Drops the final "&"; maxOf keeps the end index at 0 when nothing was appended at all, as
        // happens when the JSON fails to parse.
        queryString = StringBuilder(queryString.substring(0, maxOf(queryString.length - 1, 0)))
        return queryString.toString()
    }

    /**
     * Retry reloads the webview URL and closes the dialog only if the network is back; otherwise
     * the dialog stays and a short toast says the device is still disconnected.
     */
    private fun onRetryConnectionClick(
        addressBarWebview: WebviewOperation?,
        removeUrl: String,
        dialog: Dialog,
        activity: Activity,
        textView: View
    ) {
        try {
            if (ConnectionStatusReceiver.isNetworkConnected()) {
                if (addressBarWebview != null) {
                    addressBarWebview.loadUrlIntoWebview(removeUrl)
                }
                dialog.dismiss()
            } else {
                Toast.makeText(activity, "Still Disconnected", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Checking ACTION_UP means the activity is finished once per Back press rather than on both
     * the down and up events.
     */
    private fun onDisconnectionDialogKey(activity: Activity, dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.finish()
            dialog.dismiss()
        }
        return true
    }

    /**
     * Environments match when both values are empty or null, or both are non-empty and equal
     * ignoring case: a saved "" with env null gives true, "A" with "a" gives true, and "" with "x"
     * gives false. setEnvironment resets stored user ids when this is false.
     */
    private fun isCurrentEnvironment(env: String?): Boolean {
        val currentEnv: String? = PreferenceManager.getInstance(KrakenApplication.applicationContext).getSetup()
        // TextUtils.isEmpty treats null and "" alike, so a missing saved setup and a missing
        // intent extra count as the same environment.
        return (TextUtils.isEmpty(currentEnv) && TextUtils.isEmpty(env))
            || (!TextUtils.isEmpty(currentEnv) && !TextUtils.isEmpty(env)
            && currentEnv.equals(env, ignoreCase = true))
    }

    /**
     * File.exists is also true for directories, so a directory at filePath counts as existing
     * here.
     */
    internal fun isFileExist(filePath: String): Boolean {
        val file: File = File(filePath)
        return file.exists()
    }

    /**
     * Android 10 (API 29) added the navigation_mode secure setting; earlier versions and devices
     * without the setting are treated as using button navigation.
     */
    private fun isGestureNavigation(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                // navigation_mode 2 means gesture navigation
                val navMode: Int = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode")
                // Only the value 2 counts as gesture navigation; hasHomeButton negates this
                // result.
                return navMode == 2
            } catch (e: Settings.SettingNotFoundException) {
                return false
            }
        }
        return false
    }

    /**
     * Decides from the runtime var "regulatedStates" whether the stored current state is
     * regulated; isRestrictedStateViaSP does the same with the list kept in preferences.
     */
    private fun isRestrictedState(): Boolean {
        try {
            Logger.d(TAG, "isRestrictedState")
            val currentState: String? = PreferenceManager.getInstance().getCurrentState()
            // With no current state stored, the user is never treated as being in a regulated
            // state.
            if (currentState != null) {
                Logger.d(TAG, "isRestrictedState = " + currentState)
                // The runtime var is honoured only when it is an ArrayList; any other type, or no
                // value at all, means no regulated states.
                val regulatedStatesObj = KrakenApplication.runtimeVars.get("regulatedStates")
                val regulatedStates: Iterable<String>?
                if (regulatedStatesObj is ArrayList<*>) {
                    // Unchecked cast: a list element that is not a String fails inside the match
                    // below, and the catch turns that failure into false.
                    regulatedStates = regulatedStatesObj as Iterable<String>
                } else {
                    regulatedStates = null
                }
                if (regulatedStates != null) {
                    Logger.d("TNR", "regulatedStates = " + regulatedStates)
                    // Both sides are lower-cased and trimmed, so a current state " StateA "
                    // matches the entry "statea".
                    val foundInList: String? = regulatedStates.firstOrNull { element: String ->
                        element.lowercase().trim() == currentState.lowercase().trim()
                    }
                    Logger.d(TAG, "foundInList = " + foundInList)
                    // A match on an empty entry does not count, so an empty current state is never
                    // treated as regulated even if the list holds "".
                    return !(foundInList == null || foundInList.length == 0)
                }
                return false
            }
            return false
        } catch (ex: Exception) {
            ex.printStackTrace()
            CrashlyticsUtility.logException(ex)
            return false
        }
    }

    /**
     * The app timer runs only if all three hold: the appTimerEnabled runtime var, a regulated
     * current state, and the lobby having been reached. Any exception makes the answer false.
     */
    private fun isTimerRequired(): Boolean {
        return try {
            var isEnabled = RunTimeVarsUtility.getBooleanRunTimeVar("appTimerEnabled", false)
            Logger.d(TAG, "isEnabled = $isEnabled and isRestrictedState = ${isRestrictedState()}")
            // && short-circuits, so the lobby check is skipped once either earlier condition is
            // false.
            isEnabled = isEnabled && isRestrictedState() && checkLobbyStateForCGP()
            isEnabled
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            false
        }
    }

    /**
     * Picks the inner list at outerListIndex and tests whether moduloFactor % modDivisor appears
     * in it. With lists [[1,3],[0,2]], index 1, id 1234 and divisor 4, 1234 % 4 = 2 is in [0,2],
     * so the result is true. shouldUpgradeBeforeLogin uses index 0 and shouldUpgradeAfterLogin
     * uses index 1.
     */
    private fun matchesModForUpgradeAB(outerList: List<List<Int>>, outerListIndex: Int, moduloFactor: Long, modDivisor: Int): Boolean {
        // Guards the lookup: an index past the outer list, or a divisor of zero or less (which
        // would make % throw or be meaningless), gives false.
        if (outerList.size > outerListIndex && modDivisor > 0) {
            for (value in outerList[outerListIndex].indices) {
                val comparisonValue = outerList[outerListIndex][value]
                // The remainder is narrowed to Int before comparing, which is safe because it is
                // always smaller than the Int divisor.
                if (((moduloFactor % modDivisor).toInt()) == comparisonValue) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Rebuilds the payment module with the current user id and the network user agent, origin and
     * geo state headers; sendNAEEventForAppSwitch calls it when a switch finishes.
     */
    private fun reInitPaymentModuleForRN() {
        val userId = PreferenceManager.getInstance().userId.toString()
        val customNetworkUserAgent = getCustomNetworkUserAgent()
        // The User-Agent header is the customNetworkUserAgent value, the same flavor-based string
        // that native network calls use.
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

        // The module is created only while a current activity exists; with none, the call silently
        // does nothing.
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

    /**
     * Does nothing when no caution view is showing, and in that case no close event is sent and
     * postRemoveAction is not run. When a view is present, it is detached (after a 250 ms fade and
     * slide when animate is true), currentToast is cleared, the close event carries startedAt and
     * reason, and postRemoveAction runs last.
     */
    private fun removeCurrentToast(
        animate: Boolean = true,
        startedAt: Long,
        reason: String,
        postRemoveAction: () -> Unit = {}
    ) {
        Logger.d(TAG, "Remove current toast if existing via $reason")
        // A snapshot of currentToast is captured, so the animation's end action removes this exact
        // view even if currentToast changes meanwhile.
        currentToast?.let { toastView ->
            if (animate) {
                // Fades to transparent while sliding up by the view's own height, mirroring the
                // way it appeared.
                toastView.animate().alpha(0.0f).translationY(-toastView.height.toFloat())
                    .setDuration(250)
                    .withEndAction {
                        try {
                            // parentView is the content view captured when the banner was shown;
                            // removing a view that is no longer its child does nothing.
                            parentView?.removeView(toastView)
                            currentToast = null
                            Logger.d(TAG, "Toast removed after animation $parentView")
                            sendCautionMessageCloseRegulatedStateBI(startedAt, reason)
                            // Runs after currentToast is cleared, so a replacement shown from this
                            // callback starts from the empty state.
                            postRemoveAction()
                        } catch (e: Exception) {
                            CrashlyticsUtility.logException(e)
                            // Called again from the catch, so a pending replacement is still shown
                            // even if the removal or analytics step throws.
                            postRemoveAction()
                        }
                    }
                    .start()
            } else {
                // The non-animated path performs the same detach, clear, event and callback steps
                // at once.
                try {
                    parentView?.removeView(toastView)
                    currentToast = null
                    Logger.d(TAG, "Toast removed without animation")
                    sendCautionMessageCloseRegulatedStateBI(startedAt, reason)
                    postRemoveAction()
                } catch (e: Exception) {
                    CrashlyticsUtility.logException(Exception("Toast removal from parent view failed", e))
                    postRemoveAction()
                }
            }
        }
    }

    /**
     * For non-poker flavors, the host's last label is taken as the TLD and the one before it as
     * the name, and each is replaced throughout the whole URL text. A host "m.oldname.oldtld" with
     * newName "newname" and newTld "newtld" becomes "m.newname.newtld", with the subdomain kept.
     */
    private fun replaceDomain(url: String, newName: String, newTld: String): String {
        try {
            // Poker flavors use the fixed-prefix rule in replacePokerDomain instead of parsing the
            // host.
            if (FlavorManager.isAnyPokerFlavor()) {
                return replacePokerDomain(url, newName, newTld)
            }
            // URI parsing can throw for malformed input, and host is null for a string with no
            // scheme; both cases end in the catch, which returns the URL unchanged.
            val uri = URI(url)
            val domain = uri.host

            // A single-label host has no second-to-last label, so the index below goes out of
            // range and the catch returns the URL unchanged.
            val domainParts = domain.split(".")
            // String.replace changes every occurrence, so the TLD text is replaced wherever it
            // appears in the URL, not only in the host.
            val newTLD = url.replace(domainParts[domainParts.size - 1], newTld)
            // The name is replaced after the TLD, so a name label that contained the TLD text has
            // already been changed by the previous step.
            return newTLD.replace(domainParts[domainParts.size - 2], newName)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure returns the input, so setEnvironment always gets some URL back.
            return url
        }
    }

    private fun replacePokerDomain(url: String, newName: String, newTld: String): String {
        val domainPrefix = "cardroom"
        val fullDomainSuffix = newTld
        // Only when both the new name and the URL already contain the prefix is the URL left
        // alone.
        if ((newName.contains(domainPrefix)) && (url.contains(domainPrefix))) {
            // Urls of poker tenants that already use the poker domain are kept as they are
            return url
        } else {
            // newTld is used as the whole suffix after the name, so it must not begin with a dot.
            return url.replace("$domainPrefix.example", "$newName.$fullDomainSuffix")
        }
    }

    /**
     * Writes the whole object as one Gson JSON string, replacing whatever was stored before;
     * getUpgradeReminderData reads that same preference back.
     */
    private fun saveUpgradeDataInSP(upgradeReminderData: UpgradeReminderData) {
        PreferenceManager.getInstance().setUpgradeReminderDataStr(Gson().toJson(upgradeReminderData))
    }

    /**
     * Sends the caution "closed" event with the elapsed time in hours, e.g. 7,200,000 ms is sent
     * as 2.0, together with the fixed initiation point "lobby" and the close type the caller
     * gives.
     */
    internal fun sendCautionMessageCloseRegulatedStateBI(millis: Long, dismissType: String = "auto_close") {
        val data = JSONObject().apply {
            // caution_message_time is the caller's millis converted to hours, matching the shown
            // event so that both events can be paired.
            put("caution_message_time", convertMillisToHours(millis))
            put("caution_message_initiation_point", "lobby")
            put("caution_message_close_type", dismissType)
        }.toString()
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createNewTaxonomyAnalyticsPayload("closed", "cautionMessage", "", data, false, true)
        )
    }

    /**
     * Launches the toast analytics on the shared IO scope with a fixed dismiss duration of 3500
     * ms; showCustomToast calls it with the default "auto_close".
     */
    private fun sendCautionMessageRegulatedStateToastBI(millis: Long, dismissType: String = "auto_close") {
        // 3500 ms is passed as the toast's dismiss duration to the analytics object.
        val toastDismissDuration = 3500L
        coroutineScope.launch {
            // The CautionMessageToastBI instance is built and then invoked with (), inside the
            // coroutine, so the send happens off the main thread.
            CautionMessageToastBI(millis, toastDismissDuration, dismissType)()
        }
    }

    /**
     * Sends the caution "shown" event; it carries the same time and initiation fields as the
     * closed event but no close type.
     */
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

    /**
     * Stores the JVM's "http.agent" as the network user agent in the runtime var and, only when it
     * is present, in the USER_AGENT_NETWORK preference, which customNetworkUserAgent and
     * getReverieNetworkUserAgent use as their base. A blank value is reported to Crashlytics and
     * replaced by getDefaultNetworkUserAgent in the runtime var only.
     */
    private fun setNetworkUserAgent() {
        Logger.d(TAG, "setNetworkUserAgent")
        try {
            // The system property holds the HTTP stack's default agent, for example "Dalvik/2.1.0
            // (Linux; ...)".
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
                // The fallback goes only into the runtime var, so the preference keeps any earlier
                // good value for the user agent getters.
                KrakenApplication.updateRuntimeVar(
                    "userAgentNetwork",
                    getDefaultNetworkUserAgent()
                )
            } else {
                Logger.d(TAG, "systemUserAgent = $systemUserAgent")
                // Success writes both places; apply() commits the preference write asynchronously.
                KrakenApplication.updateRuntimeVar("userAgentNetwork", systemUserAgent)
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

    /**
     * Resolves the WebView user agent in order: the USER_AGENT preference, else the "userAgent"
     * runtime var, else getDefaultUserAgent, and writes the result back to the "userAgent" runtime
     * var. The preference itself is never written here.
     */
    private fun setWebViewUserAgent() {
        Logger.d(TAG, "setWebViewUserAgent")
        try {
            // The default argument is evaluated before getString runs, so getDefaultUserAgent is
            // computed even when the preference exists.
            val systemUserAgent = PreferenceManager.getInstance().unitySharedPref.getString(
                "USER_AGENT",
                RunTimeVarsUtility.getStringRunTimeVar(
                    "userAgent",
                    getDefaultUserAgent()
                )
            )
            Logger.d(TAG, "before_ua:: $systemUserAgent")
            // A null from getString (possible only if the stored value is null) leaves the runtime
            // var untouched.
            systemUserAgent?.let {
                KrakenApplication.updateRuntimeVar("userAgent", systemUserAgent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any exception, the runtime var falls back to the trimmed system agent from
            // getDefaultUserAgent.
            KrakenApplication.updateRuntimeVar("userAgent", getDefaultUserAgent())
        }
    }

    /**
     * Shows the disconnect toast only while the activity's window has focus, so nothing appears
     * behind a dialog or another window.
     */
    private fun showDisconnectToastIfFocused(activity: Activity) {
        if (activity.hasWindowFocus()) Toast.makeText(activity, activity.resources.getString(R.string.unity_disc_msg), Toast.LENGTH_SHORT).show()
    }

    /**
     * Keeps a single caution banner on screen: when one is showing, it is animated out with reason
     * "dismiss_duration_finshed_replace_toast" and the new one is built from the removal callback;
     * otherwise the new one is shown at once. Exceptions are logged and nothing is shown.
     */
    private fun showNonSwipeableCautionViewOrReplace(activity: Activity, time: String, millis: Long) {
        try {
            // currentToast is null both before the first banner and after a removal has finished.
            if (currentToast == null) {
                configureAndShowNonSwipeableCautionView(activity, time, millis)
            } else {
                // The new banner is shown only after the old one has been detached and
                // currentToast cleared, so the two never overlap.
                removeCurrentToast(animate = true, millis, "dismiss_duration_finshed_replace_toast") {
                    configureAndShowNonSwipeableCautionView(activity, time, millis)
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Posts an event to the event bus asking for a mandatory, full-screen, portrait webview with a
     * fresh random id and initiation point kyc_before_lobby. startMandatoryKycJourney passes a
     * relative path as the url.
     */
    private fun startKycJourney(url: String) {
        Logger.d(TAG, "startKycJourney")
        // The target name is UNITY_CREATE_WEBVIEW_INTERNAL, and the module is
        // unity_native_callback.
        val eventBusInfo = EventInfo("UNITY_CREATE_WEBVIEW_INTERNAL", "unity_native_callback")
        val eventBusInfoFrom = EventInfo("unity_native_callback", "unity_native_callback")
        KrakenApplication.getEventBus().postEvent(
            PGEvent(
                eventBusInfo,
                JSONObject().apply {
                    put("webviewType", "FULLSCREEN")
                    // A random UUID per call, so repeated journeys never reuse a webview id.
                    put("webviewId", generateRandomUUID())
                    put("orientation", "portrait")
                    put("url", url)
                    put("isMandatoryWebview", true)
                    val metaDataObject = JSONObject().apply {
                        put("initiationPoint", "kyc_before_lobby")
                    }
                    // metaData is nested JSON sent as a string value, not as an object.
                    put("metaData", metaDataObject.toString())
                }.toString(),
                eventBusInfoFrom
            )
        )
    }

    /**
     * Ids are kept until process end; the set ignores a duplicate add, so each id is closed once
     * per closeOffScreenWebviews call.
     */
    fun addOffScreenWebview(id: String) {
        Logger.d(TAG, "Adding webview to offscreen list $id")
        offScreenWebviewSet.add(id)
    }

    /**
     * Goes through the property setter, so both the atomic and the backing field become true.
     */
    fun appDidEnterBackground() {
        isUnityAppInBackground = true
    }

    /**
     * Non-MEC flavors get true without any check; MEC flavors get checkRCAssets, whose answer
     * depends on the build type. checkAndSendDLFailureEvent uses this as its last failure reason.
     */
    fun areRCLobbyAssetsApplicableAndNotDownloaded(): Boolean {
        // For MEC flavors the asset state decides; this is the only place in this method where
        // build flags matter.
        if (FlavorManager.isAnyMECFlavor()) {
            Logger.d(TAG, "areRCLobbyAssetsApplicableAndNotDownloaded:: ${checkRCAssets()}" )
            return checkRCAssets()
        } else {
            return true
        }
    }

    /**
     * Maps an ordinal back to its MEC_ORIGIN_IDS constant; only 0 through size minus 2 map
     * directly, and any other value, including the last ordinal, gives MEC_UNKNOWN.
     */
    fun assignMECOriginIdFromItsOrdinal(ordinal: Int): PermissionUtility.MEC_ORIGIN_IDS {
        // 0..<size-1 excludes size minus 1, so with 6 constants the ordinals 0 to 4 map directly
        // and 5 gives MEC_UNKNOWN.
        return if (ordinal in 0..<PermissionUtility.MEC_ORIGIN_IDS.values().size - 1) {
            PermissionUtility.MEC_ORIGIN_IDS.values()[ordinal]
        } else {
            PermissionUtility.MEC_ORIGIN_IDS.MEC_UNKNOWN
        }
    }

    /**
     * There is no range check: the caller must pass a valid ordinal, since any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    fun assignPermissionTypeFromItsOrdinal(ordinal: Int): PermissionUtility.PERMISSION_TYPE {
        return PermissionUtility.PERMISSION_TYPE.values()[ordinal]
    }

    /**
     * Maps a number that is aligned with the RC_ORIGIN_IDS ordinals, but
     * starts at a minimum value of 100, to its RC_ORIGIN_IDS value.
     */
    fun assignRCOriginIdFromItsOrdinal(ordinal: Int): PermissionUtility.RC_ORIGIN_IDS {
        // The valid range is 100 to size+98, which maps to indices 0 to size minus 2: with 5
        // constants, 100 to 103 map to indices 0 to 3, while 104, 99 or anything else gives
        // RC_UNKNOWN.
        return if (ordinal in (100..(PermissionUtility.RC_ORIGIN_IDS.values().size + 98))) {
            PermissionUtility.RC_ORIGIN_IDS.values()[ordinal - 100]
        } else {
            PermissionUtility.RC_ORIGIN_IDS.RC_UNKNOWN
        }
    }

    /**
     * Writes only the atomic, which is the value isUnityAppInBackground and
     * isUnityActivityInBackground read.
     */
    fun changeUnityBackgroundStatus(newStatus: Boolean) {
        Logger.e(
            TAG,
            "changeUnityBackgroundStatus :: Changing Unity Background Status :: New Status is $newStatus"
        )
        mUnityBackgroundStatus.set(newStatus)
    }

    /**
     * Writes the flag that isUnityActivityInPiPMode and isRummyGameRunningInPiPMode read.
     */
    fun changeUnityInInPiPModeStatus(newStatus: Boolean) {
        Logger.e(
            TAG,
            "changeUnityInInPiPModeStatus :: Changing Unity send to PiP mode or not Status :: New Status is $newStatus"
        )
        mUnityInPiPMode.set(newStatus)
    }

    /**
     * Checks the runtime vars and looks for any state to determine the reason for unavailability of the lobby
     * If there is any reason found, it will send the clicksstream analytics
     * */
    fun checkAndSendDLFailureEvent() {
        // The first matching case wins, in this order: force-upgrade dialog, add cash, game table,
        // download, and finally the asset check. With add cash in progress and a game table open,
        // the reason is ADD_CASH_OPEN. null means no reason was found and nothing is sent.
        val dlFailureReason = when {
            // The stored dialog state is compared with the FORCE_UPGRADE enum ordinal, so it must
            // be stored as that Int.
            KrakenApplication.runtimeVars["upgradeDialogState"] == RummyEnums.UpgradeDialogStage.FORCE_UPGRADE.ordinal -> "FORCE_UPGRADE_DIALOG_OPEN"
            // Only a Boolean true counts; a missing value or a "true" string does not.
            KrakenApplication.runtimeVars["isAddCashInProgress"] == true -> "ADD_CASH_OPEN"
            (KrakenApplication.runtimeVars["gameTableState"] as Int?
                ?: 0) > RummyEnums.GameTableState.GAME_TABLE_NOT_OPEN.ordinal -> "GAME_TABLE_OPEN"

            // As with add cash, only a stored Boolean true marks a download in progress.
            KrakenApplication.runtimeVars["isDownloadInProgress"] == true -> "DOWNLOAD_IN_PROGRESS_OPEN"
            // For non-MEC flavors this case returns true, so it catches every case the earlier
            // ones did not.
            areRCLobbyAssetsApplicableAndNotDownloaded() -> "RC_ASSETS_UNAVAILABLE"
            else -> null
        }
        // Nothing is sent when every check passes and the deep link can proceed.
        if (dlFailureReason != null) {
            // inferredUri may be null, in which case the deep link URL in the metadata becomes the
            // text "null" and campaign_info is left out.
            val inferredUri = DeepLinkRepository.inferredUri
            Logger.i(TAG, "checkAndSendDLFailureEvent: ")
            val eventData = JSONObject()
            // The same reason string fills both failureReason and errorReasonCode in the metadata.
            eventData.put(
                "metadata",
                getDLMetadata(
                    dlFailureReason,
                    dlFailureReason,
                    inferredUri.toString(),
                    DeepLinkRepository.dlSource,
                    inferredUri?.getQueryParameter("campaign_info"),
                    null,
                    null,
                    null,
                    null,
                    null
                )
            )
            // timeStamp is the current time in epoch milliseconds.
            eventData.put("timeStamp", System.currentTimeMillis())
            eventData.put("eventId", "deepLinking/deepLinkDiscarded")
            eventData.put("eventName", "action_failed")
            AnalyticsUtil.sendAnalyticsEvent(
                "clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(eventData.toString())
            )
        }
    }

    /**
     * Checks if the [expectedOrientation] for the deeplink is matching with the
     * current activity orientation.
     * Sends orientation mismatch event if the orientation is not matching.
     * @param expectedOrientation The expected orientation
     * */
    fun checkAndSendOrientationMismatch(expectedOrientation: Int) {
        // Compares the activity's current Configuration orientation with the expected ActivityInfo
        // screen orientation. These are different constant families: Configuration uses 1 for
        // portrait and 2 for landscape, while ActivityInfo uses 1 for portrait and 0 for
        // landscape. Only the exact LANDSCAPE and PORTRAIT requests can match, so a request such
        // as SENSOR_LANDSCAPE is always reported as a mismatch.
        val activity = KrakenApplication.currentActivity
        if (activity != null) {
            Logger.d(
                TAG,
                "Current activity : " + activity + "orientation after lobbyConfig" +
                        " ${getRedesignLobbyOrientationRuntimeVar()} activity orientation: ${activity.resources.configuration.orientation}"
            )
            val activityOrientation = activity.resources.configuration.orientation
            // Each side is checked against its own constant, so an activity in landscape (2)
            // matches an expected SCREEN_ORIENTATION_LANDSCAPE (0).
            val isOrientationMatching =
                activityOrientation == Configuration.ORIENTATION_LANDSCAPE && expectedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || activityOrientation == Configuration.ORIENTATION_PORTRAIT && expectedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Logger.d(TAG, "Is orientation matching : $isOrientationMatching")
            // A mismatch sends a clickstream event and also records a non-fatal exception carrying
            // both values.
            if (!isOrientationMatching) {
                AnalyticsUtil.sendAnalyticsEvent(
                    "clickStreamData",
                    AnalyticsUtil.createNewTaxonomyAnalyticsPayload("mismatch", "orientation",""))
                CrashlyticsUtility.logException(Exception("Orientation mismatch : Expected : $expectedOrientation activity $activity activity Orientation: $activityOrientation"))
            }
        } else {
            Logger.d(
                TAG,
                "Current activity : " + KrakenApplication.currentActivity + " "
            )
        }
    }

    /**
     * Checks if any asset exists with a given [dynamicAssetUrl]
     *
     * @return true if asset exists, otherwise false
     * */
    fun checkIfAssetExists(dynamicAssetUrl: String): Boolean {
        // Assets live in filesDir/RcAssetDownloads under the URL's last path segment, so two URLs
        // ending in the same file name resolve to the same file.
        val rcAssetDownloadPath = KrakenApplication.mAppContext.filesDir
        // Uses the same path rule as getImageFromLocalCache, so both methods agree on where an
        // asset lives.
        val path = "RcAssetDownloads/" + extractEndPointFromUrl(dynamicAssetUrl)

        var isExists = false

        try {
            val file = File(rcAssetDownloadPath, path) //get existing asset
            Logger.e(TAG, "checkIfAssetExists :: File Path is :: ${ file.absolutePath }/${ file.name } :: Is File Path Directory :: ${ file.isDirectory }")

            // A directory at the path does not count as the asset.
            if(file.exists() && !file.isDirectory) {
                isExists = true
            }
        } catch (e: Exception) {
            Logger.e(TAG, "checkIfAssetExists :: Exception is :: ${e.message}")
        }

        return isExists
    }

    /**
     * Checks if any Mec asset exists with a given [dynamicAssetUrl]
     *
     * @return true if asset exists, otherwise false
     * */
    fun checkIfMecAssetExists(dynamicAssetUrl: String): Boolean {
        // MEC assets keep their relative path under MecAssetDownloads, after the prod and stage
        // base URLs are stripped, unlike the RC variant, which keeps only the last segment.
        val rcAssetDownloadPath = KrakenApplication.mAppContext.filesDir
        // getMecAssetFilePath builds the same path, so a file it reports as the asset's location
        // is the one checked here.
        val path = "MecAssetDownloads/" + extractMecEndPointFromUrl(dynamicAssetUrl)

        var isExists = false

        try {
            val file = File(rcAssetDownloadPath, path) //get existing asset
            Logger.e(
                TAG,
                "checkIfMecAssetExists :: File Path is :: ${file.absolutePath}/${file.name} :: Is File Path Directory :: ${file.isDirectory}"
            )

            if (file.exists() && !file.isDirectory) {
                isExists = true
            }
        } catch (e: Exception) {
            Logger.e(TAG, "checkIfMecAssetExists :: Exception is :: ${e.message}")
        }

        return isExists
    }

    /**
     * Checks if dynamicRnAssetPack and dynamic_so_zip_asset_pack packs are installed or not.
     * @return true if both of them are installed otherwise false
     */
    fun checkRNAssets(): Boolean {
        // MEC flavors never wait for these packs.
        val mecFlavor = FlavorManager.isAnyMECFlavor()
        if (mecFlavor) return true

        // Only the two dynamic RN build types deliver RN through asset packs; any other build
        // returns true at the end.
        val dynamicBuild =
            BuildConfig.DYNAMIC_RN_ASSET_DELIVERY_PS_BUILD ||
            BuildConfig.DYNAMIC_RN_PS_BUILD
        if (dynamicBuild) {
            val dynamicRnAssetPack = "dynamicRNAssetPack"
            val dynamicSoZipAssetPack = getDynamicSoZipAssetName()
            // Both the RN pack and the architecture-specific so pack must be installed; the so
            // pack name comes from dynamicSoZipAssetName.
            return AssetDeliveryManager.isPackInstalled(dynamicRnAssetPack) && AssetDeliveryManager.isPackInstalled(
                dynamicSoZipAssetPack
            )
        }
        return true
    }

    /**
     * Checks if rn so files exists in resources or not. This method will be called only if the build is
     * asset delivery one.
     */
    fun checkRnSoFiles(): Boolean {
        // Returns false when libhermes.so cannot be found through SoLoader, after requesting a
        // reinstall of both RN packs; launchRN then shows a toast and stops. MEC flavors and
        // builds without asset delivery always pass, and any exception gives false.
        try {
            if (FlavorManager.isAnyMECFlavor()) return true
            Logger.e(TAG, "RECHECKING SO FILES")
            // Only asset-delivery builds get their so files from packs, so every other build
            // passes at once.
            if (!ADMUtility.isAssetDeliveryBuild()) return true
            // libhermes.so is the library probed; a null library path means SoLoader cannot locate
            // it.
            val soFileExists = SoLoader.getLibraryPath("libhermes.so") != null
            if (!soFileExists) {
                val dynamicSoZipAssetName = getDynamicSoZipAssetName()
                Logger.e(TAG, "RECHECKING SO FILES - libhermes not found")
                // The reinstall is requested here and finishes later, so this call still returns
                // false and the caller must try again.
                AssetDeliveryManager.reinstallAssets(
                    setOf(
                        "dynamicRNAssetPack",
                        dynamicSoZipAssetName
                    )
                )
                return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        return false
    }

    /**
     * fetches the AB test for the given id from preference manager to check if current user lies
     * in testing population and returns true if alloted for testing else returns false
     */
    fun checkSinglePathUserAB(ab: SinglePathUserAB?): Boolean {
        // Returns false when no AB config is given. Otherwise the user must lie in [minUserId,
        // maxUserId], where a maximum of 0 means no upper bound, and userId % modValue is checked
        // with isRemainderInTestPath. With min 1000, max 0, mod 10 and user 1234, the remainder 4
        // is checked. A modValue of 0 would throw ArithmeticException, which is not caught here.
        if (ab == null) return false

        //check if current user belong to testing population
        val userId = PreferenceManager.getInstance().getUserId()
        val minId = ab.minUserId
        val maxId = ab.maxUserId

        // a max id of 0 means there is no upper limit
        if (userId < minId || (maxId != 0L && userId > maxId)) {
            // Users outside the id range are never in the test path, whatever their remainder.
            return false
        }

        //if user lies in this range then also check if the current user lies in the testing pool
        return ab.isRemainderInTestPath(
            (userId % ab.modValue).toInt()
        )
    }

    /**
     * Checks whether VPN is enabled or not
     * @return true if VPN is enabled, otherwise false
     * */
    fun checkVpnStatus(): Boolean {
        // Reports whether the active network goes through a VPN; with no active network, or on any
        // exception, the answer is false.
        var isConnectedToVPN = false
        Logger.d(
            TAG,
            "checkVPNStatus :: Method Called..."
        )
        val connectivityManager = KrakenApplication.getApplicationContext().getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        try {
            // For API 23 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // activeNetwork is the default network the app's traffic uses; a VPN on another
                // network is not seen.
                val network = connectivityManager.activeNetwork
                if (network != null) {
                    val capabilities = connectivityManager.getNetworkCapabilities(network)

                    // Missing capabilities are treated as no VPN.
                    isConnectedToVPN = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
                }
            } else {
                // For API below 23
                val vpnInterface = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN)
                // Before API 23, the legacy per-type network info for TYPE_VPN is used instead.
                isConnectedToVPN = vpnInterface != null && vpnInterface.isConnectedOrConnecting
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        return isConnectedToVPN
    }

    /**
     * Checks if WhatsApp is installed in the device and returns the status. The status
     * will be saved in preference.
     * @return True if present, false otherwise
     */
    fun checkWhatsAppInstalledStatus(): Boolean {
        // Re-checks on every call and stores the result in preferences, so the stored flag
        // reflects the latest check.
        val context = KrakenApplication.getApplicationContext()
        val pm: PackageManager = context.packageManager
        // Either the consumer package or the business package counts; both checks rely on a
        // launcher intent being visible to this app.
        val isWhatsAppInstalled =
            pm.getLaunchIntentForPackage("com.whatsapp") != null || pm.getLaunchIntentForPackage("com.whatsapp.w4b") != null
        // Saves the result to preferences before returning it.
        PreferenceManager.getInstance().setWhatsAppInstalledStatus(isWhatsAppInstalled)
        return isWhatsAppInstalled
    }

    /**
     * This method clears all the messages queued in the APK
     * Closes the notifier request handler
     * Sets the app to POST Login Register
     * */
    fun cleanUpAndUpdateValuesBeforeSwitchingToRC() {
        // switchToRCApp reaches this through the Activity overload, which ignores its argument.
        // Processing is switched off before the queue is cleared and the notifier handler closed.
        EDSUtility.setProcessMessageFlag(false)
        EdsMessageHandler.clearMessageQueue()
        EDSUtility.closeNotifierRequestHandler()
        EdsMessageHandler.isPostLoginRegister = true
        // The RC side reads USER_TUTORIAL_PATH from runtime vars; "IGD" is set here as part of
        // every switch.
        KrakenApplication.updateRuntimeVar("USER_TUTORIAL_PATH", "IGD")
    }

    /**
     * Closes all the offscreen webviews
     */
    fun closeOffScreenWebviews() {
        // Posts a CLOSE event per stored id; the set is not emptied, so calling this again resends
        // CLOSE for the same ids.
        Logger.d(TAG, "Closing all offscreen webviews")
        val unityWebViewInfo = EventInfo(
            "CLOSE", "webview"
        )
        val reactNativeEventInfo = EventInfo(
            "CLOSE",
            "unity_native_callback"
        )
        // LinkedHashSet order means webviews are closed in the order they were added.
        for (offScreenWebview in offScreenWebviewSet) {
            Logger.d(TAG, "Closing offscreen webview : $offScreenWebview")
            val payload = JSONObject()
            payload.put("id", offScreenWebview)
            payload.put("action", "CLOSE")
            // The same EventInfo objects are reused for every post; only the JSON payload differs
            // per id.
            KrakenApplication.eventBus.postEvent(
                PGEvent(
                    unityWebViewInfo,
                    payload.toString(), reactNativeEventInfo
                )
            )
        }
    }

    /**
     * Method that creates a notification channel
     * */
    fun createNotificationChannel(channelName: String) {
        // Channels exist only from Android 8 (API 26); earlier versions do nothing. Creating a
        // channel id that already exists does not change its importance, so calling this
        // repeatedly is harmless.
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = KrakenApplication.getApplicationContext()
                    .getSystemService(NotificationManager::class.java)

                // channelName serves as both the channel id and the name users see in settings.
                val notificationChannel = NotificationChannel(
                    channelName,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )

                notificationManager.createNotificationChannel(notificationChannel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Writes the screenshot and log bytes as two optional entries into
     * zipFileDirectory/zipFileName, replacing any existing file. With both arrays null, an empty
     * but valid zip is produced. An IOException gives null; other exceptions reach the caller.
     */
    fun createZip(
        zipFileDirectory: File, zipFileName: String,
        screenshotName: String, logName: String, screenshot: ByteArray?, logFileContent: ByteArray?
    ): File? {
        var fos: FileOutputStream? = null
        var bos: BufferedOutputStream? = null
        var zos: ZipOutputStream? = null
        try {
            val file = File(
                zipFileDirectory,
                zipFileName
            )
            // These permission calls only affect the process's own access bits; the file is
            // created by the FileOutputStream below.
            file.setReadable(true)
            file.setWritable(true)
            fos = FileOutputStream(file)
            bos = BufferedOutputStream(fos)
            zos = ZipOutputStream(bos)
            // Each entry is written only when its bytes are present, under the name the caller
            // gives.
            if(screenshot!=null){
                zos.putNextEntry(ZipEntry(screenshotName))
                zos.write(screenshot)
                zos.closeEntry()
            }
            if(logFileContent!=null){
                zos.putNextEntry(ZipEntry(logName))
                zos.write(logFileContent)
                zos.closeEntry()
            }
            // The finally block runs before the value is returned, so the zip has been closed and
            // completed by the time the caller gets the file.
            return file
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing the ZipOutputStream writes the zip's central directory and closes the
            // streams below it; the two later closes then do nothing.
            closeOutputStream(zos)
            closeOutputStream(bos)
            closeOutputStream(fos)
        }
        // Reached only after an IOException, when the file may be partly written.
        return null
    }

    /**
     * Downloads permission GIF files
     * */
    fun downloadPermissionGIFFiles() {
        // Uses a new scope per call rather than the shared coroutineScope, so a failure here does
        // not cancel the shared scope.
        CoroutineScope(Dispatchers.IO).launch {
                downloadPermissionGIFFilesCoroutine()
        }
    }

    /**
     * converts the value from dp to px
     * @param dp is the density pixel value of an element.
     * */
    fun dpToPx(dp: Int): Int {
        // Converts using the app's display density and truncates toward zero: 25 dp at density
        // 2.75 is 68.75, which becomes 68 px. If reading the metrics fails, dp is returned
        // unchanged.
        try {
            val displayMetrics: DisplayMetrics = KrakenApplication.getApplicationContext().resources.displayMetrics
            // Truncation means small values can round down to 0 px on low-density screens.
            return (dp * displayMetrics.density).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        // Reached only after an exception; returning the dp value unscaled keeps the layout
        // usable.
        return dp
    }

    /**
     * Extracts orientation for redesigned lobby
     * @param deeplinkUri the deeplink received
     * @return the orientation on which lobby will be open(depending upon deeplink)
     */
    fun extractDLOrientation(deeplinkUri: Uri): String {
        // Returns the orientation query value, or the DEFAULT orientation string when the
        // parameter is absent.
        Logger.d(TAG, "route:: uri:: $deeplinkUri")
        // getQueryParameter decodes the value; "orientation=" with no value gives "", which is
        // returned as it is rather than falling back to the default.
        val orientation = deeplinkUri.getQueryParameter("orientation")
        return orientation ?: Constants.RedesignLobby.RedesignLobbyOrientations.DEFAULT.orientationString
    }

    /**
     * Fetches firebase app instance id
     * */
    fun fetchFirebaseAppInstanceId() {
        // Runs on the shared IO scope. Until it completes, getFirebaseAppInstanceId and
        // firebaseAppInstanceId find no id in runtime vars.
        coroutineScope.launch {
            fetchFirebaseAppInstanceIdCoroutine()
        }
    }

    /**
     * Fetches the permission origin ID from DL source
     * @param dlSource the deeplink source
     * @return the permission origin ID
     */
    fun fetchPermissionOriginIdFromDLSource(dlSource: String?): Int {
        // Maps a deep link source to a permission origin: EDO and PLO give the EDS-driven add-cash
        // origin, IAN gives the in-app one, and any other value, including null, gives the deep
        // link one. The caller receives whatever show() returns for that constant.
        return when (dlSource) {
            "EDO",
            "PLO" -> {
                PermissionUtility.RC_ORIGIN_IDS.RC_EDS_DRIVEN_ADD_CASH.show()
            }

            "IAN" -> {
                PermissionUtility.RC_ORIGIN_IDS.RC_IN_APP_ADD_CASH.show()
            }

            else -> {
                PermissionUtility.RC_ORIGIN_IDS.RC_DEEP_LINK_ADD_CASH.show()
            }
        }
    }

    /**
     * Sends an AppsFlyer event only when the data has both eventName and eventData. If eventData
     * is not a JSON object, the event is still sent, with an empty map. Bad JSON is logged to
     * Crashlytics and nothing is sent.
     */
    fun fireAppsflyerEvents(data: String) {
        try {
            val jsonObject = JSONObject(data)
            // A message without eventName is dropped silently, with no log.
            if (jsonObject.has("eventName")) {
                if (jsonObject.has("eventData")) {
                    // optJSONObject returns null when eventData is a string or array rather than
                    // an object.
                    val eventData: JSONObject? = jsonObject.optJSONObject("eventData")
                    val mapObject: MutableMap<String, Any> = HashMap()
                    if (eventData != null) {
                        for (k in eventData.keys()) {
                            // Every value is sent as a string, whatever its JSON type: optString
                            // turns 5 into "5".
                            val value = eventData.optString(k)
                            mapObject[k] = value
                        }
                    }
                    val eventName = jsonObject.optString("eventName")
                    AppsFlyerUtilityController.sendEvent(eventName, mapObject)
                    Logger.d(TAG, "Event name => " + jsonObject.optString("eventName"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Same shape as fireAppsflyerEvents, but the values go into a Bundle for Firebase Analytics;
     * failures are only printed, not reported.
     */
    fun fireFirebaseEvents(data: String) {
        try {
            val jsonObject = JSONObject(data)
            if (jsonObject.has("eventName")) {
                if (jsonObject.has("eventData")) {
                    val eventData: JSONObject? = jsonObject.optJSONObject("eventData")
                    val parameters = Bundle()
                    if (eventData != null) {
                        for (k in eventData.keys()) {
                            // Every parameter becomes a string in the bundle, so numeric values
                            // arrive at Firebase as text.
                            val value: String? = eventData.optString(k)
                            parameters.putString(k, value)
                        }
                    }
                    FirebaseAnalyticsUtility.logCustomEvent(
                        jsonObject.getString("eventName"),
                        parameters
                    )
                    Logger.d("Firing Events", "Event name:: " + jsonObject.optString("eventName"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records eventName as a Crashlytics log line; a missing key logs "", and invalid JSON is
     * reported as an exception.
     */
    fun fireFirebaseLog(data: String) {
        try {
            // optString returns "" rather than null for a missing key.
            val message = JSONObject(data).optString("eventName")
            CrashlyticsUtility.logError(message)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Sends the PLO "shown" event with is_shown false and reason discon_webview_not_created, for
     * when disconnection stopped the PLO webview from being created.
     */
    fun firePLOWebviewNotShownEvent() {
        Logger.d(TAG, "PLO webview not created due to disconnection, firing ")
        val json = JSONObject()
        json.put("is_shown", false)
        json.put("reason", "discon_webview_not_created")
        // The payload is the taxonomy format with event "shown" and entity "plo", and the JSON
        // details as its data.
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createNewTaxonomyAnalyticsPayload(
                "shown",
                "plo",
                "",
                json.toString(),
                true
            )
        )
    }

    /**
     * Starts the PerformanceUtil trace named traceName, but only when traceData is also present;
     * malformed JSON is printed and ignored.
     */
    fun firePerformanceRecordingStartEvents(data: String) {
        try {
            val jsonObject = JSONObject(data)
            if (jsonObject.has("traceName")) {
                Logger.d(
                    "Firing Performance Start Events",
                    "1 Event name:: " + jsonObject.optString("traceName")
                )
                if (jsonObject.has("traceData")) {
                    val eventData: JSONObject? = jsonObject.optJSONObject("traceData")
                    val parameters = Bundle()
                    if (eventData != null) {
                        for (k in eventData.keys()) {
                            val value: String? = eventData.optString(k)
                            parameters.putString(k, value)
                        }
                    }
                    // getString is safe here because has("traceName") was already checked.
                    PerformanceUtil.startPerformanceTracking(jsonObject.getString("traceName"))
                    Logger.d(
                        "Firing Performance Start Events",
                        "Event name:: " + jsonObject.optString("traceName")
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the trace named traceName, with the same requirement that traceData is present; a
     * message lacking either key stops nothing.
     */
    fun firePerformanceRecordingStopEvents(data: String) {
        try {
            val jsonObject = JSONObject(data)
            if (jsonObject.has("traceName")) {
                if (jsonObject.has("traceData")) {
                    val eventData: JSONObject? = jsonObject.optJSONObject("traceData")
                    val parameters = Bundle()
                    if (eventData != null) {
                        for (k in eventData.keys()) {
                            val value: String? = eventData.optString(k)
                            parameters.putString(k, value)
                        }
                    }
                    // The name must match the one used at start for the right trace to stop.
                    PerformanceUtil.stopPerformanceTracking(jsonObject.getString("traceName"))
                    Logger.d(
                        "Firing Performance Start Events",
                        "Event name:: " + jsonObject.optString("traceName")
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null config sends nothing. Otherwise it sends "clicked" on btnRemindMeLater with upgrade
     * metadata marked as not on app launch, and forced when the config lists this version as
     * forced.
     */
    fun fireUpgradeRemindMeLaterClickedEvent(updateData: UpdateConfigModel?) {
        if (updateData != null) {
            trackEvents(
                "clicked", "upgradeDialog/btnRemindMeLater", "",
                getUpgradeMetaData(
                    updateData.versionName,
                    false, isForcedUpgrade(updateData)
                )
            )
        }
    }

    /**
     * Sets the NAE and AppsFlyer identity for a session, then sends a register or login NAE event
     * based on the stored loggedInMedium. An empty userId returns at once. A non-numeric userId
     * throws from toLong, which is not caught.
     */
    fun fireUtmEvents(userId: String, sessionId: String, isNewUser: Boolean) {
        // Nothing, not even the session id, is stored when there is no user id.
        if (userId.length == 0) return
        NAEUtilityController.setPersistantParam("userId", userId)
        NAEUtilityController.setPersistantParam(
            "connection_type",
            JsonUtility.getNetworkType(KrakenApplication.getApplicationContext())
        )
        NAEUtilityController.setParam("sessionId", sessionId)
        // Channel "3" is set as a per-event param, while userId and connection_type are persistent
        // params.
        NAEUtilityController.setParam("channelId", "3")
        // userId must be numeric; toLong throws NumberFormatException otherwise.
        AppsFlyerUtilityController.setUserId(userId.toLong())
        AppsFlyerUtilityController.setSessionId(sessionId)
        KrakenApplication.updateRuntimeVar("ssid", sessionId)
        PreferenceManager.getInstance().setSSID(sessionId)
        val params = Bundle()
        // The stored medium defaults to -1, and any value other than 893 or 890 sends neither
        // event.
        when (PreferenceManager.getInstance().getUserSharedPreference()
            .getInt("loggedInMedium", -1)) {
            // Medium 893 sends "register" with registration_method "fb" and logs a Firebase
            // sign-up with method "Email".
            893 -> {
                addPushTokenToNAE()
                params.putString("registration_method", "fb")
                NAEUtilityController.sendEventWithBundle("register", params)
                FirebaseAnalyticsUtility.logEventSignUp("Email")
            }
            // Medium 890 always adds the push token, but sends "login" only for existing users,
            // not for new ones.
            890 -> {
                //Send login event to nae only if its a existing user
                params.putString("login_method", "form")
                addPushTokenToNAE()
                if (!isNewUser) NAEUtilityController.sendEventWithBundle("login", params)
            }
        }
        // utmParams is removed after the register or login event has been sent, so later NAE
        // events do not carry it.
        NAEUtilityController.removeParam("utmParams")
    }

    /*
     * Provides metadata information for APICall
     * */
    fun geAPICallMetaData(timeDiff: Long, source: String): String {
        // Serializes an ApiCallMetaData with device, user name, user id, time difference, source
        // and network type; the numeric values are stored as strings.
        val gson = Gson()
        val deviceId = getDeviceId(KrakenApplication.getApplicationContext())
        val apiCallMetaData = ApiCallMetaData()
        apiCallMetaData.deviceId = deviceId
        apiCallMetaData.username =
            getLoggedInUserName(KrakenApplication.getApplicationContext())
        apiCallMetaData.userId = PreferenceManager.getInstance().getUserId().toString()
        apiCallMetaData.timeDiff = timeDiff.toString()
        apiCallMetaData.source = source
        apiCallMetaData.networkType =
            JsonUtility.getNetworkType(KrakenApplication.getApplicationContext())
        return gson.toJson(apiCallMetaData)
    }

    /**
     * A random UUID string, used as a fresh webview id for the KYC and chat webviews.
     */
    fun generateRandomUUID(): String {
        val uuid: UUID = UUID.randomUUID()
        return uuid.toString()
    }

    fun getAcrGtMicroAppUrl(): String {
        return acrGtMicroAppUrl
    }

    fun getAcrMicroAppUrl(): String {
        return acrMicroAppUrl
    }

    /**
     * Picks the add-cash AB path index. Users below min_user_id use the old-user settings, and the
     * rest use the new-user settings. A winning path of 0 or more is returned as it is. Otherwise
     * the index of the first list containing userId % mod is returned, and no match gives 0.
     */
    fun getAddCashABPath(): Int {
        val userId = PreferenceManager.getInstance().getUserId()
        // Only ids strictly below min_user_id are old users; an id equal to it counts as new.
        if (userId < RunTimeVarsUtility.getIntRunTimeVar("min_user_id")) {
            // A winning path of -1 or below means no forced path, so the modulo lookup below
            // decides.
            if (RunTimeVarsUtility.getIntRunTimeVar("winning_path_old_users") > -1)
                return RunTimeVarsUtility.getIntRunTimeVar("winning_path_old_users")
            // The runtime var must be a list of lists; a missing value throws, and the exception
            // is not caught here.
            val paths: List<List<Long>> =
                KrakenApplication.getRuntimeVars()["paths_for_old_users"] as List<List<Long>>
            // With a mod value of zero or less the lookup is skipped, and the method falls through
            // to 0.
            if (RunTimeVarsUtility.getIntRunTimeVar("mod_value_old_user") > 0) {
                // Example: mod 10 with paths [[0,1,2],[3,4,5,6,7,8,9]] and user 1234 gives
                // remainder 4, which is found in list 1, so 1 is returned.
                for (path in 0 until paths.size) {
                    if (paths[path]
                            .contains(
                                ((userId % RunTimeVarsUtility.getIntRunTimeVar(
                                    "mod_value_old_user"
                                )).toLong())
                            )
                    ) return path
                }
            }
        } else {
            // New users get the same rule with the new-user settings.
            if (RunTimeVarsUtility.getIntRunTimeVar("winning_path_new_users") > -1)
                return RunTimeVarsUtility.getIntRunTimeVar("winning_path_new_users")
            val paths: List<List<Long>> =
                KrakenApplication.getRuntimeVars()["paths_for_new_users"] as List<List<Long>>
            if (RunTimeVarsUtility.getIntRunTimeVar("mod_value_new_user") > 0) {
                for (path in 0 until paths.size) {
                    if (paths[path]
                            .contains(
                                ((userId % RunTimeVarsUtility.getIntRunTimeVar(
                                    "mod_value_new_user"
                                )).toLong())
                            )
                    ) return path
                }
            }
        }
        // Also the answer when the remainder appears in no path list.
        return 0
    }

    /**
     * Builds add-cash analytics JSON with an always-empty journey_id and the acr_path from
     * getAddCashABPath.
     */
    fun getAddCashMetadata(url: String?, deviceId: String?, backButtonPressedFrom: String?): String {
        val jsonObject = JSONObject()
        try {
            // Android's JSONObject.put with a null value removes the key, so a null deviceId, url
            // or back-button source is simply absent from the output.
            jsonObject.put("device_id", deviceId)
            jsonObject.put("web_url", url)
            jsonObject.put("journey_id", "")
            // getAddCashABPath is evaluated again on every call, so the path reflects the current
            // runtime vars.
            jsonObject.put("acr_path", getAddCashABPath())
            jsonObject.put("device_back_button_pressed_from", backButtonPressedFrom)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Returns the micro-app path, the same value as getAcrMicroAppUrl, not addCashUrlNew.
     */
    val addCashUrl: String
        get() = acrMicroAppUrl

    fun getAddCashUrlGameTable(): String {
        return addCashUrlGameTable
    }

    fun getAddCashUrlNew(): String {
        return addCashUrlNew
    }

    fun getAddressFormUrl(): String {
        return addressFormUrl
    }

    /**
     * Builds the common analytics metadata. context must not be null, because the !! below throws
     * otherwise. time uses the dd/MM/yyyy HH:mm:ss format from getCurrentTime, while getDLMetadata
     * and getPushNotificationMetaDataForDL put epoch milliseconds in the same field.
     */
    fun getAnalyticsMetadata(context: Context?, userName: String?): String {
        val gson = Gson()
        // A null context throws NullPointerException here before any field is filled.
        val deviceId = getDeviceId(context!!)
        val metadata = AnalyticsMetadata()
        metadata.username = userName
        metadata.userId = PreferenceManager.getInstance(context).getUserId().toString()
        metadata.deviceId = deviceId
        metadata.channelId = getChannelId()
        // The Wi-Fi IP, or the IP_ADDRESS runtime var when it cannot be read; see ipAddress.
        metadata.ipAddress = ipAddress
        metadata.location = PreferenceManager.getInstance(context).getCurrentCity().toString()
        metadata.sessionId = RunTimeVarsUtility.getStringRunTimeVar("ssid", "")
        // Local date and time in the device's default time zone, as text.
        metadata.time = getCurrentTime()
        metadata.networkType =
            RouterUtility.getNetworkType(KrakenApplication.getApplicationContext())
        return gson.toJson(metadata)
    }

    fun getAnalyticsTimeOut(): Int {
        return analyticsTimeOut
    }

    /**
     * Each read leaves a Crashlytics breadcrumb, so crash reports show the timeout in effect.
     */
    fun getAnalyticsWorkerTimeout(): Long {
        FirebaseCrashlytics.getInstance()
            .log("getAnalyticsWorkerTimeout = $analyticsSyncWorkerTimeout")
        return analyticsSyncWorkerTimeout
    }

    /**
     * 0 when unset; getAppsflyerAttributionMetaDataForInit resets it to 0 after using it once.
     */
    val appsFlyerAttributionInitStartTS: Long
        get() = RunTimeVarsUtility.getLongRunTimeVar("appsFlyerAttributionInitStartTS", 0)

    fun getAppsflyerAttributionMetaDataForInit(
        isFailed: Boolean,
        errorCode: Int
    ): String {
        // Starts from the common metadata for the stored user name and adds the init timing and
        // error code to it.
        var appsflyerMetadata = getAnalyticsMetadata(
            KrakenApplication.getApplicationContext(),
            PreferenceManager.getInstance(KrakenApplication.getApplicationContext())
                .getUserName()
        )
        //Add the init time diff here if the appsFlyerAttributionInitStartTS is set
        try {
            // Gson's JsonParser is used on the string the other helper produced; a parse failure
            // leaves the base metadata unchanged.
            val analyticsData = JsonParser.parseString(appsflyerMetadata) as JsonObject
            // time_diff is added only when a start time was recorded: a start of 1000 and a
            // current time of 1450 give 450.
            if (appsFlyerAttributionInitStartTS > 0) {
                analyticsData.addProperty(
                    "time_diff",
                    System.currentTimeMillis() - appsFlyerAttributionInitStartTS
                )
                // The reset to 0 means that only the first report after an init carries time_diff.
                KrakenApplication.updateRuntimeVar("appsFlyerAttributionInitStartTS", 0)
            }
            // error_code appears only for failed inits.
            if (isFailed) analyticsData.addProperty("error_code", errorCode)
            appsflyerMetadata = analyticsData.toString()
        } catch (e: JsonParseException) {
            CrashlyticsUtility.logException(e)
        }
        return appsflyerMetadata
    }

    /*
     * Provides analytics metadata for asset downloads, with the asset url,
     * the time diff if positive and the failure reason if not empty
     * */
    fun getAssetDownloaderAnalyticsMetadata(
        assetUrl: String?,
        stateUpdationTimeDiff: Long,
        failureReason: String?
    ): String {
        // Starts from the common metadata with the stored user name; asset_url is always added,
        // which also drops the key when the url is null.
        var analyticsMetadata = getAnalyticsMetadata(
            KrakenApplication.getApplicationContext(),
            PreferenceManager.getInstance().getUserName()
        )
        try {
            val jsonObject = JSONObject(analyticsMetadata)
            jsonObject.put("asset_url", assetUrl)
            if (stateUpdationTimeDiff > 0) {
                jsonObject.put("time_diff", stateUpdationTimeDiff)
            }
            if (!TextUtils.isEmpty(failureReason)) {
                jsonObject.put("failure_reason", failureReason)
            }
            analyticsMetadata = jsonObject.toString()
        } catch (e: JsonParseException) {
            CrashlyticsUtility.logException(e)
        }
        return analyticsMetadata
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes through a cast are seen
     * everywhere.
     */
    fun getBLOCKED_STATES(): List<String> {
        return BLOCKED_STATES
    }

    /**
     * "" when the runtime var is not set.
     */
    fun getChannelId(): String {
        return RunTimeVarsUtility.getStringRunTimeVar("channelId", "")
    }

    fun getClickStreamUrl(): String {
        return UrlUtility.getNewAnalyticsUrl()
    }

    fun getCurrentDownloadPriority(): Int {
        // Both branches currently return the same priority.
        if (FlavorManager.isAnyRCFlavor() && FlavorManager.isActiveFlavorRC() || FlavorManager.isActiveFlavorReverie()) {
            return 1
        }
        return 1
    }

    /**
     * Uses the "game_identifier" runtime var when it is set, and otherwise the gameIdentifier
     * constant 1.
     */
    val currentGameIdentifier: Int
        get() {
            val runtimeVars = KrakenApplication.getRuntimeVars()
            // A stored value must be an Int; any other type makes the cast below throw.
            val gameIdentifierValue = runtimeVars["game_identifier"]
            return if (gameIdentifierValue != null) {
                // Unchecked cast to Int; it holds because the value is known to be non-null here.
                gameIdentifierValue as Int
            } else gameIdentifier
        }

    /**
     * A plain getter, because the property's JVM getter is renamed to customNetworkUserAgentProp.
     */
    fun getCustomNetworkUserAgent(): String = customNetworkUserAgent

    /**
     * Likewise delegates to the property whose getter is renamed to dynamicSoZipAssetNameProp.
     */
    fun getDynamicSoZipAssetName(): String = dynamicSoZipAssetName

    /**
     * The event bus module name that replies should target: rn_native_callback for MEC flavors and
     * unity_native_callback for all others.
     */
    fun getCurrentModuleType(): String {
        return if (FlavorManager.isAnyMECFlavor()) "rn_native_callback" else "unity_native_callback"
    }

    /**
     * Local date and time in dd/MM/yyyy HH:mm:ss, using the default locale and time zone; compare
     * currentTime, which gives epoch milliseconds as a string.
     */
    fun getCurrentTime(): String {
        return SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Date())
    }

    /**
     * Epoch milliseconds; the currentTimeStamp property returns seconds instead.
     */
    fun getCurrentTimeStamp(): Long {
        return System.currentTimeMillis()
    }

  /**
   * A constant 1, used as the currentGameIdentifier fallback.
   */
  val gameIdentifier: Int
    get() = 1

  /**
   * Builds the WebView user agent: a flavor-specific suffix, then a store or lite tag, all after
   * the stored USER_AGENT (or defaultUserAgent). For a non-store, non-lite RC build the suffix is
   * " (/rcchannelid:V/) (/rcprimary:467/) [RCAndroid/V]", where V is versionName. Reverie returns
   * getReverieUserAgent instead.
   */
  val customUserAgent: String
    get() {
      var userAgent = ""
      // Either the active poker flavor or a poker build selects the PKR tags in the else branch.
      if (!FlavorManager.isActiveFlavorPoker() && !KrakenApplication.isPokerBuild()) {
        if (FlavorManager.isLudoPSLiteFlavor()) {
          userAgent = " [WOWZYLiteAndroid/$versionName]"
        } else if (FlavorManager.isActiveFlavorLudo()) {
          userAgent = " [WOWZYAndroid/$versionName]"
        } else if (FlavorManager.isActiveFlavorReverie()) {
          // The early return skips the store tag and the prefix; getReverieUserAgent builds its
          // own from the same preference.
          return getReverieUserAgent()
        } else if (FlavorManager.isActiveFlavorPoker()
          && !RunTimeVarsUtility.getBooleanRunTimeVar("isPokerDLJourney")
          && FlavorManager.isRCPrimaryFlavor()
        ) {
          FlavorManager.isAnyMECFlavor()
          userAgent = " [RCPKRAndroid/$versionName]"
        } else {
          // MEC flavors that reach this branch are tagged ftprimary, and all others rcprimary.
          val primaryTag = if (FlavorManager.isAnyMECFlavor()) "ftprimary" else "rcprimary"
          userAgent = " (/rcchannelid:$versionName/) (/$primaryTag:467/) [RCAndroid/$versionName]"
        }
      } else {
        if (FlavorManager.isPokerPSLiteFlavor()) {
          userAgent = " [PKRLiteAndroid/$versionName]"
        } else {
          userAgent = " [PKRAndroid/$versionName]"
          if (FlavorManager.isPokerPSFlavor()) {
            userAgent = userAgent.plus(" [PKRPlayStoreAndroid/$versionName]")
          }
        }
      }

      // The store tag applies only to non-poker, non-ludo store builds; the lite tag is used only
      // when the store tag is not.
      if (KrakenApplication.isPlaystoreBuild() && !FlavorManager.isAnyPokerFlavor() && !FlavorManager.isAnyLudoFlavor()) {
        userAgent = userAgent.plus(" [RCPlayStoreAndroid/$versionName]")
      } else if (isRCLiteFlavour()) {
        userAgent = userAgent.plus(" [RCLiteAndroid/$versionName]")
      }
      // The suffix is appended after the stored or default base agent, which comes first in the
      // final string.
      userAgent =
        PreferenceManager.getInstance().unitySharedPref.getString("USER_AGENT", defaultUserAgent) + userAgent
      return userAgent
    }

  /**
   * The network-stack counterpart of customUserAgent: the same suffix rules, but the base comes
   * from USER_AGENT_NETWORK (or defaultNetworkUserAgent), and only the active poker flavor selects
   * the PKR tags. reInitPaymentModuleForRN sends it as the User-Agent header.
   */
  val customNetworkUserAgent: String
    @JvmName("customNetworkUserAgentProp") get() {
      var userAgent = ""
      // Unlike customUserAgent, a poker build with a non-poker active flavor goes to the non-poker
      // branch here.
      if (FlavorManager.isActiveFlavorPoker()) {
        if (FlavorManager.isPokerPSLiteFlavor()) {
          userAgent = " [PKRLiteAndroid/$versionName]"
        } else {
          userAgent = " [PKRAndroid/$versionName]"
          if (FlavorManager.isPokerPSFlavor()) {
            userAgent = userAgent.plus(" [PKRPlayStoreAndroid/$versionName]")
          }
        }
      } else {
        if (FlavorManager.isLudoPSLiteFlavor()) {
          userAgent = " [WOWZYLiteAndroid/$versionName]"
        } else if (FlavorManager.isActiveFlavorLudo()) {
          userAgent = " [WOWZYAndroid/$versionName]"
        } else if (FlavorManager.isActiveFlavorReverie()) {
          // The early return skips both tags; the Reverie network string adds its own store tag.
          return getReverieNetworkUserAgent()
        } else if (FlavorManager.isActiveFlavorPoker()
          && !RunTimeVarsUtility.getBooleanRunTimeVar("isPokerDLJourney")
          && FlavorManager.isRCPrimaryFlavor()
        ) {
          FlavorManager.isAnyMECFlavor()
          userAgent = " [RCPKRAndroid/$versionName]"
        } else {
          val primaryTag = if (FlavorManager.isAnyMECFlavor()) "ftprimary" else "rcprimary"
          userAgent = " (/rcchannelid:$versionName/) (/$primaryTag:467/) [RCAndroid/$versionName]"
        }
      }

      if (KrakenApplication.isPlaystoreBuild() && !FlavorManager.isAnyPokerFlavor() && !FlavorManager.isAnyLudoFlavor()) {
        userAgent += " [RCPlayStoreAndroid/$versionName]"
      } else if (isRCLiteFlavour()) {
        userAgent += " [RCLiteAndroid/$versionName]"
      }
      // The stored network agent, written by setNetworkUserAgent, is the base.
      userAgent =
        PreferenceManager.getInstance().unitySharedPref.getString("USER_AGENT_NETWORK", defaultNetworkUserAgent) + userAgent
      return userAgent
    }

  /**
   * Renamed getter, to avoid clashing with the getDefaultUserAgent function, which trims the
   * system agent instead of building one.
   */
  @get:JvmName("defaultUserAgentProp")
  val defaultUserAgent: String
    get() {
      try {
        // Builds a WebView-style agent from the Build release, model and id with a fixed browser
        // version, rather than asking the WebView for its real agent.
        val defaultUA = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" +
          Build.ID + "; wv) AppleWebKit/537.36" + " (KHTML, like Gecko) Version/4.0" +
          " Chrome/135.0.7049.99 Mobile Safari/537.36"
        Logger.d(TAG, "defaultUserAgent = $defaultUA")
        return defaultUA
      } catch (exception: Exception) {
        exception.printStackTrace()
        CrashlyticsUtility.logException(exception)
        // The fallback has empty release and model fields and an older fixed browser version.
        return "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36" + " (KHTML, like Gecko) Version/4.0" +
          " Chrome/54.0.2840.85 Mobile Safari/537.36"
      }
    }

  /**
   * Renamed getter, for the same clash with getDefaultNetworkUserAgent.
   */
  @get:JvmName("defaultNetworkUserAgentProp")
  val defaultNetworkUserAgent: String
    get() {
      try {
        // A Dalvik-style agent built from Build fields, used as the network base when no
        // USER_AGENT_NETWORK is stored.
        val defaultUA =
          "Dalvik/2.1.0 (Linux; ; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" +
            Build.ID + ")"
        Logger.d(TAG, "defaultNetworkUserAgent = $defaultUA")
        return defaultUA
      } catch (exception: Exception) {
        exception.printStackTrace()
        CrashlyticsUtility.logException(exception)
        // Minimal constant fallback when reading the Build fields fails.
        return ("Dalvik/2.1.0 (Linux; ; Android ;)")
      }
    }

  val ipAddress: String
    get() {
      return try {
        val wifiManager = KrakenApplication.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The address comes as one Int, with the first octet in the low byte.
        val ip = wifiManager.connectionInfo.ipAddress

        // The address is packed with its first octet in the lowest byte.
        String.format(
          "%d.%d.%d.%d",
          ip and 0xff,
          ip shr 8 and 0xff,
          ip shr 16 and 0xff,
          ip shr 24 and 0xff
        )
      } catch (exception: Exception) {
        exception.printStackTrace()
        // A failing Wi-Fi lookup, for example when the service is unavailable, falls back to the
        // IP_ADDRESS runtime var or "".
        RunTimeVarsUtility.getStringRunTimeVar("IP_ADDRESS", "")
      }
    }

  /**
   * Screen diagonal in inches, from the real pixel size including system bars and the physical dpi
   * on each axis.
   */
  val deviceSize: Float
    get() {
      val dm = DisplayMetrics()
      val wm = KrakenApplication.getApplicationContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
      val defaultDisplay = wm.defaultDisplay
      defaultDisplay.getRealMetrics(dm)
      // Despite the names, these are inches: 1080 px at 400 dpi is 2.7 and 2340 px at 400 dpi is
      // 5.85, which gives a diagonal of about 6.44.
      val widthDp = dm.widthPixels / dm.xdpi
      val heightDp = dm.heightPixels / dm.ydpi
      // Pythagoras on the two inch values.
      return Math.sqrt(Math.pow(widthDp.toDouble(), 2.0) + Math.pow(heightDp.toDouble(), 2.0)).toFloat()
    }

  /**
   * The real width in pixels including system bars; a null activity gives 0.
   */
  fun getDisplayWidth(activity: Activity?): Int {
    var displayMetrics: DisplayMetrics? = null
    if (activity != null) {
      displayMetrics = DisplayMetrics()
      // getRealMetrics ignores decor insets, so the value is the full panel width in the current
      // rotation.
      activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
    }
    // 0 only when no activity was given.
    return displayMetrics?.widthPixels ?: 0
  }

  fun getDisplayHeight(activity: Activity?): Int {
    var displayMetrics: DisplayMetrics? = null
    if (activity != null) {
      displayMetrics = DisplayMetrics()
      activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
    }
    return displayMetrics?.heightPixels ?: 0
  }

  /**
   * Describes the running process, not the device: os.arch "aarch64" gives 64Bit, "armv7l" gives
   * 32Bit, so a 32-bit process on a 64-bit device reports 32Bit.
   */
  val deviceArchitecture: String
    get() {
      // A missing property gives "".
      val arch = System.getProperty("os.arch") ?: return ""
      // Only a suffix of "64" counts; "x86_64" also ends in 64.
      return if (arch.endsWith("64")) "64Bit" else "32Bit"
    }

  /**
   * Describes what the device's ABIs support, regardless of which ABI this process runs under.
   */
  val deviceOsSupport: String
    get() {
      val is64BitOs = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()
      val is32BitOs = Build.SUPPORTED_32_BIT_ABIS.isNotEmpty()
      // Both present gives "32-64Bit", one gives the matching "Only" value, and none gives "".
      return if (is32BitOs && is64BitOs) {
        "32-64Bit"
      } else if (is64BitOs) {
        "64BitOnly"
      } else if (is32BitOs) {
        "32BitOnly"
      } else {
        ""
      }
    }

  /**
   * A JSON object holding only the device id.
   */
  val dynamicDownloadMetaData: String
    get() {
      val jsonObject = JSONObject()
      jsonObject.put("deviceId", getDeviceId(KrakenApplication.getApplicationContext()))
      return jsonObject.toString()
    }

  /**
   * Returns ANDROID_ID, which from Android 8 is scoped to the app-signing key, user and device.
   */
  @SuppressLint("HardwareIds")
  fun getDeviceId(context: Context): String? {
    // May be null on some devices, which is why the return type is nullable.
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
  }

  /**
   * Same os.arch rule as deviceArchitecture: a 64-bit process uses the 64BitFiles folder, anything
   * else the 32BitFiles folder.
   */
  fun getDynamicSoFolderName(): String {
      val arch = System.getProperty("os.arch")
      return if (arch != null && arch.endsWith("64")) {
        "64BitFiles"
      } else {
        "32BitFiles"
      }
    }

  /**
   * Picks the so asset pack that checkRNAssets and checkRnSoFiles test; "aarch64" gives
   * x64sofiles, and every other architecture, including a missing property, gives x86sofiles.
   */
  val dynamicSoZipAssetName: String
    @JvmName("dynamicSoZipAssetNameProp") get() {
      val arch = System.getProperty("os.arch")
      // Only the suffix decides, so any 64-bit os.arch picks the x64 pack.
      return if (arch != null && arch.endsWith("64")) {
        "x64sofiles"
      } else {
        "x86sofiles"
      }
    }

  /**
   * Loading-screen metadata for the stored user; context is needed only for the device id, and a
   * null context throws at the !!.
   */
  fun getLoadingScreenMetaData(context: Context?, timeDiff: Long): String? {
    val gson = Gson()
    // A null context throws NullPointerException here before any field is filled.
    val deviceId = getDeviceId(context!!)
    val loadScreenMetaData = LoadScreenMetaData()
    loadScreenMetaData.deviceId = deviceId
    loadScreenMetaData.username = PreferenceManager.getInstance().userName
    loadScreenMetaData.userId = PreferenceManager.getInstance().userId.toString()
    loadScreenMetaData.timeDiff = timeDiff.toString()
    return gson.toJson(loadScreenMetaData)
  }

  /**
   * EDS tutorial message metadata: the type the caller passes, plus device and stored user details
   * and the time difference as a string.
   */
  fun getEDSTutorialMessageMetaData(context: Context, timeDiff: Long, type: Int): String {
    val gson = Gson()
    val deviceId = getDeviceId(context)
    val edsTutorialMessageMetaData = EDSTutorialMessageAnalyticsMetaData()
    edsTutorialMessageMetaData.type = type
    edsTutorialMessageMetaData.deviceId = deviceId
    edsTutorialMessageMetaData.username = PreferenceManager.getInstance(context).userName
    edsTutorialMessageMetaData.userId = PreferenceManager.getInstance(context).userId.toString()
    edsTutorialMessageMetaData.timeDiff = timeDiff.toString()
    return gson.toJson(edsTutorialMessageMetaData)
  }

  /**
   * Google picker analytics metadata; any exception, including the cast of the builder's result,
   * gives null instead of JSON.
   */
  fun getGooglePickerAnalyticsMetaData(context: Context, channelId: Int, isChoseNoneOfTheAbove: Boolean, isChoseSuggestedOption: Boolean): String? {
    try {
      val gson = Gson()
      val deviceId = getDeviceId(context)
      // The builder's result is cast to AnalyticsMetadata so the shared fields can be set on it.
      val googlePickerMetaData = GooglePickerMetadata.Builder()
        .setChoseNoneOfTheAbove(isChoseNoneOfTheAbove)
        .setChoseSuggestedOption(isChoseSuggestedOption)
        .build() as AnalyticsMetadata
      googlePickerMetaData.username = PreferenceManager.getInstance().loggedInUserName
      googlePickerMetaData.userId = PreferenceManager.getInstance().userId.toString()
      googlePickerMetaData.deviceId = deviceId
      googlePickerMetaData.channelId = channelId.toString()
      googlePickerMetaData.ipAddress = ipAddress
      googlePickerMetaData.location = PreferenceManager.getInstance().currentCity ?: ""
      googlePickerMetaData.sessionId = PreferenceManager.getInstance().getSSID()
      // time here is epoch milliseconds as a string, from the currentTime property.
      googlePickerMetaData.time = currentTime
      return gson.toJson(googlePickerMetaData)
    } catch (e: Exception) {
      // Callers must handle null, which covers every failure in building the metadata.
      return null
    }
  }

  /**
   * Returns the stored geolocation state only while it is fresher than
   * INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS; otherwise "".
   */
  val geoLocationData: String
    get() {
      val geolocationLastFetchedTime = PreferenceManager.getInstance().unitySharedPref.getLong("geolocation_last_fetched_time", 0)
      // With an interval of 7,200,000 ms and a fetch 3,000,000 ms ago, the stored state is
      // returned; a never-fetched state (time 0) is always too old.
      return if (System.currentTimeMillis() - geolocationLastFetchedTime <
        RunTimeVarsUtility.getIntRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS")) {
        PreferenceManager.getInstance().unitySharedPref.getString("geolocation_state", "").toString()
      } else {
        ""
      }
    }

  /**
   * Renamed getter, to avoid clashing with the getFirebaseAppInstanceId function, which reads only
   * the runtime var.
   */
  @get:JvmName("firebaseAppInstanceIdProp")
  val firebaseAppInstanceId: String
    get() {
      // Looks in three places in turn: the runtime var set by the fetch, then the cached
      // preference, then "" with a Crashlytics report.
      val firebaseAppInstanceId = RunTimeVarsUtility.getStringRunTimeVar("firebase_app_instance_id")
      if (!firebaseAppInstanceId.isBlank()) {
        return firebaseAppInstanceId
      }

      // The cached value covers the time before the fetch completes in this process.
      val fromCache = PreferenceManager.getInstance().firebaseAppInstanceId
      if (!fromCache.isBlank()) {
        return fromCache
      }

      CrashlyticsUtility.logException(Exception("FIREBASE_APP_INSTANCE_ID_ERROR: firebase_app_instance_id not found returning blank id"))
      // Reached only when neither source has an id.
      return ""
    }

  /**
   * Builds the deep link analytics metadata. Every argument is optional, and Gson by default
   * leaves out fields that are null, so unused arguments such as branchUrl do not appear in the
   * JSON.
   */
  fun getDLMetadata(
    failureReason: String?,
    errorReasonCode: String?,
    deepLinkUrl: String?,
    sourceOfInvocation: String?,
    campaignInfo: String?,
    branchUrl: String?,
    appsflyerUrl: String?,
    inferredUrl: String?,
    screenType: String?,
    ticketId: String?
  ): String {
    val context = KrakenApplication.getApplicationContext()
    val gson = Gson()
    val deviceId = getDeviceId(context)
    val dlMetaData = DLMetaData()
    dlMetaData.username = PreferenceManager.getInstance(context).userName
    dlMetaData.userId = PreferenceManager.getInstance(context).userId.toString()
    dlMetaData.deviceId = deviceId
    dlMetaData.channelId = getChannelId()
    dlMetaData.ipAddress = ipAddress
    dlMetaData.location = PreferenceManager.getInstance(context).currentCity
    dlMetaData.sessionId = RunTimeVarsUtility.getStringRunTimeVar("ssid", "");
    dlMetaData.time = currentTime

    dlMetaData.failureReason = failureReason
    dlMetaData.errorReasonCode = errorReasonCode
    dlMetaData.deepLinkUrl = deepLinkUrl
    dlMetaData.sourceOfInvocation = sourceOfInvocation

    dlMetaData.campaignInfo = campaignInfo
    dlMetaData.branchUrl = branchUrl
    dlMetaData.appsflyerUrl = appsflyerUrl
    dlMetaData.inferredUrl = inferredUrl

    dlMetaData.screenType = screenType
    dlMetaData.ticketId = ticketId

    // time is epoch milliseconds as a string here, unlike getAnalyticsMetadata.
    return gson.toJson(dlMetaData)
  }

  /**
   * Adds init timing to getDLMetadata: time_diff (as the given string) when it is non-empty, plus
   * network_type and is_error every time.
   */
  fun getDLMetadataForInitTiming(
    failureReason: String?,
    errorReasonCode: String?,
    deepLinkUrl: String?,
    sourceOfInvocation: String?,
    campaignInfo: String?,
    branchUrl: String?,
    appsflyerUrl: String?,
    inferredUrl: String?,
    screenType: String?,
    ticketId: String?,
    timeDiff: String?,
    isError: Boolean
  ): String? {
    // All ten base fields are passed through unchanged to getDLMetadata.
    var dlMetadata = getDLMetadata(
      failureReason, errorReasonCode, deepLinkUrl, sourceOfInvocation,
      campaignInfo, branchUrl, appsflyerUrl, inferredUrl, screenType, ticketId
    )

    try {
      val jsonObject = JSONObject(dlMetadata)

      // An empty or null timeDiff leaves the key out.
      if (!TextUtils.isEmpty(timeDiff)) {
        jsonObject.put("time_diff", timeDiff)
      }

      jsonObject.put("network_type", RouterUtility.getNetworkType(KrakenApplication.getApplicationContext()))
      // is_error is always written, as a Boolean.
      jsonObject.put("is_error", isError)

      dlMetadata = jsonObject.toString()
    } catch (e: JsonParseException) {
      CrashlyticsUtility.logException(e)
    }

    return dlMetadata
  }

  /**
   * The socket path version follows the lobby: v3 for the redesigned (portrait) lobby, v2
   * otherwise.
   */
  val lobbySocketUrl: String
    get() = if (isRedesignLobby()) "${UrlUtility.getLobbySocketUrl()}/v3" else "${UrlUtility.getLobbySocketUrl()}/v2"

  /**
   * Looks up the cached file for a URL under RcAssetDownloads, keyed by the URL's last path
   * segment, and returns it only when it is a regular file; otherwise null.
   */
  fun getImageFromLocalCache(url: String): File? {
    var imageFile: File? = null
    try {
      // Same path rule as checkIfAssetExists, so the two always agree.
      val fileToDownload = File(KrakenApplication.mAppContext.filesDir, "RcAssetDownloads/" + extractEndPointFromUrl(url))
      if (fileToDownload.exists() && fileToDownload.isFile) {
        imageFile = fileToDownload
      }
    } catch (e: Exception) {
      Logger.e(TAG, "Error accessing local cache :: " + e.message)
    }
    return imageFile
  }

  /**
   * Returns the package name of the installer of this app, such as the Play Store's package for
   * store installs, or null when unknown. A null context gives null.
   */
  fun getInstallerInfo(context: Context?): String? {
    var installer: String? = ""

    // Android 11 (API 30) replaced getInstallerPackageName with getInstallSourceInfo.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // Android 11 and above
      installer = context?.packageManager?.getInstallSourceInfo(KrakenApplication.getApplicationContext().packageName)?.installingPackageName
      FirebaseCrashlytics.getInstance().log("Installer details: install via  getInstallSourceInfo $installer")
      Logger.d("Installer check", "Installer details: install via  getInstallSourceInfo $installer")
    } else {
      // Below Android 11
      installer = context?.packageManager?.getInstallerPackageName(KrakenApplication.getApplicationContext().packageName)
      FirebaseCrashlytics.getInstance().log("Installer details: install via  getInstallerPackageName inside else $installer")
      Logger.d("Installer check", "Installer details: install via  getInstallerPackageName inside else $installer")

    }
    // Starts as "", but either branch overwrites it, so the result is the API's value or null.
    return installer
  }

    /**
     * Ludo analytics metadata; timestamp is in seconds (currentTimeStamp), and deviceId is null
     * when no context is given.
     */
    fun getLudoAnalyticsMetadata(context: Context?, channelId: Int): String {
        val gson = Gson()
        val ludoMetadata = LudoAnalyticsMetadata()
        ludoMetadata.userId = PreferenceManager.getInstance().userId.toString()
        ludoMetadata.channelId = channelId

        ludoMetadata.ip = ipAddress
        ludoMetadata.geoLat = PreferenceManager.getInstance().getUnitySharedPref().getString("latitude", "")
        ludoMetadata.geoLong = PreferenceManager.getInstance().getUnitySharedPref().getString("longitude", "")
        ludoMetadata.geoLocState = PreferenceManager.getInstance().currentState.toString()
        ludoMetadata.appSessionId = PreferenceManager.getInstance().ssid
        // The currentTimeStamp property, which is seconds since the epoch, not milliseconds.
        ludoMetadata.timestamp = currentTimeStamp
        // With no context, no device id can be read, so the field stays null.
        ludoMetadata.deviceId = if (context != null) getDeviceId(context) else null
        return gson.toJson(ludoMetadata)
    }

    /**
     * Returns the absolute path where the MEC asset would be, whether or not the file exists; ""
     * only if resolving the path throws.
     */
    fun getMecAssetFilePath(url: String): String {
        val filesDir: File = KrakenApplication.mAppContext.filesDir
        val filePath = "MecAssetDownloads/" + extractMecEndPointFromUrl(url)
        val file = File(filesDir, filePath)
        var absolutePath = ""
        try {
            // The same path that checkIfMecAssetExists checks.
            absolutePath = file.absoluteFile.toString()
        } catch (e: Exception) {
            Logger.e(TAG, "getMecAssetFilePath :: Exception is :: " + e.message)
        }
        return absolutePath
    }

    /**
     * Strips the prod base OTA URL, then the stage one, leaving the relative path; a URL starting
     * with neither is kept whole.
     */
    private fun extractMecEndPointFromUrl(url: String): String {
        // Only one of the two bases can be present, so the order of the two replacements does not
        // change the result.
        val endPoint = url.replace(Constants.MECOtaDownload.PROD_BASE_OTA_URL, "")
        return endPoint.replace(Constants.MECOtaDownload.STAGE_BASE_OTA_URL, "")
    }

    /**
     * Chosen by the server_setup string resource: "stage" picks the stage OTA host, and any other
     * value the prod host.
     */
    fun getMecOtaUrl(): String {
        val resources = KrakenApplication.getApplicationContext().resources
        return if (resources != null && resources.getString(R.string.server_setup) == "stage") {
            "https://ota-stage.fantasy.example/"
        } else {
            "https://ota.fantasy.example/"
        }
    }

    /**
     * Seconds since the epoch; the getter is renamed to avoid clashing with the
     * getCurrentTimeStamp function, which returns milliseconds.
     */
    @get:JvmName("currentTimeStampProp")
    val currentTimeStamp: Long
        get() = System.currentTimeMillis() / 1000L

    /**
     * Epoch milliseconds as a string, not the formatted date from getCurrentTime; the rename
     * avoids clashing with that function.
     */
    @get:JvmName("currentTimeProp")
    val currentTime: String
        get() = Date().time.toString()

    /**
     * Builds the clickstream JSON used by trackEvents and switchToRCApp. Null arguments are left
     * out, because put with null removes the key. metadata is copied into both metadata and
     * metadata_extra, timestamp defaults to the current epoch milliseconds, and gameId is always
     * the text "null".
     */
    fun getStringifyJson(
        event: String?, ajaxData: String?, ajaxResponse: String?, ajaxUrl: String?, formData: String?,
        id: String?, metadata: String? = null, selectedItem: String? = null, timestamp: String? = null, url: String? = null,
    ): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event", event)
            jsonObject.put("ajaxData", ajaxData)
            jsonObject.put("ajaxResponse", ajaxResponse)
            jsonObject.put("ajaxUrl", ajaxUrl)
            jsonObject.put("formData", formData)
            jsonObject.put("id", id)
            // Both keys carry the same value, so consumers of either field see the metadata.
            jsonObject.put("metadata", metadata)
            jsonObject.put("metadata_extra", metadata)
            jsonObject.put("selectedItem", selectedItem)
            // A caller's timestamp is stored as a string, while the default is stored as a number.
            jsonObject.put("timestamp", timestamp ?: Date().time)
            jsonObject.put("url", url)
            // The literal text "null", not JSON null.
            jsonObject.put("gameId", "null")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Tutorial load metadata; trackTutorialFailedEvent passes -1 as the time difference and
     * trackTutorialShownEvent passes 0. Any failure gives null.
     */
    fun getTutorialLoadMetaData(timeDiff: Long, sourceScreen: String?, failureReason: String?): String? {
        return try {
            val gson = Gson()
            val deviceId = getDeviceId(KrakenApplication.getApplicationContext())
            val data = LoadTutorialAnalyticsMetaData()
            data.deviceId = deviceId
            data.sourceScreen = sourceScreen
            data.failureReason = failureReason
            data.username = PreferenceManager.getInstance().userName
            data.userId = PreferenceManager.getInstance().userId.toString()
            data.timeDiff = timeDiff.toString()
            gson.toJson(data)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reads minWithdrawalAmount from the given user data JSON, for example
     * {"minWithdrawalAmount":100} gives 100.0. Blank input, invalid JSON or a missing key falls
     * back to the minWithdrawalAmount runtime var.
     */
    fun getMinWithdrawalAmount(userData: String?): Double {
        var minAmount = 0.0
        // Blank and null input skip parsing and go straight to the runtime var.
        if (!userData.isNullOrBlank()) {
            try {
                val userDataJson = JSONObject(userData)
                Logger.e(TAG, "getMinWithdrawalAmount :: UserData Json is $userDataJson")
                // getDouble throws for a missing or non-numeric key, which leads to the fallback
                // below.
                minAmount = userDataJson.getDouble("minWithdrawalAmount")
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e(TAG, "getMinWithdrawalAmount :: Returning Try Catch Min Amount as Zk Data :: ${
                    KrakenApplication.getRuntimeVars().get("minWithdrawalAmount")}")
                // The same runtime-var fallback as the blank case.
                minAmount = RunTimeVarsUtility.getDoubleRunTimeVar("minWithdrawalAmount")
            }
        } else {
            Logger.e(TAG, "getMinWithdrawalAmount :: Returning Min Amount as Zk Data :: ${
                KrakenApplication.getRuntimeVars().get("minWithdrawalAmount")}")
            minAmount = RunTimeVarsUtility.getDoubleRunTimeVar("minWithdrawalAmount")
        }
        return minAmount
    }

    /**
     * The ordinal of the PAJBAF AB path from the stored config.
     */
    val paj2AbPath: Int
        get() = PreferenceManager.getInstance().getConfigABValue().getPAJBAFABPath().ordinal


    /**
     * The BuildConfig version name; the getter is renamed to avoid clashing with getVersionName(),
     * which returns a fixed string and is what isForcedUpgrade compares.
     */
    @get:JvmName("versionNameProp")
    val versionName: String
        get() = BuildConfig.VERSION_NAME

    /**
     * Reverie network agent: the stored USER_AGENT_NETWORK (or the trimmed system agent), then
     * "(/ftprimary:467/)" for MEC flavors or "(/rcprimary:467/)" otherwise, then [FTAndroid/V],
     * plus an MEC store tag on store builds.
     */
    fun getReverieNetworkUserAgent() : String{
        Logger.d(TAG,"getReverieNetworkUserAgent")
        // The client app tag follows the same MEC rule as the RC branches of the custom agents.
        val clientApp = if(FlavorManager.isAnyMECFlavor()) "ftprimary" else "rcprimary"
        var useragent = PreferenceManager.getInstance().getUnitySharedPref().getString(
            "USER_AGENT_NETWORK",getDefaultNetworkUserAgent())+" (/"+clientApp+":467/) [FTAndroid/"+versionName+"]"

        // Only store builds get the MEC store tag appended.
        if(KrakenApplication.isPlaystoreBuild) {
            useragent += " [MECPlayStoreAndroid/$versionName]"
        }
        return useragent
    }

    /**
     * The WebView counterpart of getReverieNetworkUserAgent, built on the stored USER_AGENT or
     * getDefaultUserAgent.
     */
    fun getReverieUserAgent() : String{
        Logger.d(TAG,"getReverieUserAgent")
        val clientApp = if(FlavorManager.isAnyMECFlavor()) "ftprimary" else "rcprimary"
        var useragent = PreferenceManager.getInstance().getUnitySharedPref().getString(
            "USER_AGENT",getDefaultUserAgent())+" (/"+clientApp+":467/) [FTAndroid/"+versionName+"]"

        if(KrakenApplication.isPlaystoreBuild) {
            useragent += " [MECPlayStoreAndroid/$versionName]"
        }
        return useragent
    }







    /**
     * Exposes the shared NAE controller created once at object initialisation.
     */
    fun getNaeController(): AttributionController {
        return naeController
    }

    /**
     * Builds registration analytics JSON with only the values that are present: utm_source from
     * the attribution data, the optional strings, screen sizes other than -1 and a non-empty
     * state. isFallbackPath and device_id are always written. Any failure returns the fields
     * gathered so far.
     */
    fun getRegRevampMetaData(
        username: String?, timeDiff: String?, landingPage: String?, failureReason: String?,
        checkedValue: String?, screenHeight: Int, screenWidth: Int,
    ): String {
        val jsonObject = JSONObject()
        try {
            // Attribution is read synchronously, so this call waits for the controller's data.
            val attributionData = NAEUtilityController.getAttributionDataSync()
            var jsonArray: JSONObject? = null
            if (attributionData != null && attributionData.optJSONObject("utmParams") != null) {
                jsonArray = attributionData.optJSONObject("utmParams")
            }
            // utm_source is nested two levels down, under utmParams.reqQueryParams; the variable
            // holds a JSONObject despite its name.
            if (jsonArray != null) jsonArray = jsonArray.optJSONObject("reqQueryParams")
            if (jsonArray != null) {
                val source = jsonArray.optString("utm_source")
                if (source.isNotEmpty()) jsonObject.put("source", source)
            }
            if (!TextUtils.isEmpty(checkedValue)) jsonObject.put("checkedValue", checkedValue)
            if (!TextUtils.isEmpty(landingPage)) jsonObject.put("landingPage", landingPage)
            if (!TextUtils.isEmpty(failureReason)) jsonObject.put("failure_reason", failureReason)
            // -1 is the caller's signal that a dimension is unknown, so that key is left out.
            if (screenHeight != -1) jsonObject.put("screen_height", screenHeight)
            if (screenWidth != -1) jsonObject.put("screen_width", screenWidth)
            val state: String = PreferenceManager.getInstance().currentState ?: ""
            if (!TextUtils.isEmpty(state)) jsonObject.put("state", state)
            // Always written, whatever the other inputs.
            jsonObject.put("isFallbackPath", PreferenceManager.getInstance().getFallbackAbConfig())
            if (!TextUtils.isEmpty(username)) jsonObject.put("username", username)
            jsonObject.put("device_id", getDeviceId(KrakenApplication.getApplicationContext()))
            if (!TextUtils.isEmpty(timeDiff)) jsonObject.put("time_diff", timeDiff)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Throws when the runtime var is missing or of another type; sendPLOProfileData checks
     * containsKey first for that reason.
     */
    fun getPLOProfileAnalyticsData(): ProfilePLOAnalyticsMetadata {
        return KrakenApplication.getRuntimeVars().get("profilePLOAnalyticsMetadata") as ProfilePLOAnalyticsMetadata
    }

    /**
     * Push notification deep link metadata. gameId, timerType and moveTime are set only when
     * non-null, leaving the model's own defaults otherwise. time is epoch milliseconds as a
     * string.
     */
    fun getPushNotificationMetaDataForDL(
        landingUrl: String?,
        campaignInfo: String?,
        sourceOfInvocation: String?,
        notificationId: String?,
        category: Int,
        priority: Int,
        overridable: Int,
        producttype: String?,
        gameId: String?,
        timerType: String?,
        moveTime: String?
    ): String? {
        val gson = Gson()
        val data = PNDLMetaData()
        data.username = PreferenceManager.getInstance().userName
        data.userId = PreferenceManager.getInstance().userId.toString()
        data.deviceId = getDeviceId(KrakenApplication.getApplicationContext())
        data.channelId = getChannelId()
        data.ipAddress = ipAddress
        data.location = PreferenceManager.getInstance().currentCity
        data.sessionId = RunTimeVarsUtility.getStringRunTimeVar("ssid", "")
        data.time = currentTime
        data.sourceOfInvocation = sourceOfInvocation
        data.campaignInfo = campaignInfo
        data.landingUrl = landingUrl
        data.notificationId = notificationId
        data.notificationCategory = category
        data.notificationPriority = priority
        data.notificationOverride = overridable
        data.productType = producttype
        // The nullable extras only overwrite the model when they are provided.
        gameId?.let { data.gameId = it }
        timerType?.let { data.timer_type = it }
        moveTime?.let { data.movetime = it }
        return gson.toJson(data)
    }

    /**
     * Registration page metadata with device id, SDK level, initiation point, invite code and
     * error message; a null error_message leaves that key out.
     */
    fun getRegistrationPageMetadata(
        initiationPoint: String, inviteCode: String, error_message: String?,
    ): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("device_id", getDeviceId(KrakenApplication.getApplicationContext()))
            jsonObject.put("os_ver", Build.VERSION.SDK_INT)
            jsonObject.put("initiation_point", initiationPoint)
            // put with null removes the key, so a missing error message is absent, not null.
            jsonObject.put("error_message", error_message)
            jsonObject.put("invite_code", inviteCode)
        } catch (e: JSONException) {
            e.stackTrace
        }
        return jsonObject.toString()
    }

    /**
     * Returns the launch intent of the casino production package, or null when it is not installed
     * or not visible to this app.
     */
    fun getCasinoPsIntent(context: Context): Intent? {
        val intent = context.packageManager.getLaunchIntentForPackage(
            Constants.CasinoPackageNames.CASINO_PACKAGE_PRODUCTION
        )
        Logger.e(TAG, "getCasinoPsIntent :: ")
        return intent
    }

    /**
     * Launch intent for the rummy package, or null when it is not installed or not visible.
     */
    fun getRummyPsIntent(context: Context): Intent? {
        Logger.e(TAG, "getRummyPsIntent :: ")
        return context.packageManager.getLaunchIntentForPackage("com.bralanor.rummycircle.rummy")
    }

    /**
     * JvmStatic gives Java callers a static getter. The value is false when the runtime var is
     * absent and the stored Boolean otherwise; a non-Boolean value makes the cast throw.
     */
    @get:JvmStatic
    val isLudoLaunch: Boolean?
        get() {
            var isLudoLaunch: Boolean? = false
            // Only a present key replaces the false default.
            if (KrakenApplication.getRuntimeVars().get(Constants.IS_LUDO_LAUNCH) != null) {
                isLudoLaunch =
                    KrakenApplication.getRuntimeVars()[Constants.IS_LUDO_LAUNCH] as Boolean?
            }
            return isLudoLaunch
        }

    /**
     * A user counts as registered only with both a session token and a non-empty UNAME in the
     * preference file named after the package; JvmStatic exposes it statically to Java.
     */
    @JvmStatic
    fun isUserRegistered(context: Context): Boolean {
        // The preference file name is the package name, read in private mode.
        return PreferenceManager.getInstance().sessionToken != null && context.getSharedPreferences(
            KrakenApplication.getApplicationContext().packageName, Context.MODE_PRIVATE
        ).getString(Constants.UNAME, "") != ""
    }

    /**
     * A direct pass-through to PackageManager.hasSystemFeature for the given feature name.
     */
    fun isFeatureSupported(context: Context, feature: String): Boolean {
        return context.packageManager.hasSystemFeature(feature)
    }

    /**
     * Poker analytics metadata with user id, channel, IP, geo state and session id; context must
     * not be null, because the !! throws otherwise.
     */
    fun getPokerAnalyticsMetadata(context: Context?, channelId: Int): String? {
        val gson = Gson()
        val pokerMetadata = PokerAnalyticsMetadata()
        pokerMetadata.userId = PreferenceManager.getInstance(context!!).getUserId().toString()
        pokerMetadata.channelId = channelId

        pokerMetadata.ip = ipAddress
        pokerMetadata.geoLocState = PreferenceManager.getInstance(context).getCurrentState().toString()
        pokerMetadata.appsessionId = PreferenceManager.getInstance().ssid

        return gson.toJson(pokerMetadata)
    }

    /**
     * The same flag that setSplashBitmapImage resets and setRNLaunchStatus sets.
     */
    fun getRNLaunchStatus(): Boolean {
        return isRNViewLoaded
    }

/**
 * Each change is logged to Crashlytics before the flag is written.
 */
fun setRNLaunchStatus(status:Boolean) {
    CrashlyticsUtility.logError("setRNLaunchStatus = $status")
    isRNViewLoaded=status
}

    /**
     * The Firebase app instance id stored once fetchFirebaseAppInstanceIdCoroutine has completed,
     * or "" before that.
     */
    fun getFirebaseAppInstanceId(): String =
        RunTimeVarsUtility.getStringRunTimeVar("firebase_app_instance_id", "")

    /**
     * Reads rapScreenshotQuality from runtime vars and falls back to 0 if reading throws.
     */
    fun getRapScreenshotQuality(): Int {
        var rapScreenshotQuality = 0
        try {
            rapScreenshotQuality =
                RunTimeVarsUtility.getIntRunTimeVar("rapScreenshotQuality", 0)
        } catch (e: Exception) {
            //do nothing
        }
        return rapScreenshotQuality
    }

    /**
     * Trims the system agent after its last ')', so "Dalvik/2.1.0 (Linux; U; Android N; Model
     * Build/ID) extra" becomes "Dalvik/2.1.0 (Linux; U; Android N; Model Build/ID)". An agent with
     * no ')' at all becomes "". With no system agent, a URL-encoded fallback is built from the
     * Build fields.
     */
    fun getDefaultNetworkUserAgent(): String {
        val defUserAgent: String
        val systemUserAgent = System.getProperty("http.agent")
        defUserAgent = if (systemUserAgent != null) {
            // lastIndexOf gives -1 when there is no ')', so the end index becomes 0 and the result
            // is empty.
            systemUserAgent.substring(0, systemUserAgent.lastIndexOf(')') + 1)
        } else {
            ("Mozilla%2F5.0+(Linux%3B+U%3B+Android+" + Build.VERSION.RELEASE + "%3B+" + Build.MODEL + "+Build%2F"
                    + Build.ID + ")")
        }
        return defUserAgent
    }

    /**
     * Maps the lobby orientation runtime var to an int: portrait gives 1, landscape gives 0, and
     * anything else, including DEFAULT, gives 1.
     */
    fun getUnityLobbyOrientation(): Int {
        val screenOrient = getRedesignLobbyOrientationRuntimeVar()
        Logger.d(TAG, "get Screen Orientation for $screenOrient")
        // Exact string comparison against the enum's orientation strings.
        return if (screenOrient == Constants.RedesignLobby.RedesignLobbyOrientations.PORTRAIT.orientationString) {
            1
        } else if (screenOrient == Constants.RedesignLobby.RedesignLobbyOrientations.LANDSCAPE.orientationString) {
            0
        } else 1

    }

    /**
     * The lobby orientation runtime var, or DEFAULT's string when it is unset;
     * setRedesignLobbyOrientationRuntimeVar writes it.
     */
    fun getRedesignLobbyOrientationRuntimeVar(): String {
        val defaultVal = Constants.RedesignLobby.RedesignLobbyOrientations.DEFAULT.orientationString
        return RunTimeVarsUtility.getStringRunTimeVar(
            "REDESIGN_LOBBY_ORIENTATION",
            defaultVal
        )
    }

    /**
     * Same trimming as getDefaultNetworkUserAgent, but the fallback is plain text rather than
     * URL-encoded.
     */
    fun getDefaultUserAgent(): String {
        val defUserAgent: String
        val systemUserAgent = System.getProperty("http.agent")
        if (systemUserAgent != null) {
            // Keeps everything up to and including the last ')', dropping any trailing tokens.
            defUserAgent = systemUserAgent.substring(0, systemUserAgent.lastIndexOf(')') + 1)
        } else {
            defUserAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")"
        }
        return defUserAgent
    }

    /**
     * Builds the address-lookup URL for the flavor: the ludo base with the Wowzy runtime var, the
     * MEC base, or the mrc base, each falling back to UrlUtility's geo location endpoint.
     * setEnvironment assigns the result to LocationCommunicationManager.
     */
    fun getServerUrlToFetchAddress(): String {
        return if (FlavorManager.isAnyLudoFlavor()) {
            UrlUtility.getLudoBaseurl() + RunTimeVarsUtility.getStringRunTimeVar(
                "getServerUrlForLocationAddressWowzy",
                UrlUtility.getGeoLocUrlEndpoint()
            )
        } else if (FlavorManager.isAnyMECFlavor()) {
            UrlUtility.getMy11circleUrl() + RunTimeVarsUtility.getStringRunTimeVar(
                "getServerUrlForLocationAddress",
                UrlUtility.getGeoLocUrlEndpoint()
            )
        } else {
            UrlUtility.getMrcUrl() + RunTimeVarsUtility.getStringRunTimeVar(
                "getServerUrlForLocationAddress",
                UrlUtility.getGeoLocUrlEndpoint()
            )
        }
    }

    /**
     * Stores an immutable ARGB_8888 copy, so the caller can recycle or change its own bitmap
     * afterwards, and resets isRNViewLoaded.
     */
    fun setSplashBitmapImage(mBitmapImage: Bitmap){
        isRNViewLoaded = false
        // copy with isMutable false allocates a new bitmap, separate from the caller's.
        splashBitmapImage = mBitmapImage.copy(Bitmap.Config.ARGB_8888, false);
    }

    fun getSplashBitmapImage(): Bitmap? {
        return splashBitmapImage
    }

    fun clearSplashBitmapImage() {
        splashBitmapImage = null
    }

    /**
     * Asset-delivery builds load the font from filesDir/fonts, and other builds from the APK
     * assets; a missing file gives null.
     */
    fun getRobotoBoldFont(context: Context): Typeface? {
        return try {
            // Asset-delivery builds keep fonts outside the APK, so they are read from app storage.
            if (ADMUtility.isAssetDeliveryBuild()) {
                Typeface.createFromFile(context.filesDir.toString() + "/fonts/Roboto-Bold.ttf")
            } else {
                Typeface.createFromAsset(context.assets, "fonts/Roboto-Bold.ttf")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "getRobotoRegularFont :: Font didn't found .. Exception is :: " + e.message)
            null
        }
    }

    fun getRobotoRegularFont(context: Context): Typeface? {
        return try {
            if (ADMUtility.isAssetDeliveryBuild()) {
                Typeface.createFromFile(context.filesDir.toString() + "/fonts/Roboto.ttf")
            } else {
                Typeface.createFromAsset(context.assets, "fonts/Roboto.ttf")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "getRobotoRegularFont :: Font didn't found .. Exception is :: " + e.message)
            null
        }
    }

    /**
     * Returns the SIM operator name in lower case, or the literal text "null" when it is empty or
     * the telephony service cannot be read.
     */
    fun getSimProvider(context: Context): String {
        var simProvider = "null"
        try {
            // The operator name is read twice, once to test it and once to lower-case it.
            simProvider = if (TextUtils.isEmpty((context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperatorName)) {
                "null"
            } else {
                (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperatorName.lowercase()
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(Exception("Could not get TELEPHONY_SERVICE"))
            return "null"
        }
        return simProvider
    }

    fun isRCLiteFlavour(): Boolean {
        return FlavorManager.isRCLiteFlavor()
    }

    /**
     * Returns the text "true" only when external storage is mounted; isFileDownloadPossible
     * compares it ignoring case.
     */
    fun isExternalStorageAvailable(context: Context): String {
        return try {
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state) {
                "true"
            } else {
                "false"
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logError("External Storage permission is Not available for the device")
            "false"
        }
    }

    /**
     * Returns the enabled state of the system downloads provider package; 0 is
     * COMPONENT_ENABLED_STATE_DEFAULT. A missing package throws IllegalArgumentException, which is
     * not caught here.
     */
    fun isDownloadManagerAvailable(context: Context): Int {
        return context.packageManager.getApplicationEnabledSetting("com.android.providers.downloads");
    }

    /**
     * Needs mounted storage and a downloads provider state of exactly 0; any other state,
     * including an explicit enable (1), makes this false.
     */
    fun isFileDownloadPossible(): Boolean {
        return isExternalStorageAvailable(KrakenApplication.applicationContext).equals(
            "true",
            ignoreCase = true
        ) && isDownloadManagerAvailable(KrakenApplication.applicationContext) == 0
    }

    /**
     * Exact, case-sensitive match against six GIF file names.
     */
    fun isPermissionGifFilePathKey(key: String): Boolean {
        return key == "permissionLocationn.gif" || key == "permissionCalendar.gif" || key == "permissionCamera.gif" || key == "permissionContacts.gif" || key == "permissionPhotoVideo.gif" || key == "audioPermission.gif"
    }

    /**
     * Answers a getNAEData request: AppsFlyer data merged with the NAE params, plus geo state and
     * coordinates from preferences, wrapped as {"isSuccess":true,"result":{"data":"<json>"}}. The
     * request's eventData becomes the reply's third argument.
     */
    fun getUnityNaeDataInJson(inputEvent: PGEvent): PGEvent {
        val appsFlyerData = NAEUtilityController.getAppsFlyerDataSync()
        val params = NAEUtilityController.getParamsSync()
        if (params != null) {
            // NAE params overwrite AppsFlyer keys with the same name, and every value is stored as
            // its string form.
            for (key in params.keySet()) {
                appsFlyerData.put(key, params.get(key).toString())
            }
        }
        val geoLocState = PreferenceManager.getInstance().unitySharedPref.getString("geolocation_state", "")
        // A non-empty state is written under both geoLocState and state.
        if (!geoLocState.isNullOrEmpty()) {
            appsFlyerData.put("geoLocState", geoLocState)
            appsFlyerData.put("state", geoLocState)
        }
        val latitude = PreferenceManager.getInstance().unitySharedPref.getString("latitude", "")
        val longitude = PreferenceManager.getInstance().unitySharedPref.getString("longitude", "")
        // Coordinates are added whenever they are non-null, including as "" when never stored.
        if (latitude != null && longitude != null) {
            appsFlyerData.put("longitude", longitude)
            appsFlyerData.put("latitude", latitude)
        }
        val info = EventInfo("getNAEData", getCurrentModuleType())
        val eventData = inputEvent.eventData
        val response = JSONObject()
        response.put("isSuccess", true)
        val resultData = JSONObject()
        // data holds the merged object as a JSON string, not as a nested object.
        resultData.put("data", appsFlyerData.toString())
        response.put("result", resultData)
        // The reply targets getNAEData in the current module type, and the request's own eventData
        // is passed back.
        return PGEvent(info, response.toString(), eventData)
    }

    /**
     * Upgrade analytics metadata with device, channel, logged-in user name, user id and the flags
     * and target version the caller passes.
     */
    fun getUpgradeMetaData(targetVersion: String?, onAppLaunch: Boolean, forcedUpdate: Boolean): String? {
        val gson = Gson()
        val deviceId = getDeviceId(KrakenApplication.applicationContext)
        val data = UpgradeMetaData()
        data.deviceId = deviceId
        data.channelId = getChannelId()
        data.username = getLoggedInUserName(KrakenApplication.applicationContext)
        data.userId = PreferenceManager.getInstance().userId.toString()
        data.isOnAppLaunch = onAppLaunch
        data.isForcedUpdate = forcedUpdate
        data.targetVersion = targetVersion
        return gson.toJson(data)
    }

    /**
     * Returns the stored reminder data. When nothing is stored, or the stored text is "null", a
     * fresh default is saved and returned. Malformed JSON throws inside Gson, and the catch
     * returns null, leaving the stored string as it is.
     */
    fun getUpgradeReminderData(): UpgradeReminderData? {
        return try {
            val upgradeReminderDataStr = PreferenceManager.getInstance().upgradeReminderDataStr
            var data: UpgradeReminderData?
            if (!upgradeReminderDataStr.isNullOrBlank()) {
                // Gson returns null for the JSON literal null, which the next check handles.
                data = Gson().fromJson(upgradeReminderDataStr, object : TypeToken<UpgradeReminderData>() {}.type)
                // Stored data that does not parse is replaced by a fresh default
                if (data == null) {
                    data = UpgradeReminderData()
                    saveUpgradeDataInSP(data)
                }
            } else {
                // First use stores a default, so later reads find data.
                data = UpgradeReminderData()
                saveUpgradeDataInSP(data)
            }
            data
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Distinguishes two empty answers: a null or opaque URI, such as a mailto: URI, is logged and
     * returns "", while a hierarchical URI without the key returns null. Callers must handle both.
     */
    fun getUriQueryParameter(uri: Uri?, queryKey: String): String? {
        // Opaque URIs have no query component, and getQueryParameter would throw on them.
        if (uri != null && !uri.isOpaque) {
            return uri.getQueryParameter(queryKey)
        }
        CrashlyticsUtility.logException(Exception("Deeplink URI issue InputQuery = $uri :: QueryKey = $queryKey"))
        // "" marks an unusable URI, as opposed to null for a missing key.
        return ""
    }

    /**
     * Reads one entry of the userSessionVars map as a string; a missing key gives the text "null",
     * and a missing map or a failed cast gives "".
     */
    fun getUserSessionVar(key: String): String {
        return try {
            val userSessionVars = KrakenApplication.runtimeVars["userSessionVars"] as HashMap<String, Any>
            // toString on a missing value produces "null".
            userSessionVars[key].toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Reads a Boolean session var; a missing key, a missing map or a non-Boolean value gives
     * false.
     */
    fun getUserSessionVarBoolean(key: String): Boolean {
        var value = false
        try {
            Logger.d(TAG, "getUserSessionVarBoolean:: key:: $key")
            val userSessionVars = KrakenApplication.runtimeVars["userSessionVars"] as HashMap<String, Any>
            val sessionValue = userSessionVars[key]
            Logger.d(TAG, "getUserSessionVarBoolean:: value:: $sessionValue")
            if (sessionValue != null) {
                // A non-Boolean value throws ClassCastException, which the catch turns into false.
                value = sessionValue as Boolean
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * A fixed string; isForcedUpgrade compares forceUpdateVersions against it rather than against
     * the BuildConfig versionName.
     */
    fun getVersionName(): String {
        return "12000.91"
    }

    /**
     * Reports the user's answer to a webview prompt; a confirmed retry reloads the url.
     */
    fun notifyConfirmPopUpEvent(isConfirmed: String, operation: WebviewOperation?, eventName: String, url: String) {
        // eventName is used only for logging; the reload depends on the confirmation and the
        // connection alone.
        Logger.d(TAG, "notifyConfirmPopUpEvent :: $eventName :: $isConfirmed")
        // toBoolean is true only for "true", ignoring case; the URL reloads only when the user
        // confirmed and the network is up.
        if (isConfirmed.toBoolean() && ConnectionStatusReceiver.isNetworkConnected()) {
            operation?.loadUrlIntoWebview(url)
        }
    }

    /**
     * Shows a full-screen, non-cancelable disconnection dialog over the webview activity, or over
     * the current activity when the webview activity is absent or finishing. Retry reloads url
     * through operation once the network is back. Any failure, including no current activity, is
     * logged and no dialog appears.
     */
    fun handleDisconnection(url: String, operation: WebviewOperation?) {
        Logger.i("NativeUtil", "handling disconnection")
        try {
            // A finishing webview activity cannot host a dialog, so the current activity is used
            // instead.
            val dialogContext = if (KrakenApplication.webviewActivity != null && !KrakenApplication.webviewActivity!!.isFinishing) {
                KrakenApplication.webviewActivity!!
            } else {
                KrakenApplication.currentActivity!!
            }

            // A full-screen black theme, so the page underneath is hidden while disconnected.
            val dialog = Dialog(dialogContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Touching outside or pressing Back does not dismiss it.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.discon_view)

            val tryAgain = dialog.findViewById<Button>(R.id.btnRetry)
            tryAgain.setOnClickListener {
                onRetryConnectionClick(operation, url, dialog, dialogContext, tryAgain)
            }
            // Back on key release finishes this activity and closes the dialog, and returning
            // true consumes every key. With setCancelable(false), this is the only way out of the
            // dialog besides Retry.
            dialog.setOnKeyListener { d, keyCode, event ->
                onDisconnectionDialogKey(dialogContext, d, keyCode, event)
            }
            // Showing a dialog on a finishing activity would fail, so the dialog is shown only
            // while the activity is alive.
            if (!dialogContext.isFinishing) {
                dialog.show()
                val window = dialog.window
                // Sets the window to the full display size after show(), since the dialog's window
                // only exists once it is shown.
                window?.setLayout(dialogContext.windowManager.defaultDisplay.width, dialogContext.windowManager.defaultDisplay.height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Pauses the app timer when the app goes to the background and resumes it on return, but only
     * while isTimerRequired holds.
     */
    fun handleTimerOnAppStateChanged(beingBackgrounded: Boolean) {
        Logger.d(TAG, "handleTimerOnAppStateChanged")
        try {
            // The gate is re-evaluated on every state change, so if a condition turns false the
            // timer is neither paused nor resumed.
            if (isTimerRequired()) {
                if (beingBackgrounded) AppTimer.pause() else AppTimer.resume()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }

    }

    /**
     * Button navigation is assumed on API levels below 29, where gesture navigation cannot be
     * detected.
     */
    fun hasHomeButton() : Boolean{
        return !isGestureNavigation(KrakenApplication.applicationContext)
    }

    /**
     * Initializes AppTimer with the initial delay, repeat interval and resume window from runtime
     * vars, with AppUsageTimerAction as its callback; it does nothing unless isTimerRequired
     * holds.
     */
    fun initAppUsageTimer() {
        try {
            Logger.d("TNR", "initAppUsageTimer")
          // startAppTimer checks the same gate before calling this, so the gate is evaluated twice
          // on that path.
          if(!isTimerRequired()) return
            val delay =
                RunTimeVarsUtility.getLongRunTimeVar("appTimerInitialDelay")
            val interval =
                RunTimeVarsUtility.getLongRunTimeVar("appTimerRepeatInterval")
            val resumeWindow =
                RunTimeVarsUtility.getLongRunTimeVar("appTimerResumeWindow")
            // The application context is passed, so the timer does not hold an activity.
            AppTimer.initialize(
                KrakenApplication.applicationContext,
                delay,
                interval,
                resumeWindow,
                AppUsageTimerAction
            )
            Logger.d("TNR", "initAppUsageTimer end")
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }

    }

    /**
     * Fills the two user agent runtime vars once while isUserAgentFetched stays false: the WebView
     * agent first, then the network agent.
     */
    fun initDataSet() {
        // The flag is set before the setters run, so a failing setter is not retried on the next
        // call.
        if (!isUserAgentFetched) {
            isUserAgentFetched = true
            setWebViewUserAgent()
            setNetworkUserAgent()
        }

    }

    fun is32BitBuild(): Int {
        return 1
    }

    /**
     * 1 when the device supports any 64-bit ABI ("32-64Bit" or "64BitOnly"), else 0; the match is
     * case-sensitive.
     */
    fun is64BitDevice(): Int {
        var is64BitBuild = 0
        val abiArch: String = deviceOsSupport
        // The false argument is ignoreCase, so only "64Bit" in that exact case matches.
        if (abiArch.contains("64Bit", false)) {
            is64BitBuild = 1
        } else {
            is64BitBuild = 0
        }
        return is64BitBuild
    }

    /**
     * Matches case-insensitively against the acrMicroAppUrl and acrGtMicroAppUrl runtime vars and
     * showAddCashPage.html, testing whether each appears anywhere in the URL.
     */
    fun isAddCashURL(url: String): Boolean {
        return (url.lowercase(Locale.ROOT).contains(
            RunTimeVarsUtility.getStringRunTimeVar("acrMicroAppUrl").lowercase(Locale.ROOT)) ||
        url.lowercase(Locale.ROOT).contains(RunTimeVarsUtility.getStringRunTimeVar("acrGtMicroAppUrl").lowercase(Locale.ROOT)) ||
                    url.lowercase(Locale.ROOT) .contains("showAddCashPage.html".lowercase(Locale.ROOT)))
    }

    /**
     * Checks most of the same conditions as checkAndSendDLFailureEvent, without the asset check,
     * plus a game_identifier of "CARROM"; any one of them discards the deep link.
     */
    fun isDeepLinkToBeDiscarded() : Boolean {
        return KrakenApplication.runtimeVars["upgradeDialogState"] == RummyEnums.UpgradeDialogStage.FORCE_UPGRADE.ordinal || KrakenApplication.runtimeVars["isAddCashInProgress"] == true
                || RunTimeVarsUtility.getIntRunTimeVar("gameTableState", 0) > RummyEnums.GameTableState.GAME_TABLE_NOT_OPEN.ordinal
                || KrakenApplication.runtimeVars["isDownloadInProgress"] == true ||  KrakenApplication.runtimeVars["game_identifier"] == "CARROM"
    }

    /**
     * True when the config's force-update list contains getVersionName(); a null list throws at
     * the !!, and the catch turns that into false.
     */
    fun isForcedUpgrade(updateConfigModel: UpdateConfigModel): Boolean {
        return try {
            // contains is a membership test on the list of version strings.
            updateConfigModel.forceUpdateVersions!!.contains(getVersionName())
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Reads gameTableState as a Double and truncates it before comparing it with the NOT_OPEN
     * ordinal.
     */
    fun isGameTableOpen(): Boolean {
         return RunTimeVarsUtility.getDoubleRunTimeVar("gameTableState").toInt() > RummyEnums.GameTableState.GAME_TABLE_NOT_OPEN.ordinal
    }

    /**
     * A stored location is usable only when its time is set, it is younger than the fetch interval
     * (default 7,200,000 ms, two hours) and its data is not blank.
     */
    fun isPrevLocationAvailable(): Boolean {
        return try {
            // A time of 0 means no location was ever stored.
            val lastLocTime = PreferenceManager.getInstance().unitySharedPref.getLong("lastLocTime", 0)
            val lastLocData = PreferenceManager.getInstance().unitySharedPref.getString("lastLocData", "")
            (lastLocTime > 0 && System.currentTimeMillis() - lastLocTime < RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 2 * 60 * 60 * 1000L))  && lastLocData!!.isNotBlank()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Uses a safe cast, so a missing config or one of another type gives null, which
     * checkSinglePathUserAB turns into false.
     */
    fun isProfileGreenDotEnabled(): Boolean {
        return checkSinglePathUserAB(KrakenApplication.runtimeVars["profileGreenDotAB"] as? SinglePathUserAB)
    }

    fun isRNLobbyLoadedOnce(): Boolean {
        return NativeUtil.isRNLobbyLoadedOnce
    }

    /**
     * The redesigned lobby is the portrait orientation; the result is logged before it is
     * returned.
     */
    fun isRedesignLobby() = (getRedesignLobbyOrientationRuntimeVar() == Constants.RedesignLobby.RedesignLobbyOrientations.PORTRAIT.orientationString).also {
        Logger.d(TAG, "Is Redesigned Lobby : $it lobby orientation : ${getRedesignLobbyOrientationRuntimeVar()}")
    }

    /**
     * True only for the exact path "/redesignLobby", compared case-sensitively; a null URI gives
     * false.
     */
    fun isRedesignLobbyDL(uri: Uri?) : Boolean {
        if (uri != null && uri.path.equals("/redesignLobby", false))
            return true
        Logger.d(TAG, "uri path : ${uri?.path} , returning default orientation")
        return false
    }

    /**
     * RC flavors are checked before MEC ones; any other flavor never matches.
     */
    fun isResetPasswordUrl(url: String): Boolean {
        return when {
            FlavorManager.isAnyRCFlavor() -> {
                checkForUrl(url, RC_RESET_PASSWORD_URL_TYPES)
            }
            FlavorManager.isAnyMECFlavor() -> {
                checkForUrl(url, FT_RESET_PASSWORD_URL_TYPES)
            }
            else -> false
        }
    }

    /**
     * The preferences-based counterpart of isRestrictedState: a null or blank state, no stored
     * list, or no match gives false.
     */
    fun isRestrictedStateViaSP(): Boolean {
        return try {
            Logger.d(TAG, "isRestrictedState via regulated states from sp")
            val currentState = PreferenceManager.getInstance().currentState
            if(currentState != null) {
                Logger.d(TAG, "isRestrictedState = $currentState")
                // A blank state ends the check without reading the list.
                if(currentState.isBlank()) false
                else{
                    val regulatedStates = PreferenceManager.getInstance().regulatedStates
                    Logger.d("TNR", "regulatedStates = $regulatedStates")
                    // Trimmed, locale-independent lower-case comparison, so an entry " StateA"
                    // matches "statea".
                    val foundInList = regulatedStates?.find { it.lowercase(Locale.ROOT).trim() == currentState.lowercase(Locale.ROOT).trim() }
                    Logger.d(TAG, "foundInList = $foundInList")
                    !foundInList.isNullOrEmpty()
                }
            } else false
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            false
        }
    }

    /**
     * True when the last activity in activityStack, the one on top, is the Unity activity; an
     * empty or null stack gives false.
     */
    fun isRummyGameRunning(): Boolean {
        var isUnityActivityRunning = false;
        // The last element of the stack is treated as the top activity.
        val currentActivityAtTop = com.bralanor.coregame.KrakenApplication.activityStack?.let { if (it.isNullOrEmpty()) null else it[it.size - 1] }
        val isActivityUnity = currentActivityAtTop?.let { DynamicFeatureCommunicator.checkIfActivityUnity(it) } ?: false
        if(isActivityUnity){
            isUnityActivityRunning = true;
        }
        return isUnityActivityRunning;
    }

    /**
     * True only when the top activity is Unity and the PiP flag is set.
     */
    fun isRummyGameRunningInPiPMode(): Boolean {
        var isUnityActivityRunningInPiP = false;
        val currentActivityAtTop = com.bralanor.coregame.KrakenApplication.activityStack?.let { if (it.isNullOrEmpty()) null else it[it.size - 1] }
        val isActivityUnity = currentActivityAtTop?.let { DynamicFeatureCommunicator.checkIfActivityUnity(it) } ?: false
        if(isActivityUnity){
            isUnityActivityRunningInPiP = isUnityActivityInPiPMode()
        }
        return isUnityActivityRunningInPiP;
    }

    /**
     * Reads the same atomic as isUnityAppInBackground.
     */
    fun isUnityActivityInBackground() = mUnityBackgroundStatus.get()

    fun isUnityActivityInPiPMode() = mUnityInPiPMode.get()

    /**
     * State data counts as expired when it was fetched at least
     * INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS ago (default 7,200,000 ms) or when the
     * stored state is blank.
     */
    fun isStateDataExpired(): Boolean {
        val geoLocationTimeStamp = PreferenceManager.getInstance().unitySharedPref.getLong(
            "geolocation_last_fetched_time",
            0
        )
        // A never-fetched state has a timestamp of 0, so the elapsed time is huge and the data
        // counts as expired.
        if (System.currentTimeMillis() - geoLocationTimeStamp >= RunTimeVarsUtility.getLongRunTimeVar(
                "INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS",
                7200000L
            )
        ) {
            return true
        }
        val stateFetchedFromApi = "${
            PreferenceManager.getInstance().unitySharedPref.getString(
                "geolocation_state",
                ""
            )
        }"

        Logger.d(TAG, "getStoredGeoLocationState(): $stateFetchedFromApi")

        // Fresh but blank state data also counts as expired.
        return stateFetchedFromApi.isBlank()
    }

    /**
     * Starts the RN activity with the given extras and flags. For non-MEC flavors, it first
     * requires the so files and RN asset packs, showing a toast and stopping when either is
     * missing. A null context builds the intent but starts nothing.
     */
    fun launchRN(context: Context?, intentBundle: Bundle? = null, launchFlag: Int? = null) {
        try {
            // MEC flavors ship RN directly and skip both checks.
            if (!FlavorManager.isAnyMECFlavor()) {
                // The so check runs first because it also asks for a reinstall of the packs when
                // libhermes is missing.
                if (!checkRnSoFiles()) {
                    Toast.makeText(
                        KrakenApplication.applicationContext,
                        "My11Circle is being downloaded. Please try later",
                        Toast.LENGTH_SHORT
                    ).show()
                    CrashlyticsUtility.logException(Exception("MEC  launched with missing assets"))
                    return
                }
                // The pack-installed check catches the case where the so file is present but a
                // pack is not.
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

            // The intent comes from DynamicFeatureCommunicator, which knows the RN activity
            // component.
            val intent = DynamicFeatureCommunicator.getRNIntent()

            intentBundle?.let {
                intent.putExtras(it)
            }
            // A caller's flag replaces the default entirely; without one, NEW_TASK is set so a
            // non-Activity context can start it.
            launchFlag?.let {
                intent.flags = it
            } ?: let {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // A null context means the intent is built but never started.
            if (context != null) {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "launchRN:: $e")
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Loads a native library from the app's files directory through SoLoader. Builds with bundled
     * Unity so files return false without loading anything, and any failure also returns false.
     */
    fun loadNativeFile(context: Context, soFileNativeSrc: String?): Boolean {
        // Bundled builds return before touching SoLoader.
        if (BuildConfig.IS_UNITY_SO_BUNDLED) {
            Logger.d("loadNativeFile", "RN- SO file is already bundled")
            return false
        }
        try {
            val abiFiles = File(context.filesDir.path)
            // Prepending puts filesDir first in SoLoader's search order, so downloaded libraries
            // win over others with the same name.
            SoLoader.prependSoSource(DirectorySoSource(abiFiles, 1))
            // Returns SoLoader's result for the named library.
            return SoLoader.loadLibrary(soFileNativeSrc)
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Starts the Unity activity with the given extras and flags once the RC assets are ready;
     * unlike launchRN, no default flag is added when launchFlag is null.
     */
    fun launchUnity(context: Context?, intentBundle: Bundle?, launchFlag: Int?) {
        try {
            // Missing assets show a "Preparing game..." toast, are logged to Crashlytics, and stop
            // the launch.
            if (!checkRCAssets()) {
                Toast.makeText(KrakenApplication.applicationContext, "Preparing game...", Toast.LENGTH_SHORT).show()
                CrashlyticsUtility.logException(Exception("Unity launched with missing assets"))
                return
            }
            val intent = DynamicFeatureCommunicator.getUnityIntent()

            intentBundle?.let {
                intent.putExtras(it)
            }
            // Without a caller flag, the intent keeps whatever flags getUnityIntent set.
            launchFlag?.let {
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

    /**
     * MEC, poker and ludo flavors go to the RN login, brought to front, or started in a new task
     * on the first MEC launch; every other flavor goes to the onboarding login activity.
     */
    fun launchLoginActivity(context: Context = KrakenApplication.applicationContext) {
        if (FlavorManager.isAnyMECFlavor() || FlavorManager.isAnyPokerFlavor() || FlavorManager.isAnyLudoFlavor()) {
            var intentFlags : Int? = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            // isMECFirstLaunch switches the flag from REORDER_TO_FRONT to NEW_TASK.
            if (RunTimeVarsUtility.getBooleanRunTimeVar("isMECFirstLaunch",false)) {
                intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // Only launchFlag is named, so intentBundle keeps its null default.
            NativeUtil.launchRN(context, launchFlag = intentFlags)
        } else {
            // Uses launchOnboardingActivity's defaults: no extras, NEW_TASK, no transition.
            launchOnboardingActivity(context)
        }
    }

    /**
     * Starts the Unity activity by explicit class name in the rummy package. A launchFlag replaces
     * the default REORDER_TO_FRONT rather than adding to it.
     */
    fun launchUnityActivity(context: Context, intentBundle: Bundle?, launchFlag: Int? = null) {
        Logger.d(TAG, "launchUnityActivity")

        // An explicit component, so no intent resolution happens.
        val intent = Intent()
            .setClassName("com.bralanor.rummycircle.rummy", "com.bralanor.dynamicrc.unitymodule.ui.UnityActivity")
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

        intentBundle?.let {
            intent.putExtras(it)
        }

        launchFlag?.let {
            // Assignment, not OR, so the default flag is dropped when a flag is given.
            intent.flags = it
        }

        context.startActivity(intent)
    }

    /**
     * Starts the onboarding login activity from an activity. IS_COMING_BACK_FROM_UNITY is set
     * before the start and IS_COMING_BACK_FROM_LOGOUT after it. A launchFlag replaces NEW_TASK.
     */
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

        // Set before startActivity, so the login screen sees it from its first lifecycle call.
        KrakenApplication.updateRuntimeVar( "IS_COMING_BACK_FROM_UNITY", true)
        activity.startActivity(intent)
        @Suppress("DEPRECATION")
        if (shouldAnimate) {
            // A pending transition only applies when called right after startActivity, which is
            // why it follows immediately.
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
        // Set after the start; the login activity runs on a later main-thread message, so it still
        // sees this value.
        KrakenApplication.updateRuntimeVar( "IS_COMING_BACK_FROM_LOGOUT", true)
    }

    /**
     * Starts the onboarding login activity from any context with NEW_TASK unless launchFlag
     * replaces it, and sets IS_COMING_BACK_FROM_UNITY first.
     */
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
        // When shouldFinish is true and the context is an Activity, the slide transition is
        // applied right after startActivity.
        if(shouldFinish) {
            @Suppress("DEPRECATION")
            (context as? Activity)?.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
    }

    /**
     * Starts the placeholder activity. No flag is set by default, so a caller starting it from a
     * non-Activity context must pass FLAG_ACTIVITY_NEW_TASK.
     */
    fun launchPlaceholderActivity(context: Context, intentBundle: Bundle? = null, flags: Int? = null) {
        Logger.d(TAG,"launchPlaceholderActivity")

        val intent = Intent().setClassName(
            "com.bralanor.rummycircle.rummy",
            "com.bralanor.onboarding.placeholder.ui.PlaceholderActivity")

        intentBundle?.let {
            intent.putExtras(it)
        }

        // Only the caller's flags are applied.
        flags?.let {
            intent.flags = it
        }

        context.startActivity(intent)
    }

    fun juspayPrefetch() {
            // The flag is set before the coroutine runs, so repeated calls launch at most one
            // prefetch, and later calls never retry.
            if(!isJuspayInitialized) {
                isJuspayInitialized = true
                coroutineScope.launch {
                    // The full qualification calls the package-level juspayPrefetch function; a
                    // bare name would resolve to this member and call itself.
                    com.bralanor.coregame.common.deeplink.util.juspayPrefetch()
                }
            }

    }

    /**
     * Opens the add-cash permission screen over the current activity with the given extras,
     * brought to front and without an animation.
     */
    fun launchAddCashPermissionActivity(bundle: Bundle) {
        Logger.d(TAG,"launchAddCashPermissionActivity")
        val intent = Intent(KrakenApplication.getCurrentActivity(), AddCashPermissionActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.putExtras(bundle)
        KrakenApplication.getCurrentActivity()?.startActivity(intent)
        // overridePendingTransition(0, 0) turns off the open animation for this start.
        @Suppress("DEPRECATION")
        KrakenApplication.getCurrentActivity()?.overridePendingTransition(0, 0);
    }

    /**
     * Opens an installed app with data as its intent data in a new task; when the app is not
     * installed, the user is sent to its Play Store page instead.
     */
    fun launchApp(packageName: String, data: String) {
        try {
            // Installed means it has a launcher intent, so the intent fetched next is normally
            // non-null.
            if (checkAppInstalledStatus(packageName)) {
                Logger.e(TAG, "launchApp :: App is installed for this Package Name...")
                val context = KrakenApplication.applicationContext
                val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
                if (launchIntent != null) {
                    launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // data is parsed as a Uri and handed to the target app as its intent data.
                    launchIntent.data = Uri.parse(data)
                    context.startActivity(launchIntent)
                }
            } else {
                Logger.e(TAG, "launchApp :: Redirecting User to playstore...")
                // redirectUserToPlayStore opens the store from the application context and reports
                // the outcome as a Boolean.
                redirectUserToPlayStore(packageName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * True whenever a splash bitmap is held, through either setter.
     */
    fun isTurboRummyDynamicImagesRequired(): Boolean {
        return null!= splashBitmapImage
    }

    /**
     * Non-MEC flavors write the static coreAppDataHelper field of OnBoardingCommManager by
     * reflection before starting the placeholder activity, so the helper is present when that
     * activity starts. Class.forName and getDeclaredField failures are not caught here and reach
     * the caller.
     */
    fun launchSplashScreen(context: Context){
        // MEC flavors use the RN intent as it is; other flavors take the reflection path described
        // above.
        val intent :Intent = if(FlavorManager.isAnyMECFlavor()){
            DynamicFeatureCommunicator.getRNIntent()
        } else {
            val klass: Class<*> =
                Class.forName("com.bralanor.onboarding.communication.OnBoardingCommManager")
            val field = klass.getDeclaredField("coreAppDataHelper")
            field.isAccessible = true
            field.set(null,KrakenCoreAppDataHelper())

            Intent().setClassName(
                            "com.bralanor.rummycircle.rummy",
                            "com.bralanor.onboarding.placeholder.ui.PlaceholderActivity"
                    )
        }
        // No flags are added, so the context should be an Activity or the intent should already
        // carry NEW_TASK.
        context.startActivity(intent)
    }

    /**
     * Parses the share JSON, then on the main thread checks storage permission, builds the share
     * bitmap on IO and opens the Facebook share dialog with deepLinkUrl. Invalid JSON or a denied
     * permission ends the flow silently; a missing image shows the downloading toast.
     */
    fun launchShareIntent(data: String, image: String?, operation: WebviewOperation? = null) {
        var jsonData: JSONObject

        try {
            // Invalid JSON returns before anything is launched.
            val messageData = JSONObject(data)
            jsonData = messageData
        } catch (exc: Exception) {
            exc.printStackTrace()
            // Nothing is shown to the user for bad input.
            return
        }

        // A new main-thread scope per call, so the permission check and the dialog run on the UI
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            // Compared with true because the check can return null.
            if (AppPermissionManager.checkStoragePermission(KrakenApplication.getCurrentActivity()) == true) {
                // optString returns "null" for a JSON null, so that text is treated like a missing
                // imageUrl and the image argument is used instead.
                val shareImgUrl = if(jsonData.optString("imageUrl").isNullOrEmpty() || jsonData.optString("imageUrl") == "null"){
                    image
                } else {
                    jsonData.optString("imageUrl")
                }
                // Image loading and drawing happen on IO, and the code switches back to Main for
                // UI work.
                withContext(Dispatchers.IO) {
                    try {
                        // With no URL, the "image" field is loaded and the title is drawn onto a
                        // mutable copy.
                        val bitmap : Bitmap? = if(shareImgUrl.isNullOrEmpty()){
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
                                // Only WhatsApp shares also get the user name drawn over the
                                // titled image; other operations keep the loaded image as it is.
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
                        // The bitmap is scaled for the target share operation.
                        val notifImg = bitmap?.let {
                            AppPermissionManager.getScaledBitmapForShareComponent(operation, it)
                        }
                        // Either no image source or no usable bitmap shows the downloading toast
                        // and stops the share.
                        if (shareImgUrl  == null || notifImg == null) {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(KrakenApplication.getCurrentActivity(), AppPermissionManager.downloadingImageToast, Toast.LENGTH_SHORT).show()
                            }
                            return@withContext
                        }
                        // The dialog must be created and shown on the main thread.
                        withContext(Dispatchers.Main) {
                            val shareStringId = jsonData.optString("deepLinkUrl")
                                Logger.d(TAG, "Share String $shareStringId")
                                // deepLinkUrl is the link shared; optString gives "" when it is
                                // absent.
                                val shareLinkContent =
                                    ShareLinkContent.Builder().setContentUrl(Uri.parse(shareStringId)).build()
                                // !! throws when there is no current activity; the surrounding
                                // catch logs it.
                                ShareDialog(KrakenApplication.getCurrentActivity()!!).apply {
                                    registerCallback(
                                        DynamicFeatureCommunicator.getCallbackManager(),
                                        object : FacebookCallback<Sharer.Result> {
                                            override fun onCancel() {}

                                            override fun onError(error: FacebookException) {}

                                            override fun onSuccess(result: Sharer.Result) {}
                                        })
                                }.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC)
                        }
                    } catch (e: Exception) {
                        CrashlyticsUtility.logException(e)
                    }
                }
            }
        }
    }

    /**
     * Opens the chat webview: the mrc URL plus the chat_with_us_url runtime var, ?message= and the
     * invoke message, then the extra args as "&k=v" pairs. invokeMsg "hi" with args {"a":"1"}
     * gives "...?message=hi&a=1".
     */
    fun launchHaptikChatBot(invokeMsg: String, jsonArgs: String) {
        // getQueryString starts with "&", which is what joins its pairs to the message parameter.
        val url = UrlUtility.getMrcUrl() + RunTimeVarsUtility.getStringRunTimeVar("chat_with_us_url") +"?message="+invokeMsg + getQueryString(jsonArgs)
        val jsonElement =
            EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")
        val operationData =
            EventInfo("na", "na")
        val data = JSONObject().apply {
            put("url", url)
            put("webviewId", generateRandomUUID())
            put("webviewType", "FULLSCREEN")
            put("orientation", "portrait")
        }

        // The EventInfo objects are serialized with Gson because the bridge takes JSON strings.
        val jsonEventInfo = Gson().toJson(jsonElement)
        val jsonData = data.toString()
        val jsonOperationData = Gson().toJson(operationData)

        // All three JSON strings go to Unity through the bridge call.
        DynamicFeatureCommunicator.requestUnityBridge(jsonEventInfo, jsonData, jsonOperationData)

    }

    /**
     * Opens a WhatsApp chat with the "mobile" number and the URL-encoded "message" text; without
     * WhatsApp, the user is sent to its store page.
     */
    fun launchWhatsAppRemind(data: String) {
        // checkWhatsAppInstalledStatus also stores the result in preferences.
        if (!checkWhatsAppInstalledStatus()) {
            redirectUserToPlaystore("com.whatsapp")
        } else {
            try {
                val json = JSONObject(data)
                // Only the message is URL-encoded; the number is inserted as it is.
                val url = "https://api.whatsapp.com/send?phone=" + json.getString("mobile") + "&text=" + URLEncoder.encode(json.getString("message"), "UTF-8")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setPackage("com.whatsapp")
                intent.data = Uri.parse(url)
                KrakenApplication.getCurrentActivity()?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With WhatsApp installed, a share payload that has textMessage and imageUrl goes to
     * launchShareIntent for WhatsApp; a payload missing either opens deepLinkUrl instead. Without
     * WhatsApp, the user goes to its store page.
     */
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
            // optString with a null fallback returns null only when the key is absent; a JSON null
            // gives "null".
            val textMessage = jsonObj.optString("textMessage", null)
            val imageUrl = jsonObj.optString("imageUrl", null)
            val deepLinkUrl = jsonObj.optString("deepLinkUrl", null)
            // Without a complete share payload, fall back to opening the deep link
            if (listOf(title, textMessage, imageUrl).any { it == null }) {
                deepLinkUrl?.let {
                    // Quote characters are removed so a deep link sent as a quoted string still
                    // parses.
                    val parsedLink = it.replace("\"", "")
                    Intent(Intent.ACTION_VIEW, Uri.parse(parsedLink)).apply {
                        KrakenApplication.getCurrentActivity()?.startActivity(this)
                    }
                }
            } else {
                // title defaults to "", so only textMessage and imageUrl can cause the fallback
                // above.
                launchShareIntent(title, textMessage, imageUrl,"com.whatsapp", webviewOperation)
            }
        } else {
            // Uses the activity-based store redirect, which falls back to the web store page.
            redirectUserToPlaystore("com.whatsapp")
        }
    }

    /**
     * Opens the whatsapp_chatbot_url runtime var with the text appended after "?text= ", as it is
     * and without URL encoding.
     */
    fun launchWatsAppChatBot(text: String) {
        val webLink = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
                RunTimeVarsUtility.getStringRunTimeVar("whatsapp_chatbot_url") + "?text= " + text
            )
        )
        KrakenApplication.getCurrentActivity()?.startActivity(webLink)
    }

    /**
     * Logs the last process exit information through AppExitInfoLogger on Android 12 (API 31) and
     * above; older versions only log that it is unavailable.
     */
    fun logLastAppExitInfo() {
        Logger.d(TAG,"logLastAppExitInfo")
        // The check gates on API 31 even though the exit-info API exists from 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AppExitInfoLogger.logExitInfo(KrakenApplication.applicationContext)
        } else {
            Logger.d(TAG,"logLastAppExitInfo not available on current OS version ${Build.VERSION.SDK_INT}")
        }
    }

    /**
     * Accepts exactly seven origin numbers; any other value is not a valid add-cash origin.
     */
    fun isValidAddCashOrigin(origin: Int): Boolean {
        return origin == 103 || origin == 111 ||
                origin == 113 || origin == 114 ||
                origin == 116 || origin == 121 ||
                origin == 123
    }

    /**
     * show true hides the status and navigation bars, and false shows them. Both act only on
     * Android 11 (API 30) and above with a live activity; on older versions only the attributes
     * are reapplied.
     */
    fun makeActivityFullscreen(show: Boolean, activity: Activity?) {
        try {
            if (activity == null) return
            val attrs = activity.window ?.attributes
            if (attrs == null) return
            // show refers to fullscreen, so true hides the system bars.
            if (show) {
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                    if (!activity.isFinishing) {
                        activity.window ?.decorView ?.windowInsetsController ?.let {
                            it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                        }
                    }
                }
            }else{
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                    if (!activity.isFinishing) {
                        activity.window ?.decorView ?.windowInsetsController ?.let {
                            it.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                        }
                    }
                }
            }
            // Reapplying the attributes makes the window pick up the change.
            if (!activity.isFinishing) {
                activity.window ?.attributes = attrs
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Builds analytics JSON in which missing values are written as explicit JSON nulls, unlike
     * getStringifyJson, which leaves nulls out. url defaults to the native lobby page, and
     * timestamp is epoch milliseconds as a string. A failure returns "".
     */
    fun newAnalyticsJson(id: String?, url: String? = null, event: String? = null, ajaxData: String? = null, ajaxResponse: String? = null, ajaxUrl: String? = null, formData: String? = null, metadata: String? = null, selectedItem: String? = null) : String {
        // The native lobby page is the default url.
        val finalUrl = url ?: "/player/nativelobby.html"
        try {
            val param = JSONObject()
            // JSONObject.NULL keeps the key present with a JSON null value.
            param.put("id", id ?: JSONObject.NULL)
            param.put("url", finalUrl)
            param.put("event", event ?: JSONObject.NULL)
            param.put("ajaxData", ajaxData ?: JSONObject.NULL)
            param.put("ajaxResponse", ajaxResponse ?: JSONObject.NULL)
            param.put("ajaxUrl", ajaxUrl ?: JSONObject.NULL)
            param.put("formData", formData ?: JSONObject.NULL)
            param.put("metadata", metadata ?: JSONObject.NULL)
            param.put("selectedItem", selectedItem ?: JSONObject.NULL)
            // Always the current time, with no way for the caller to override it.
            param.put("timestamp", Date().time.toString())
            Logger.i("newAnalytics", "Firing new Analytics $param")
            return param.toString()
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
        // Reached only when building the JSON throws.
        return ""
    }

    /**
     * Unlike JSONObject.optString, a missing key gives null rather than "", and a non-string value
     * is converted by getString.
     */
    fun optString(jsonObj: JSONObject, key : String) : String? {
        return try {
            jsonObj.getString(key)
        }catch (e : Exception) {
            null
        }
    }

    /**
     * On Android 13 (API 33) and above, registers on the given context with RECEIVER_EXPORTED, as
     * that platform requires a flag; below, it registers on the application context whatever
     * context was passed. Unregistering must use the same context that registered.
     */
    @SuppressLint("WrongConstant", "UnspecifiedRegisterReceiverFlag")
    fun registerBroadcastReceiver(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?
    ) {
        Logger.e(TAG, "registerBroadcastReceiver :: Method called...")
        // Android 13 requires an exported or not-exported flag for receivers of non-system
        // broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            // Before Android 13, the application context is used, so the registration outlives the
            // caller's activity.
            KrakenApplication.applicationContext
                .registerReceiver(receiver, filter)
        }
    }

    /**
     * Marks the upgrade dialog as NOT_OPEN and removes the fragment tagged UPGRADE_DIALOG, if any,
     * from the activity's framework fragment manager.
     */
    fun removeUpgradeDialog(activity: Activity) {
        // The state is reset first, so deep link checks stop treating a force upgrade as open even
        // if the removal fails.
        KrakenApplication.updateRuntimeVar(
            "upgradeDialogState",
            RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal
        )

        val transaction = activity.fragmentManager.beginTransaction()
        val prev = activity.fragmentManager.findFragmentByTag("UPGRADE_DIALOG")
        if (prev != null) {
            transaction.remove(prev)
        }
        // commitAllowingStateLoss lets the removal happen after onSaveInstanceState without
        // throwing; an empty transaction is committed when no dialog is present.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Restarts the app: clears the task and starts the launcher activity, optionally with a
     * flavor-specific lobby deep link, then ends the process. Every call is recorded in
     * Crashlytics with the cause.
     */
    fun relaunchApp(cause: String, direct: Boolean = false) {
        Logger.d(TAG, "relaunchApp")
        // Every relaunch is reported with its cause before anything else happens.
        CrashlyticsUtility.logException(Exception("Relaunch App | Reason = $cause"))
        try {
            val context = KrakenApplication.applicationContext
            val pm = context.packageManager
            val intent = pm.getLaunchIntentForPackage(context.packageName)
            intent?.let {
                // makeRestartActivityTask clears the existing task and starts the launcher
                // activity as its new root.
                val mainIntent = Intent.makeRestartActivityTask(it.component)
                // direct adds ACTION_VIEW and lobby data for MEC and ludo flavors; other flavors
                // get the action without data.
                if (direct) {
                    mainIntent.action = Intent.ACTION_VIEW
                    if (FlavorManager.isAnyMECFlavor()) {
                        mainIntent.data = Uri.parse("https://www.fantasy-app.example/lobby/gotorummy/")
                    } else if (FlavorManager.isAnyLudoFlavor()) {
                        mainIntent.data = Uri.parse("https://www.ludo-app.example/rc/lobby")
                    }
                }
                // Started before the exit, so the new task is already requested when the process
                // ends.
                context.startActivity(mainIntent)
                // Ends the process right away; nothing after this point runs.
                Runtime.getRuntime().exit(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            // Even a failed relaunch ends the process.
            System.exit(0)
        }
    }

    /**
     * Registers the ConnectionStatusReceiver object for connectivity broadcasts at most once per
     * process; later calls return early.
     */
    fun registerConnectionReceiver() {
        Logger.d(TAG, "registerConnectionReceiver")
        try {
            // A non-null field means registration already happened.
            if (connectionStatusReceiver != null) {
                return
            }
            Logger.d(TAG, "registerConnectionReceiver start")
            // ConnectionStatusReceiver is used as a singleton object here, not a new instance.
            connectionStatusReceiver = ConnectionStatusReceiver
            // Existing listeners are cleared before registering, so no earlier listener keeps
            // receiving updates.
            connectionStatusReceiver?.clearAllListeners()
            // Manifest receivers no longer get this broadcast since Android 7, but
            // context-registered receivers like this one still do.
            val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            registerBroadcastReceiver(KrakenApplication.applicationContext, connectionStatusReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Removes one key from the userSessionVars map in place; the map must exist, because the cast
     * throws otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    fun removeUserSessionVar(key: String) {
        // The map is changed in place, so putting it back below stores the same object again.
        val userSessionVar = KrakenApplication.getRuntimeVars().get("userSessionVars") as HashMap<String,Any>
        userSessionVar.remove(key)
        KrakenApplication.getRuntimeVars().put("userSessionVars", userSessionVar)
    }

    /**
     * Sends the secondary_app_status NAE event with whether the RN asset pack is installed; only
     * dynamic RN asset-delivery store builds send it.
     */
    fun sendMecStatusNaeEvent() {
        // Other builds log and return without sending.
        if (!BuildConfig.DYNAMIC_RN_ASSET_DELIVERY_PS_BUILD) {
            Logger.e("EDS_MEC", "Build config check fail")
            return
        }
        try {
            val bundle = Bundle()
            bundle.putString("eventType", "secondary_app_status")
            bundle.putString("userId", PreferenceManager.getInstance().userId.toString())
            bundle.putString("channelId", "3")
            bundle.putString("secondary_app", "2003")
            // available is sent as the text "true" or "false".
            bundle.putString("available", AssetDeliveryManager.isPackInstalled("dynamicRNAssetPack").toString())
            naeController.sendEventWithBundle("secondary_app_status", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("EDS_MEC", "exception while sending nae " + e.cause)
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Wraps payload as {"payload": ...} and sends it to Unity under eventName.
     */
    fun sendMessageToUnity(eventName: String, payload: String) {
        val event = EventInfo(eventName)
        val paramBundleJson = JSONObject()
        // The payload string is nested as a value, not merged into the object.
        paramBundleJson.put("payload", payload)
        DynamicFeatureCommunicator.sendMessageToUnity(RouterUtility.getSendMsgToUnityEvent(event, paramBundleJson.toString()))
    }

    /**
     * Hands AppsFlyer attribution to the NAE controller, then asks the storage module to set
     * KEY_APPSFLYER_ATTRIBUTION_RECEIVED to true in sprefLoggedInOnce. JSON building errors
     * propagate as JSONException.
     */
    @Throws(JSONException::class)
    fun processAppsflyerAttributionResults(appsFlyerJSon: JSONObject) {
        Logger.i(TAG, "processAppsflyerAttributionResults :: " + appsFlyerJSon)
        var naeUtilityController = NAEUtilityController
        // A new controller is obtained from createInstance for this call rather than the shared
        // naeController field.
        naeUtilityController.createInstance(KrakenApplication.applicationContext)
            .onAppsflyerAttributionDataAvailable(appsFlyerJSon)

        val requestArray = JSONArray()
        // The flag is written through a storage event rather than directly, so the storage module
        // applies it.
        requestArray.put(RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "boolean", "set", "KEY_APPSFLYER_ATTRIBUTION_RECEIVED", "true"))
        val spRequest = JSONObject()
        spRequest.put("requestArray", requestArray)

        val customEvent = EventInfo("spevent", "storage")
        val pgEvent = PGEvent(customEvent, spRequest.toString(), EventInfo("na", "na"))
        KrakenApplication.getEventBus().postEvent(pgEvent)
    }

    /**
     * Opens the store app page using the application context and NEW_TASK; true when the activity
     * started and false when it failed, for example with no store app present.
     */
    fun redirectUserToPlayStore(packageName: String): Boolean {
        return try {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The application context needs NEW_TASK, which is added just above.
            KrakenApplication.applicationContext.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            Logger.e(
                TAG,
                "redirectUserToPlaystore :: Error in redirecting user to the playstore.. :: Error :: ${e.message}"
            )
            // The caller can use the false result to offer another route.
            false
        }
    }

    /**
     * Opens the store page from the current activity. If no store app handles the market link, the
     * web store page is opened instead. With no current activity nothing opens, and only
     * ActivityNotFoundException is caught.
     */
    fun redirectUserToPlaystore(packageName: String) {
        try {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // No current activity means nothing is started and no error occurs.
            KrakenApplication.currentActivity?.startActivity(intent)
        } catch (anf: ActivityNotFoundException) {
            // The web page fallback is used only when the market intent found no handler.
            KrakenApplication.currentActivity?.let { currentActivity ->
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                currentActivity.startActivity(intent)
            }
        }
        Logger.d("Deeplinking", "redirecting to playstore")
    }

    /**
     * A null config sends nothing. Otherwise it sends the upgrade dialog view event, plus the
     * download button view event when file downloads are not possible.
     */
    fun sendFireUpgradeAnalyticsEvent(config: UpdateConfigModel?) {
        // Returns at once for a null config.
        config ?: return
        trackEvents("view_displayed", "upgrade/dialog",
            "", getUpgradeMetaData(config.versionName, false, isForcedUpgrade(config)))

        // The download button event is sent only when isFileDownloadPossible is false.
        if (!isFileDownloadPossible()) {
            trackEvents("view_displayed", "upgradeDialog/btnDownloadLatestApp",
                "", getUpgradeMetaData(config.versionName, false, isForcedUpgrade(config)))
        }
    }

    /**
     * Completes an app switch: needs startTime in extras, replaces it with the elapsed
     * appSwitchTime, stops the switch traces and sends the switchapp events for targets 2 and 6.
     * The caller's bundle is modified in place.
     */
    fun sendNAEEventForAppSwitch(extras: Bundle) {
        Logger.e(TAG, "sendNAEEventForAppSwitch ::")
        // A bundle without startTime is not a switch to complete, so nothing happens.
        if (!extras.containsKey("startTime")) return
        // The payment module is rebuilt before the events so it uses the current user and agent.
        reInitPaymentModuleForRN()
        // Elapsed time in milliseconds: a startTime of 1000 and a current time of 4500 give 3500.
        extras.putLong("appSwitchTime", System.currentTimeMillis() - extras.getLong("startTime"))
        extras.remove("startTime")
        // Both traces are stopped whatever the target, since either switch may have started them.
        PerformanceUtil.stopPerformanceTracking("MEC_SWITCH")
        PerformanceUtil.stopPerformanceTracking("POKER_SWITCH")
        naeController.setPersistantParam("connection_type", JsonUtility.getNetworkType(KrakenApplication.applicationContext))
        // getInt gives 0 for a missing key, so a bundle without "to" sends no events.
        if(extras.getInt("to") == 2 || extras.getInt("to") == 6 || extras.getInt("to") == 6) {
            naeController.sendEventWithBundle("switchapp", extras)
            val params = HashMap<String, Any>()
            // Every non-null bundle value is copied into the AppsFlyer map, including the computed
            // appSwitchTime.
            extras.keySet().forEach {
                if (it != null) {
                    Logger.e(TAG, "sendNAEEventForAppSwitch :: Value of bundle key is :: $it :: Value is ${extras.get(it)}")
                    extras.get(it)?.let { value -> params[it] = value }
                }
            }
            AppsFlyerUtilityController.sendEvent(
                "af_switchapp", params
            )
        }
    }

    /**
     * Fills the stored profile PLO metadata with battery, device, user, network and session
     * details, then turns its analytics data into a string map and logs it. The stored object is
     * changed in place when present.
     */
    suspend fun sendPLOProfileData() {
        val applicationContext = KrakenApplication.applicationContext
        val profilePloAnalyticsMetadata: ProfilePLOAnalyticsMetadata =
            if (KrakenApplication.getRuntimeVars()
                    .containsKey("profilePLOAnalyticsMetadata")
            ) {
                // The runtime var object is mutated in place, so later readers see the new values.
                KrakenApplication.getRuntimeVars().get("profilePLOAnalyticsMetadata") as ProfilePLOAnalyticsMetadata
            } else {
                ProfilePLOAnalyticsMetadata()
            }
        // Battery level is stored as a string percentage.
        profilePloAnalyticsMetadata.batteryPercentage = getBatteryPct().toString()
        profilePloAnalyticsMetadata.deviceId = getDeviceId(applicationContext)
        profilePloAnalyticsMetadata.username = PreferenceManager.getInstance(applicationContext).userName
        profilePloAnalyticsMetadata.userId = PreferenceManager.getInstance(applicationContext).userId.toString()
        profilePloAnalyticsMetadata.networkType = JsonUtility.getNetworkType(applicationContext)
        profilePloAnalyticsMetadata.deviceModel = Build.MODEL
        profilePloAnalyticsMetadata.deviceVendor = Build.MANUFACTURER
        profilePloAnalyticsMetadata.channelId = getChannelId()
        profilePloAnalyticsMetadata.sessionId = RunTimeVarsUtility.getStringRunTimeVar(
                "ssid",
                ""
            )
        profilePloAnalyticsMetadata.time = getCurrentTime()
        profilePloAnalyticsMetadata.setCampaignInfo(
            RunTimeVarsUtility.getStringRunTimeVar(
                "campaign_info",
                ""
            )
        )
        val eventName = "user_timing"
        val eventMode = "profile/PLO"
        // coroutineScope waits for the block before sendPLOProfileData returns.
        coroutineScope {
            val properties = mutableMapOf<String, String?>()
            val metadataObject = JSONObject(profilePloAnalyticsMetadata.getAnalyticsData<String>())
            metadataObject.keys().forEach {
                properties[it] = metadataObject.optString(it)
            }
            Logger.d(TAG, "sendPLOProfileData :: $eventName :: $eventMode :: $properties")
        }
    }

    /**
     * Sends a vpn_status clickstream event with user, session, VPN state and invocation point, but
     * only when the sendVpnStatusBiEvent runtime var is true.
     */
    @Throws(JSONException::class)
    fun sendVpnStatusBiEvent(invocationPoint: String) {
        // The runtime var switches the event off when false or unset.
        if (!RunTimeVarsUtility.getBooleanRunTimeVar("sendVpnStatusBiEvent"))
            return
        val metadataExtra = JSONObject()
        metadataExtra.put("user_id", PreferenceManager.getInstance().userId.toString())
        metadataExtra.put("session_id", PreferenceManager.getInstance().ssid)

        // is_vpn_enabled is the text form of checkVpnStatus.
        metadataExtra.put(
            "is_vpn_enabled",
            checkVpnStatus().toString()
        )
        metadataExtra.put("invocation_point", invocationPoint)
        val metaDataString = metadataExtra.toString()
        val paramJson = JSONObject()
        paramJson.put("event", "vpn_status")
        paramJson.put("id", "additional_network_details")
        paramJson.put("url", "")
        paramJson.put(
            "timestamp",
            System.currentTimeMillis().toString()
        )
        paramJson.put("metadata", metaDataString)
        // The same metadata string fills both metadata and metadata_extra.
        paramJson.put("metadata_extra", metaDataString)
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(paramJson.toString())
        )
    }

/**
 * Changes the path that getAddressFormUrl returns to every later caller.
 */
fun setAddressFormUrl(setAddressFlowUrl:String) {
    addressFormUrl=setAddressFlowUrl
}

fun setAcrGtMicroAppUrl(acrGtMicroAppUrl: String) {
    this.acrGtMicroAppUrl = acrGtMicroAppUrl
}

fun setAcrMicroAppUrl(acrMicroAppUrl: String) {
    this.acrMicroAppUrl = acrMicroAppUrl
}

fun setAddCashUrlNew(addCashUrlNewOrDeposit:String) {
    this.addCashUrlNew=addCashUrlNewOrDeposit
}

fun setAddCashUrlGameTable(addCashUrlGameTable: String) {
    this.addCashUrlGameTable=addCashUrlGameTable
}

/**
 * Sets every base URL from the launching intent. With BUILD_WITH_ENVIRONMENT or BUILD_WITH_URL,
 * the setup_string extra wins and a change of environment resets stored user ids. With DEFAULT,
 * the saved setup is used. Sibling hosts come from replaceDomain, and the final base host depends
 * on whether this is an MEC build.
 */
fun setEnvironment(activity: Activity) {
    Logger.d(TAG, "setEnvironment")
    // setup_string and build_mode are intent extras set by whoever launched the activity.
    val setupString = activity.intent.getStringExtra("setup_string")
    var buildMode = activity.intent.getStringExtra("build_mode")
    Logger.d(TAG, "setEnvironment(): setup: $setupString mode: $buildMode")
    // A missing or empty build_mode means DEFAULT.
    if (TextUtils.isEmpty(buildMode)) {
        buildMode = RummyEnums.BuildMode.DEFAULT.name
    }
    // valueOf throws IllegalArgumentException for an unknown mode name, and it is not caught.
    val mode = buildMode?.let { RummyEnums.BuildMode.valueOf(it) } ?: RummyEnums.BuildMode.DEFAULT
    // RC flavors use the rummy update file, and others the fantasy one.
    val updateURI = if (FlavorManager.isAnyRCFlavor())
        "mobileapp/update.json"
    else
        "mobileapp/fantasyAndroidUpdate.json"
    Logger.d(TAG, "buildMode:: $mode")

    when (mode) {
        // Both explicit build modes share one branch.
        RummyEnums.BuildMode.BUILD_WITH_ENVIRONMENT, RummyEnums.BuildMode.BUILD_WITH_URL -> {
            // A changed environment invalidates stored identities, so they are reset before the
            // new setup is saved.
            if (!isCurrentEnvironment(setupString)) {
                // The last logged-in user id is cleared for the new environment.
                PreferenceManager.getInstance(activity).setLastLoggedInUserId(0)
                // A positive user id is kept, while a negative one is normalised to 0.
                if (PreferenceManager.getInstance().userId <= 0) {
                    PreferenceManager.getInstance(activity).setUserId(0)
                }
                // The AppsFlyer user id is reset to 0 along with the stored ids.
                AppsFlyerUtilityController.setUserId("0".toLong())
                PreferenceManager.getInstance(activity).setSetup(setupString)
            }
            // The mrc base is the setup string itself, or the default mrc host when none is given.
            UrlUtility.mrcUrl = if (!TextUtils.isEmpty(setupString)) setupString.toString() else "https://m.cardportal.example/"

            UrlUtility.my11circleUrl = if (!TextUtils.isEmpty(setupString)) replaceDomain(setupString.toString(), "fantasyportal", "example")
            else "https://www.fantasyportal.example/"

            // When there is a setup, the poker and ludo hosts are derived from it in the same way.
            UrlUtility.pokerBaseurl = if (TextUtils.isEmpty(setupString)) "https://www.pokerportal.example/"
            else replaceDomain(setupString.toString(), "pokerportal", "example")

            UrlUtility.ludoBaseurl = if (TextUtils.isEmpty(setupString)) "https://www.boardportal.example/"
            else replaceDomain(setupString.toString(), "boardportal", "example")

            // updateUrl and configUrl set here are reassigned near the end of the method from the
            // MEC or mrc base.
            UrlUtility.updateUrl = UrlUtility.mrcUrl + updateURI
            UrlUtility.configUrl = UrlUtility.mrcUrl + "mobileapp/config.json"

            val resources: Resources? = KrakenApplication.applicationContext?.resources
            // Stage builds derive the attribution hook host from the saved setup.
            if (resources?.getString(R.string.server_setup) == "stage") {
                // The setup is split on "-", and the part after the first "-" supplies the
                // environment label.
                val uris = PreferenceManager.getInstance().setup?.split("-")?.toTypedArray()
                uris?.let {
                    // The first dot label of that part becomes the nae- host prefix, so a part
                    // starting with "qa1." gives an attribution host beginning "nae-qa1". A setup
                    // with no "-" makes uris[1] throw.
                    val hostParts = uris[1].split(".").toTypedArray()
                    // The hook URL is stored as the ATTRIBUTION_URL runtime var.
                    KrakenApplication.updateRuntimeVar("ATTRIBUTION_URL", "https://nae-" + hostParts[0] + ".fickle.cardportal.example/hook/")
                }
            }
            // The resolved mode is saved, so later launches can read it back.
            PreferenceManager.getInstance(activity).setBuildMode(mode.toString())
        }

        // DEFAULT reads the saved setup and never resets user ids.
        RummyEnums.BuildMode.DEFAULT -> {
            // This is the setup saved by an earlier explicit-mode launch, or null.
            val setup = PreferenceManager.getInstance(activity).setup
            UrlUtility.mrcUrl = if (TextUtils.isEmpty(setup)) "https://m.cardportal.example/" else setup

            // A saved setup equal to the default mrc host maps to the default sibling hosts
            // instead of a derived one.
            UrlUtility.my11circleUrl = if (!TextUtils.isEmpty(setup) && setup != "https://m.cardportal.example/") replaceDomain(setup, "fantasyportal", "example")
            else "https://www.fantasyportal.example/"

            UrlUtility.pokerBaseurl = if (!TextUtils.isEmpty(setup) && setup != "https://m.cardportal.example/") replaceDomain(setup, "pokerportal", "example")
            else "https://www.pokerportal.example/"

            UrlUtility.ludoBaseurl = if (!TextUtils.isEmpty(setup) && setup != "https://m.cardportal.example/") replaceDomain(setup, "boardportal", "example")
            else "https://www.boardportal.example/"

            UrlUtility.configUrl = UrlUtility.mrcUrl + "mobileapp/config.json"
        }

        else -> {}
    }

    // This value is replaced further down by getServerUrlToFetchAddress, and again for poker
    // flavors.
    if (FlavorManager.isAnyLudoFlavor()) {
        LocationCommunicationManager.serverUrlToFetchAddress = UrlUtility.mrcUrl
                .replace("boardportal.example", "cardportal.example") + "player/account/getStateFromGeoLoc"
    } else {
        LocationCommunicationManager.serverUrlToFetchAddress = UrlUtility.mrcUrl + "player/account/getStateFromGeoLoc"
    }

    // MEC builds take update, config and base host from UrlUtility.my11circleUrl, and other builds
    // from the mrc URL.
    if (KrakenApplication.isMECBuild) {
        UrlUtility.updateUrl = UrlUtility.my11circleUrl + updateURI
        UrlUtility.configUrl = UrlUtility.my11circleUrl + "mobileapp/config.json"
        UrlUtility.baseHostUrl = UrlUtility.my11circleUrl
    }

    else {
        UrlUtility.updateUrl = UrlUtility.mrcUrl + updateURI
        UrlUtility.configUrl = UrlUtility.mrcUrl + "mobileapp/config.json"
        UrlUtility.baseHostUrl = UrlUtility.mrcUrl
    }

    // This final assignment overrides the one made above.
    LocationCommunicationManager.serverUrlToFetchAddress = getServerUrlToFetchAddress()
    // Poker flavors switch the lookup URL back to the card portal host.
    if(FlavorManager.isAnyPokerFlavor()) {
        LocationCommunicationManager.serverUrlToFetchAddress = UrlUtility.mrcUrl.replace(
            "pokerportal.example", "cardportal.example") + "player/account/getStateFromGeoLoc"
    }
}

/**
 * Writes one entry into the userSessionVars map; if the map is missing, the cast fails, the
 * exception is printed, and nothing is stored.
 */
fun setUserSessionVar(key: String, value: Any) {
    Logger.d(TAG, "setUserSessionVar $key $value")
    try {
        // The map must already exist in runtime vars; this method never creates it.
        val userSessionVars = KrakenApplication.runtimeVars["userSessionVars"] as HashMap<String, Any>
        userSessionVars[key] = value
        KrakenApplication.runtimeVars["userSessionVars"] = userSessionVars
        Logger.d(TAG, "setUserSessionVar success")
    } catch (e: Exception) {
        // Failures are printed only, not reported to Crashlytics.
        e.printStackTrace()
    }
}

/**
 * Sets the flag that checkLobbyStateForCGP reads for non-RC flavors.
 */
fun setRNLobbyLoadedOnce(status:Boolean) {
    isRNLobbyLoadedOnce=status
}

/**
 * Unlike setSplashBitmapImage, this stores the bitmap as it is, with no copy, accepts null, and
 * leaves isRNViewLoaded unchanged.
 */
fun setSplashImageBitmap(splashBitmapImage: Bitmap?) {
    Logger.e(TAG,"setSplashImageBitmap :: Value of bitmap is :: "+splashBitmapImage);
    // Storing null clears the splash, just as clearSplashBitmapImage does.
    this.splashBitmapImage = splashBitmapImage;
}

fun setUnityDidEnterForeground(){
    isUnityAppInBackground = false
}

/**
 * Replaces the whole id collection; readers holding the old reference keep the old ids.
 */
fun setHW_ACCL_ENABLED_WEBVIEW_IDS(HW_ACCL_ENABLED_WEBVIEW_IDS: Set<String>) {
    this.HW_ACCL_ENABLED_WEBVIEW_IDS = HW_ACCL_ENABLED_WEBVIEW_IDS
}

/**
 * Stores a mutable copy, so later changes to the caller's list do not affect it.
 */
fun setBLOCKED_STATES(BLOCKED_STATES: List<String>) {
    this.BLOCKED_STATES = BLOCKED_STATES.toMutableList()
}

fun setInferHtmlDLBasedOnOrientation(inferHtmlDLBasedOnOrientation:Boolean) {
    this.inferHtmlDLBasedOnOrientation = inferHtmlDLBasedOnOrientation
}

/**
 * Changes the value that getAnalyticsTimeOut returns to every later caller.
 */
fun setAnalyticsTimeOut(analyticsTimeOut:Int) {
    this.analyticsTimeOut = analyticsTimeOut;
}

/**
 * The new value is logged to Crashlytics before it is stored.
 */
fun setAnalyticsWorkerTimeout(timeout:Long) {
    FirebaseCrashlytics.getInstance().log("setAnalyticsWorkerTimeout = $timeout")
    analyticsSyncWorkerTimeout = timeout;
}

/**
 * Store (PS) builds get the PS variant of the primary flavor, and other builds the plain one.
 */
fun setActiveFlavorToMEC() {
    if (FlavorManager.isAnyPSBuild()) {
        FlavorManager.setActiveDynamicFlavor(Flavor.REVERIE_PRIMARY_PS)
    } else {
        FlavorManager.setActiveDynamicFlavor(Flavor.REVERIE_PRIMARY)
    }
}

/**
 * Same store-build rule as setActiveFlavorToMEC, for the RC primary flavor.
 */
fun setActiveFlavorToRC() {
    if (FlavorManager.isAnyPSBuild()) {
        FlavorManager.setActiveDynamicFlavor(Flavor.RC_PRIMARY_PS)
    } else {
        FlavorManager.setActiveDynamicFlavor(Flavor.RC_PRIMARY)
    }
}

/**
 * Ludo has no separate PS variant here.
 */
fun setActiveFlavorToLudo() {
    FlavorManager.setActiveDynamicFlavor(Flavor.LUDO_PRIMARY)
}

fun setActiveFlavorToPoker() {
    FlavorManager.setActiveDynamicFlavor(Flavor.POKER_PRIMARY)
}

/**
 * Written value is read back through getRedesignLobbyOrientationRuntimeVar and isRedesignLobby.
 */
fun setRedesignLobbyOrientationRuntimeVar(bcValue:String) {
    KrakenApplication.updateRuntimeVar("REDESIGN_LOBBY_ORIENTATION", bcValue)
}

/**
 * Decides the after-login upgrade from the stored last logged-in user id and the AB config. In the
 * old range [min, max], winning_path_old_users 0 means false and 1 means true, and any other value
 * uses inner list 1 of the old paths. Above max, the new-user settings apply the same way. Below
 * min, or with no config, the answer is false.
 */
fun shouldUpgradeAfterLogin(): Boolean {
    val upgradeBeforeLoginABConfig = KrakenApplication.runtimeVars["upgradeBeforeLoginABConfig"] as? UpgradeBeforeLoginABModel

    // No config, or one of another type, disables the after-login upgrade.
    if (upgradeBeforeLoginABConfig == null) return false

    // The id saved at last login, 0 when none is stored.
    val lastLoggedInUserId = PreferenceManager.getInstance().getLong(KrakenApplication.applicationContext, "sprefLoggedInOnce", "LAST_LOGGED_IN_USER_ID", 0L) ?: 0L
    // Both bounds are inclusive: with min 100 and max 1000, ids 100 and 1000 are both old users.
    if (lastLoggedInUserId >= upgradeBeforeLoginABConfig.min_user_id && lastLoggedInUserId <= upgradeBeforeLoginABConfig.max_user_id) {
        // The 0 and 1 meanings are the reverse of shouldUpgradeBeforeLogin's, so the same path
        // value sends a user to one case or the other.
        return when (upgradeBeforeLoginABConfig.winning_path_old_users) {
            0 -> false
            1 -> true
            else -> matchesModForUpgradeAB(
                upgradeBeforeLoginABConfig.paths_for_old_users,
                1,
                lastLoggedInUserId,
                upgradeBeforeLoginABConfig.mod_value_old_user
            )
        }
    } else if (lastLoggedInUserId > upgradeBeforeLoginABConfig.max_user_id) {
        // New users follow the same rule with their own winning path and modulo settings.
        return when (upgradeBeforeLoginABConfig.winning_path_new_users) {
            0 -> false
            1 -> true
            else -> matchesModForUpgradeAB(
                upgradeBeforeLoginABConfig.paths_for_new_users,
                1,
                lastLoggedInUserId,
                upgradeBeforeLoginABConfig.mod_value_new_user
            )
        }
    } else {
        // Ids below the minimum, including 0 when no one has logged in, never upgrade after login.
        return false
    }
}

/**
 * Shows the caution message as a long custom-view Toast: red text at the top for the redesigned
 * lobby on non-Reverie flavors, otherwise white and grey text at the bottom. The toast analytics
 * event is sent before the toast is shown.
 */
fun showCustomToast(time: String, millis: Long) {
    Logger.d("TNR", "showCustomToast time = $time")
    val inflater = LayoutInflater.from(KrakenApplication.applicationContext)
    // Inflated with the application context and a null root, since a Toast has no parent view.
    val view = inflater.inflate(R.layout.tn_sb_layout, null)

    val toastParent = view.findViewById<RelativeLayout>(R.id.tn_sb_parent)
    val toastIcon = view.findViewById<ImageView>(R.id.tn_sb_icon)
    val toastText1 = view.findViewById<TextView>(R.id.tn_tv_1)
    val toastText2 = view.findViewById<TextView>(R.id.tn_tv_2)

    toastIcon.setImageResource(R.drawable.tn_sb_img)
    // The first line uses the same format string as the banner, with the time filling its %s.
    toastText1.text = String.format(RunTimeVarsUtility.getStringRunTimeVar(
        "tnWarningText1",
        "You have been on the app for the past %s"
    ), time)
    toastText2.text = RunTimeVarsUtility.getStringRunTimeVar(
        "tnWarningText2",
        "This info is in accordance with TN Govt. guidelines"
    )

    // A Toast created from the application context can be shown without an activity.
    val toast = Toast(KrakenApplication.applicationContext)
    // The redesigned lobby gets the top placement unless the Reverie flavor is active.
    if (isRedesignLobby() && !FlavorManager.isActiveFlavorReverie()) {
        Logger.d(TAG, "isRedesignLobby true")
        toastParent.setBackgroundResource(R.drawable.tn_sb_bg_ar)
        toastText1.setTextColor(Color.parseColor("#850404"))
        toastText2.setTextColor(Color.parseColor("#850404"))
        // FILL_HORIZONTAL stretches the toast across the width at the top.
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
    } else {
        toastParent.setBackgroundResource(R.drawable.tn_sb_bg)
        toastText1.setTextColor(Color.parseColor("#FFFFFF"))
        toastText2.setTextColor(Color.parseColor("#CDCDCD"))
        // All other cases place it at the bottom, full width.
        toast.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, 0)
    }
    toast.duration = Toast.LENGTH_LONG
    // The custom view replaces the default toast text.
    toast.view = view
    // The analytics event is sent before show, so it is sent even if the system does not display
    // the toast.
    sendCautionMessageRegulatedStateToastBI(millis)
    toast.show()
}

/**
 * Reminds when the stored target version differs from the XML_versionName runtime var. Otherwise
 * it reminds once reminderInterval hours have passed since the last reminder and the count is
 * below the maximum: an interval of 1.5 means 90 minutes, so 100 minutes with count 2 and a
 * maximum of 3 gives true.
 */
fun shouldRemindForUpgrade(): Boolean {
    val data = getUpgradeReminderData() ?: return false
    // A changed target version reminds at once, ignoring the interval and the count.
    if (data.targetVersion != null && !data.targetVersion.equals(RunTimeVarsUtility.getStringRunTimeVar("XML_versionName"), ignoreCase = true)) return true
    val currentTime = Date()
    val currentMillis = currentTime.time
    val elapsedMillis = currentMillis - data.prevReminderTime
    // Whole minutes since the last reminder; fractions of a minute are dropped.
    val elapsedMinutes = (elapsedMillis / (1000 * 60)).toInt()
    // The interval is in hours, converted to minutes and truncated: 0.75 hours gives 45 minutes.
    return elapsedMinutes >= (RunTimeVarsUtility.getFloatRunTimeVar(
            "reminderInterval"
        ) * 60).toInt() && data.reminderCount < RunTimeVarsUtility.getIntRunTimeVar("reminderCount")
}

/**
 * Decides the before-login upgrade from the same config as shouldUpgradeAfterLogin, but with 0
 * meaning true, 1 meaning false, and inner list 0 for the modulo lookup.
 */
fun shouldUpgradeBeforeLogin(): Boolean {
    val upgradeBeforeLoginABConfig = KrakenApplication.runtimeVars["upgradeBeforeLoginABConfig"] as? UpgradeBeforeLoginABModel
    if (upgradeBeforeLoginABConfig == null) return false

    // Read from the same sprefLoggedInOnce key as in shouldUpgradeAfterLogin.
    val lastLoggedInUserId = PreferenceManager.getInstance().getLong(KrakenApplication.applicationContext, "sprefLoggedInOnce", "LAST_LOGGED_IN_USER_ID", 0L) ?: 0L
    // Same inclusive old-user range as after login.
    if (lastLoggedInUserId >= upgradeBeforeLoginABConfig.min_user_id && lastLoggedInUserId <= upgradeBeforeLoginABConfig.max_user_id) {
        return when (upgradeBeforeLoginABConfig.winning_path_old_users) {
            // A winning path of 0 upgrades before login; for the same value,
            // shouldUpgradeAfterLogin returns false.
            0 -> true
            1 -> false
            else -> matchesModForUpgradeAB(
                upgradeBeforeLoginABConfig.paths_for_old_users,
                0,
                lastLoggedInUserId,
                upgradeBeforeLoginABConfig.mod_value_old_user
            )
        }
    } else if (lastLoggedInUserId > upgradeBeforeLoginABConfig.max_user_id) {
        return when (upgradeBeforeLoginABConfig.winning_path_new_users) {
            0 -> true
            1 -> false
            else -> matchesModForUpgradeAB(
                upgradeBeforeLoginABConfig.paths_for_new_users,
                0,
                lastLoggedInUserId,
                upgradeBeforeLoginABConfig.mod_value_new_user
            )
        }
    } else {
        // Ids below the minimum are never asked to upgrade before login.
        return false
    }

}

/**
 * Shows a long, centred "connection unavailable" toast on the activity's UI thread; a null
 * activity shows nothing.
 */
fun showDisconnectToast(activity: Activity?) {
    activity?.let {
        try {
            // runOnUiThread lets callers on any thread show the toast.
            activity.runOnUiThread {
                val toast = Toast.makeText(
                    activity,
                    activity.getString(R.string.connection_unavailable),
                    Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER,0,0)
                toast.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }
}

	/**
	 * Answers whether to show the new withdraw menu. The result is true only when a WithdrawEtaAB
	 * config exists, the user id is at least its minimum, and userId % modValue is in its
	 * remainder list. For example, mod 10 with remainders [1,3] and user 1233 gives 3, so true.
	 * Every other case, including exceptions, gives false.
	 */
	fun showNewWithdrawMenu(pgEvent: PGEvent): PGEvent {
		try {
			val userId = PreferenceManager.getInstance().userId
			// A missing config gives false straight away in the else branch below.
			val withdrawEtaAB = KrakenApplication.runtimeVars["withdrawEtaABConfig"] as WithdrawEtaAB?
			if (withdrawEtaAB != null) {
				// The minimum id is read through toString and then toLong, so the config value
				// must print as an integer.
				if (userId >= withdrawEtaAB.withdrawETAMinUserId.toString().toLong()) {
					// A modValue of 0 throws ArithmeticException here, which the catch turns into
					// false.
					val endingDigit = (userId % withdrawEtaAB.withdrawETAModValue).toInt()
					val withdrawEtaRemainder: List<Int>? = withdrawEtaAB.withdrawETARemainder
					// A null remainder list never shows the new menu.
					if (withdrawEtaRemainder != null && endingDigit in withdrawEtaRemainder) {
						// The reply goes to the request's callbackData, or to na/na when it has
						// none, with result holding the flag as a JSON string.
						return PGEvent(
							pgEvent.callbackData ?: EventInfo("na", "na"),
							JSONObject().apply {
								put("isSuccess", true)
								put("result", JSONObject().apply { put("showNewWithdrawMenu", true) }.toString())
							}.toString(), pgEvent.eventData
						)
					}
				}
			} else {
				// An absent config is answered with false directly.
				return PGEvent(
					pgEvent.callbackData ?: EventInfo("na", "na"),
					JSONObject().apply {
						put("isSuccess", true)
						put("result", JSONObject().apply { put("showNewWithdrawMenu", false) }.toString())
					}.toString(), pgEvent.eventData
				)
			}
		} catch (e: Exception) {
			e.printStackTrace()
			CrashlyticsUtility.logException(e)
		}
		// Users below the minimum or outside the remainders, and every exception, end here with
		// false.
		return PGEvent(
			pgEvent.callbackData ?: EventInfo("na", "na"),
			JSONObject().apply {
				put("isSuccess", true)
				put("result", JSONObject().apply { put("showNewWithdrawMenu", false) }.toString())
			}.toString(), pgEvent.eventData
		)
	}
	

	/**
	 * Shows the caution banner on the first available activity: the webview activity, then the
	 * ludo game table webview, then the current activity. With none available, it only logs.
	 */
	fun showNonSwipeableCautionView(time: String, timeInLong: Long) {
		// The webview screens are preferred, so the banner appears over the page the user is
		// looking at.
		val activityContext = if (KrakenApplication.webviewActivity != null) {
			Logger.d(TAG, "Toast current activity : ${KrakenApplication.webviewActivity}")
			KrakenApplication.webviewActivity
		} else if (KrakenApplication.ludoGTWebView != null) {
			Logger.d(TAG, "Toast current activity : ${KrakenApplication.ludoGTWebView}")
			KrakenApplication.ludoGTWebView
		} else {
			Logger.d(TAG, "Using current activity : ${KrakenApplication.currentActivity}")
			KrakenApplication.currentActivity
		}
		// With no activity, the failure is reported to Crashlytics and nothing is shown.
		if (activityContext != null) {
			// NonSwipeableCautionViewAction is wrapped as a Runnable and run on that activity's UI
			// thread.
			activityContext.runOnUiThread(Runnable(NonSwipeableCautionViewAction(activityContext, time, timeInLong)))
		} else {
			Logger.d(TAG, "Null activity reference")
			CrashlyticsUtility.logException(Exception("Null activity for non swipeable caution view"))
		}
	}
	

	// Used For App Timer
	fun startAppTimer() {
		// Runs only while isTimerRequired holds; initAppUsageTimer checks the gate again before
		// initializing.
		try {
			Logger.d("TNR", "startAppTimer")
			// The same three-part gate as handleTimerOnAppStateChanged.
			if (isTimerRequired()) {
				Logger.d("TNR", "startAppTimer start")
				// The timer is initialized before start, since start needs its settings.
				initAppUsageTimer()
				AppTimer.start()
			}
		} catch (e: Exception) {
			e.printStackTrace()
			CrashlyticsUtility.logException(e)
		}
	}
	

	/**
	 * Sets kycInitiationPoint before requesting the webview, so the KYC flow can read it once it
	 * opens.
	 */
	fun startMandatoryKycJourney() {
		Logger.d(TAG, "launchMandatoryKycActivity")
		// The runtime var holds the same initiation point that startKycJourney puts in the webview
		// metadata.
		KrakenApplication.updateRuntimeVar(
			"kycInitiationPoint", "kyc_before_lobby"
		)
		// A relative path is passed; the webview side resolves it.
		startKycJourney("rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=kyc_before_lobby")
	}
	

	// used for app timer
	fun stopTimer() {
		try {
			// Exceptions from AppTimer.stop are logged, not thrown.
			AppTimer.stop()
		} catch (e: Exception) {
			e.printStackTrace()
			CrashlyticsUtility.logException(e)
		}
	}
	

	//used for switch to rc
	fun switchToRCApp(initiation: String, fromApplication: String, commInterface: ComplexLayerCommInterface?) {
		// Switch-in-progress, lobby-load-in-progress and coming-from-switch flags are set first,
		// so RC code that runs during the switch sees them.
		KrakenApplication.updateRuntimeVar("isSwitchInProgress", true)
		KrakenApplication.updateRuntimeVar("isLobbyLoadInProgress", true)
		KrakenApplication.updateRuntimeVar("isComingFromSwitch", true)
		// !! throws when there is no current activity; the Activity overload ignores the activity,
		// and the cleanup is the same either way.
		cleanUpAndUpdateValuesBeforeSwitchingToRC(KrakenApplication.currentActivity!!)
		
		// Switches coming from "wowzy" send no clickstream event here.
		if (fromApplication != "wowzy") {
			AnalyticsUtil.sendAnalyticsEvent(
				"clickStreamData",
				AnalyticsUtil.createAnalyticsPayload(
					getStringifyJson(
						"switchfromfttorc",
						null,
						null,
						null,
						null,
						"/reactLobby/switchFromFTToRC.html",
						null,
						null,
						null,
						"/player/nativeReactLobby.html"
					)
				)
			)
		}
		
		// The channel id follows the active flavor: MEC, poker and ludo primary each have one, and
		// any other flavor sends "".
		val channelId = if (FlavorManager.isAnyMECFlavor()) {
			"2003"
		} else if (FlavorManager.isAnyPokerFlavor()) {
			"4003"
		} else if (FlavorManager.isLudoPrimaryFlavor()) {
			"6003"
		} else {
			""
		}
		
		var initiationPoint: String
		var isFirstTimeSwitch: Boolean
		
		// Bad JSON gives an empty initiation point and a non-first-time switch.
		try {
			val inputJson = JSONObject(initiation)
			initiationPoint = inputJson.optString("initiation_point")
			try {
				// optBoolean falls back to false when firstTimeSwitch is missing or not a Boolean.
				isFirstTimeSwitch = inputJson.optBoolean("firstTimeSwitch", false)
			} catch (e: Exception) {
				FirebaseCrashlytics.getInstance().recordException(e)
				isFirstTimeSwitch = false
			}
		} catch (e: Exception) {
			FirebaseCrashlytics.getInstance().recordException(e)
			initiationPoint = ""
			isFirstTimeSwitch = false
		}
		
		// Ludo passes the raw initiation string through as the initiation point, without parsing
		// it.
		if (FlavorManager.isAnyLudoFlavor()) initiationPoint = initiation
		
		// Only the initiation point is forwarded to SwitchToRCUtil, wrapped in a new JSON object.
		val ipcInput = JSONObject().also { it.put("initiation_point", initiationPoint) }.toString()
		
		val bundle = Bundle().apply {
			// from is 3 for poker and 6 for every other source; to is always 1.
			putInt("from", if (fromApplication == "poker") 3 else 6)
			// to 1 names the RC side of the switch.
			putInt("to", 1)
			putBoolean("firstTimeSwitch", isFirstTimeSwitch)
			putLong("appSwitchTime", System.currentTimeMillis())
			putString("userId", PreferenceManager.getInstance().userId.toString())
			putString("channelId", channelId)
		}
		
		// Poker and "wowzy" each send their own NAE switch event; other sources send none.
		if (fromApplication == "poker") {
			NAEUtilityController.sendEventWithBundle("pkr_switchapp", bundle)
		} else if (fromApplication == "wowzy") {
			NAEUtilityController.sendEventWithBundle("ludo_switchapp", bundle)
		}
		
		// The RC lifecycle is started last, after the flags, cleanup and analytics.
		SwitchToRCUtil.handleRCLifecycle(ipcInput, false, null, commInterface)
	}
	
	

	/**
	 * "TRACE_START" starts the trace, and any other name stops it.
	 */
	fun trackDlCreateToDestroyTrace(eventName: String) {
		if (eventName == "TRACE_START") {
			dlCreateToDestroy.start()
		} else {
			dlCreateToDestroy.stop()
		}
	}
	

	/**
	 * Sends a clickstream event. All-strs events use the strict taxonomy payload with entityId as
	 * str1 and metadata as str2, while other events send the getStringifyJson output with the
	 * current timestamp and eventUrl as url.
	 */
	fun trackEvents(
		eventName: String,
		eventId: String,
		eventUrl: String,
		metadata: String?,
		isAllStrsEvent: Boolean = false,
		entityId: String = ""
	) {
		
		// Null arguments are left out of the JSON, and metadata also fills metadata_extra.
		val stringifiedJson = getStringifyJson(
			eventName, null, null, null, null,
			eventId, metadata, null,
			System.currentTimeMillis().toString(), eventUrl
		)
		
		// The stringified JSON is parsed back into an object here, and the else branch serializes
		// it again.
		val jsonObject = JSONObject(stringifiedJson)
		
		// All-strs events use the strict taxonomy payload, with a null metadata sent as "". The
		// other path sends the stringified JSON with the current time.
		if (isAllStrsEvent) {
			
			// The all-strs path ignores the stringified JSON and sends only these four values.
			val allStrsStrictTaxonomyClickstreamData =
				AnalyticsUtil.createNewAllStrsTaxonomyAnalyticsPayload(
					eventName = eventName,
					url = eventUrl,
					str2 = metadata ?: "",
					str1 = entityId
				)
			
			AnalyticsUtil.sendAnalyticsEvent(
				"clickStreamData",
				allStrsStrictTaxonomyClickstreamData
			)
			
		} else {
			// The legacy path wraps the JSON in the standard analytics payload.
			AnalyticsUtil.sendAnalyticsEvent(
				"clickStreamData",
				AnalyticsUtil.createAnalyticsPayload(jsonObject.toString())
			)
		}
	}
	
	

	/**
	 * "login_load_started" starts the login trace, and any other name stops it.
	 */
	fun trackLoginLoadPerformance(eventName: String) {
		if (eventName == "login_load_started") {
			mLoginLoadTrace.start()
		} else {
			mLoginLoadTrace.stop()
		}
	}
	

	/**
	 * "TRACE_START" starts the RN create-to-display trace, and any other name stops it.
	 */
	fun trackRNCreateTrace(eventName: String) {
		if (eventName == "TRACE_START") {
			rnCreateToDisplayTrace.start()
		} else {
			rnCreateToDisplayTrace.stop()
		}
	}
	

	/**
	 * "splash_load_started" starts the splash trace, and any other name stops it.
	 */
	fun trackSplashLoadPerformance(eventName: String) {
		if (eventName == "splash_load_started") {
			mSplashLoadTrace.start()
		} else {
			mSplashLoadTrace.stop()
		}
	}
	

	/**
	 * A failed tutorial load is reported with time difference -1, source screen login and reason
	 * "Webview null".
	 */
	fun trackTutorialFailedEvent() {
		trackEvents(
			"action_failed",
			"splash/login-register/tutorialLoad",
			"splash/login-register/lobby",
			getTutorialLoadMetaData(-1, "login", "Webview null")
		)
	}
	

	/**
	 * The tutorial URL ends with "?start_screen=INTRO&end_screen=" + end + "&source=eds", so end
	 * "LOBBY" gives "...?start_screen=INTRO&end_screen=LOBBY&source=eds".
	 */
	fun trackTutorialShownEvent(end: String) {
		trackEvents("view_displayed",
			"login-register/tutorialScreen",
			UrlUtility.getWebUrl() + RunTimeVarsUtility.getStringRunTimeVar(
				"tutorialBaseUrl", ""
			) + "?start_screen=INTRO&end_screen="
					+ end +
					"&source=eds",
			getTutorialLoadMetaData(0, "splash", null)
		)
	}
	
	
	

	//used for unregister Receiver
	fun unRegisterBroadcastReceiver(context: Context, mInterruptReceiver: BroadcastReceiver?) {
		// The context must be the one that registered the receiver, which is the application
		// context below Android 13 when registerBroadcastReceiver was used.
		Logger.e(TAG, "unRegisterBroadcastReceiver :: Method called...")
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is logged here instead of thrown.
			context.unregisterReceiver(mInterruptReceiver)
		} catch (e: Exception) {
			Logger.e(TAG, "unRegisterBroadcastReceiver :: Exception message is :: " + e.message)
			CrashlyticsUtility.logException(e)
		}
	}
	

	/**
	 * Packs title, message and imageUrl into JSON and hands it to the three-argument
	 * launchShareIntent.
	 */
	fun launchShareIntent(title: String, message: String, imageUrl: String, packageName: String, operation: WebviewOperation? = null) {
		val shareData = JSONObject().also {
			it.put("title", title)
			it.put("message", message)
			it.put("imageUrl", imageUrl)
		}.toString()
		// Resolves to the overload that takes a data string, an optional image and an operation.
		launchShareIntent(shareData, packageName, operation)
	}
	

	/**
	 * The activity is not used; all the cleanup is in the no-argument overload.
	 */
	fun cleanUpAndUpdateValuesBeforeSwitchingToRC(activity: Activity) {
		cleanUpAndUpdateValuesBeforeSwitchingToRC()
	}
	

	/**
	 * Unlike the other launchUnityActivity overload, the bundle is nested under KEY_UNITY_BUNDLE
	 * rather than merged into the intent's extras.
	 */
	fun launchUnityActivity(bundle: Bundle) {
		val intent = DynamicFeatureCommunicator.getUnityIntent()
		// The Unity side must read KEY_UNITY_BUNDLE to get the caller's values.
		intent.putExtra("KEY_UNITY_BUNDLE", bundle)
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
		KrakenApplication.currentActivity?.startActivity(intent)
	}
	

	/**
	 * The no-context overload: uses the application context and the logged-in user name instead of
	 * the stored userName.
	 */
	fun getLoadingScreenMetaData(timeDiff: Long): String {
		val gson = Gson()
		val loadScreenMetaData = LoadScreenMetaData()
		val deviceId = getDeviceId(KrakenApplication.getApplicationContext())
		loadScreenMetaData.deviceId = deviceId
		// The logged-in user name here, where the context overload uses userName.
		loadScreenMetaData.username = PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).getLoggedInUserName()
		loadScreenMetaData.userId = PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).userId.toString()
		loadScreenMetaData.timeDiff = timeDiff.toString()
		return gson.toJson(loadScreenMetaData)
	}
	

	/**
	 * A lighter metadata variant: user id from the "userId" runtime var rather than preferences,
	 * with no IP, session or time fields, and failureReason and location set only when given.
	 * context must not be null.
	 */
	fun getAnalyticsMetadata(
		context: Context?,
		userName: String?,
		failureReason: String?,
		location: String? = null,
	): String {
		val gson = Gson()
		val deviceId = getDeviceId(context!!)
		val analyticsMetadata = AnalyticsMetadata()
		analyticsMetadata.username = userName
		// This variant takes userId from the runtime var, which can differ from the stored
		// preference value.
		analyticsMetadata.userId = RunTimeVarsUtility.getStringRunTimeVar("userId", "")
		analyticsMetadata.deviceId = deviceId
		analyticsMetadata.channelId = getChannelId()
		failureReason?.let { analyticsMetadata.failureReason = failureReason }
		location?.let { analyticsMetadata.location = location }
		return gson.toJson(analyticsMetadata)
	}

}
