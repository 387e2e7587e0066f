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

object NativeUtil {
    internal val TAG: String = "NativeUtil"

    /**
     * Fragments matched by substring through checkForUrl, not whole URLs.
     */
    private val FT_RESET_PASSWORD_URL_TYPES = arrayOf<String>("/player/resetpassword.html", "my11circle.com/re")
    private val RC_RESET_PASSWORD_URL_TYPES =
        arrayOf<String>("/player/account/forgot-password/reset-password", "mails.rummycircle.com/re")

    var analyticsTimeOut: Int = 30

    private var BLOCKED_STATES: List<String?> = ArrayList<String?>(
        Arrays.asList<String?>(
            "assam",
            "odisha",
            "telangana"
        )
    )

    private var HW_ACCL_ENABLED_WEBVIEW_IDS: MutableSet<String?> = mutableSetOf("7800", "10023", "11", "40001", "50001", "50002")


    var splashBitmapImage: Bitmap? = null

    /**
     * The getter always reads mUnityBackgroundStatus, so a write made directly to the atomic is
     * seen here, while the backing field is only written.
     */
    var isUnityAppInBackground: Boolean = false
        get() = mUnityBackgroundStatus.get()
        set(value) {
            mUnityBackgroundStatus.set(value)
            field = value
        }

    private var acrMicroAppUrl = "/rcspa/addcash"
    private var addressFormUrl = "/rcspa/addressform"
    var acrGtMicroAppUrl: String = "/rcspa/addcashgt"
    private var addCashUrlGameTable = "/fusionassets/widgets/addcash/addcashnativeindex.html"
    var addCashUrlNew: String = "/player/addcash/showAddCashPage.html"

    // Trace for splash loading
    private var mSplashLoadTrace = FirebasePerformance.getInstance().newTrace("SPLASH_LOAD")
    private var mLoginLoadTrace = FirebasePerformance.getInstance().newTrace("LOGIN_LOAD")

    /**
     * Atomic because the flag is read and written from more than one thread.
     */
    val mUnityBackgroundStatus: AtomicBoolean = AtomicBoolean(false)
    val mUnityInPiPMode: AtomicBoolean = AtomicBoolean(false)
    private val naeController: AttributionController = AttributionProviderFactory.createInstance(KrakenApplication.applicationContext, "nae")

    private val excludeList = listOf(
        "player/getOnlineUsers", "getNativeAbConfig",
        "mobileapp/update.json", "mobileapp/config.json",
        "sendRegId", "api/fl/notifications/android/v1/subscribe",
        "j_spring_security_logout", "/api/robin/v1/logout", "/api/zen/v1/logout"
    )


    @SuppressLint("StaticFieldLeak")
    private var parentView: ViewGroup? = null

    @SuppressLint("StaticFieldLeak")
    private var currentToast: View? = null

    private var dlCreateToDestroy: Trace = FirebasePerformance.getInstance().newTrace("dlCreateToDestroy")
    private var rnCreateToDisplayTrace: Trace = FirebasePerformance.getInstance().newTrace("rnCreateToDisplay")
    var isUserAgentFetched: Boolean = false

    var isJuspayInitialized: Boolean = false

    var isRNLobbyLoadedOnce: Boolean = false

    var isRNViewLoaded: Boolean = false

    var inferHtmlDLBasedOnOrientation: Boolean = false

    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    private var analyticsSyncWorkerTimeout: Long = 10000L

    /**
     * Insertion order is kept, and each id appears at most once.
     */
    private val offScreenWebviewSet: MutableSet<String> = LinkedHashSet<String>()

    private var connectionStatusReceiver: ConnectionStatusReceiver? = null

    private fun addPushTokenToNAE() {
        // An empty or missing registration id is never sent to NAE.
        val gcmId = PreferenceManager.getInstance().getUnitySharedPref().getString("registration_id_2", "").toString()
        if (!TextUtils.isEmpty(gcmId)) NAEUtilityController.setParam("gcmId", gcmId)
    }

    private fun checkAppInstalledStatus(appPackage: String): Boolean {
        try {
            val pm: PackageManager = KrakenApplication.applicationContext.getPackageManager()
            // A non-null launch intent means the package is installed and launchable. Any error is
            // reported and treated as not installed.
            return pm.getLaunchIntentForPackage(appPackage) != null
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            return false
        }
    }

    private fun checkForUrl(url: String, set: Array<String>): Boolean {
        for (item in set) {
            // This is a substring match: any entry found anywhere in url returns true. An empty
            // array gives false.
            if (url.contains(item)) return true
        }
        return false
    }

    private fun checkLobbyStateForCGP(): Boolean {
        if (FlavorManager.isAnyRCFlavor()) {
            // RC flavors treat the lobby as reached once the current activity is not the RC
            // splash. Other flavors rely on isRNLobbyLoadedOnce.
            return !DynamicFeatureCommunicator.checkIfRCSplashActivity(
                KrakenApplication.currentActivity
            )
        }
        return isRNLobbyLoadedOnce
    }

    private fun checkRCAssets(): Boolean {
        // The build flags are checked in this order. A build with neither dynamic-asset flag has
        // its assets bundled unless it is MEC-only.
        if (BuildConfig.UNITY_DYNAMIC_ASSET_BUILD) {
            return DynamicAssetUtility.getDownloadStatusSharedPrefs()
        } else if (BuildConfig.DYNAMIC_RC_PS_BUILD) {
            return DynamicFeatureManager.getDownloadStatusSharedPrefs()
        } else return !BuildConfig.IS_MEC_ONLY_APP
    }

    private fun closeInputStream(inputStream: InputStream?) {
        // A null stream is ignored, and close failures are only printed, so cleanup never throws
        // IOException.
        if (inputStream != null) {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun closeOutputStream(outputStream: OutputStream?) {
        if (outputStream != null) {
            try {
                outputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun configureAndShowNonSwipeableCautionView(activity: Activity, time: String, warningStartedAt: Long) {
        parentView = activity.findViewById<ViewGroup?>(android.R.id.content)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.tn_sb_layout, null)
        view.findViewById<ImageView>(R.id.tn_sb_icon).setImageResource(R.drawable.tn_sb_img)
        val textView: TextView = view.findViewById<TextView?>(R.id.tn_tv_1) as TextView
        // The runtime text may replace the default, but it must keep exactly one %s for the time.
        textView.setText(String.format(RunTimeVarsUtility.getStringRunTimeVar("tnWarningText1", "You have been on the app for the past %s"), time))
        val closeButton: Button = view.findViewById<View?>(R.id.tn_close_button) as Button
        closeButton.setOnClickListener(View.OnClickListener { v: View? ->
            Logger.d(
                TAG,
                "Close clicked"
            )
            removeCurrentToast(startedAt = warningStartedAt, reason = "manual_close")
        })
        run {
            run {
                val relativeLayout: ConstraintLayout? = view as? ConstraintLayout
                if (relativeLayout != null) {
                    val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                    val orientation: Int = activity.getResources().getConfiguration().orientation
                    Logger.d(
                        TAG,
                        "Current activity : " + activity + " Activity orientation : " + orientation
                    )
                    var topMargin: Int = 0
                    // Top margin is 25dp for Reverie, 40dp for the redesigned lobby, and 5dp
                    // otherwise.
                    if (FlavorManager.isActiveFlavorReverie()) {
                        topMargin = dpToPx(25)
                    } else {
                        if (isRedesignLobby) {
                            topMargin = dpToPx(40)
                        } else {
                            topMargin = dpToPx(5)
                        }
                    }

                    params.topMargin = topMargin

                    relativeLayout.setLayoutParams(params)
                }
                val childGroup = view.findViewById<ConstraintLayout>(R.id.tn_cl_outer_container)
                childGroup.setBackgroundResource(R.drawable.tn_sb_bg)
                textView.setTextColor(Color.parseColor("#FFFFFF"))
            }
            parentView?.addView(view)
            view.bringToFront()
            // Kept so that removeCurrentToast can find and remove the banner later.
            currentToast = view
            view.setAlpha(0f)
            view.setTranslationY(-view.getHeight().toFloat())
            // Slide in from above while fading in
            view.animate()
                ?.alpha(1f)
                ?.translationY(0f)
                ?.setDuration(200)
                ?.withEndAction {
                    sendCautionMessageShownRegulatedStateBI(warningStartedAt)
                }
                ?.start()

            // Auto-hide after the configured duration
            val toastDuration: Long = RunTimeVarsUtility.getLongRunTimeVar("tnSBDuration", 5000L)
            // Both close paths pass the same warningStartedAt and differ only in reason. The delay
            // comes from tnSBDuration and defaults to 5000 ms.
            view.postDelayed(Runnable { removeCurrentToast(startedAt = warningStartedAt, reason = "auto_close") }, toastDuration)

        }
    }

    private fun convertMillisToHours(millis: Long): Double {
        // There are 3,600,000 ms in an hour, so 5,400,000 ms gives 1.5.
        return millis / 3.6E6
    }

    private fun extractEndPointFromUrl(url: String): String {
        var endPoint = ""
        try {
            // Returns the text after the last "/", query included, so "a/b/c?x=1" gives "c?x=1". A
            // trailing "/" gives "" because Kotlin's split keeps trailing empty parts.
            val parts = Regex("/").split(url)
            endPoint = parts[parts.size - 1]
        } catch (e: Exception) {
        }
        return endPoint
    }


    private suspend fun getShareImageUri(filePath: String?): Uri? {
        return withContext(Dispatchers.IO) {
            run {
                var shareImageUri: Uri? = null
                // A null path or a missing file gives a null Uri. The file check runs on the IO
                // dispatcher.
                if (filePath != null && isFileExist(filePath)) {
                    shareImageUri = Uri.fromFile(File(filePath))
                }
                shareImageUri
            }
        }
    }

    private fun getBatteryPct(): Int {
        val bm: BatteryManager =
            KrakenApplication.applicationContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // Battery charge as a whole percentage.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    private fun getLoggedInUserName(context: Context): String {
        // Gives "" when no user name has been stored.
        val sp: SharedPreferences = context.getSharedPreferences("sprefLoggedInOnce", Context.MODE_MULTI_PROCESS)
        val username: String = sp.getString("username", "").toString()
        return username
    }

    private fun getQueryString(parameters: String): String {
        var queryString: StringBuilder = StringBuilder()
        try {
            val jsonObject: JSONObject = JSONObject(parameters)
            val keys: Iterator<String> = jsonObject.keys()
            queryString.append("&")
            while (keys.hasNext()) {
                val key: String = keys.next()
                // Any key that contains "invokeMsg" is left out of the query, not only an exact
                // match.
                if (key.contains("invokeMsg")) continue
                queryString.append(key).append("=").append(jsonObject.get(key)).append("&")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        // Drops the final character. After a successful parse this is the trailing "&", so
        // {"a":1,"b":"x"} becomes "&a=1&b=x" and an empty object becomes "". The leading "&" lets
        // the result be appended to an existing query.
        queryString = StringBuilder(queryString.substring(0, queryString.length - 1))
        return queryString.toString()
    }

    private fun onRetryConnectionClick(
        addressBarWebview: WebviewOperation?,
        removeUrl: String,
        dialog: Dialog,
        activity: Activity,
        textView: View
    ) {
        try {
            // The dialog stays open until the network is back. The webview reload is skipped when
            // none is given, but the dialog is still dismissed.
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

    private fun onDisconnectionDialogKey(activity: Activity, dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Back only finishes the activity on ACTION_UP, so one press does not act twice. Returning
        // true consumes every key, so no key closes the dialog any other way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.finish()
            dialog.dismiss()
        }
        return true
    }

    private fun isCurrentEnvironment(env: String): Boolean {
        val currentEnv: String? = PreferenceManager.getInstance(KrakenApplication.applicationContext).getSetup()
        // Two empty values count as a match. Otherwise both must be non-empty and equal, ignoring
        // case.
        return (TextUtils.isEmpty(currentEnv) && TextUtils.isEmpty(env))
            || (!TextUtils.isEmpty(currentEnv) && !TextUtils.isEmpty(env)
            && currentEnv.equals(env, ignoreCase = true))
    }

    private fun isFileExist(filePath: String): Boolean {
        val file: File = File(filePath)
        return file.exists()
    }

    private fun isGestureNavigation(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                // navigation_mode 2 means gesture navigation
                val navMode: Int = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode")
                // Before API 29, or when the setting is absent, gesture navigation is reported as
                // off.
                return navMode == 2
            } catch (e: Settings.SettingNotFoundException) {
                return false
            }
        }
        return false
    }

    private fun isRestrictedState(): Boolean {
        try {
            Logger.d(TAG, "isRestrictedState")
            val currentState: String? = PreferenceManager.getInstance().getCurrentState()
            if (currentState != null) {
                Logger.d(TAG, "isRestrictedState = " + currentState)
                val regulatedStatesObj = KrakenApplication.runtimeVars.get("regulatedStates")
                val regulatedStates: Iterable<String>?
                if (regulatedStatesObj is ArrayList<*>) {
                    regulatedStates = regulatedStatesObj as Iterable<String>
                } else {
                    regulatedStates = null
                }
                if (regulatedStates != null) {
                    Logger.d("TNR", "regulatedStates = " + regulatedStates)
                    val foundInList: String? = regulatedStates.firstOrNull { element: String ->
                        element.lowercase().trim() == currentState.lowercase().trim()
                    }
                    Logger.d(TAG, "foundInList = " + foundInList)
                    // Names are compared trimmed and lower-cased, so " Assam" matches "assam". A
                    // null state, a runtime var that is not an ArrayList, or any exception all
                    // give false.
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

}
