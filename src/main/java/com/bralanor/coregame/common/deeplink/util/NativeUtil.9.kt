package com.bralanor.coregame.common.deeplink.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.assetdelivery.AssetDeliveryManager
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.models.ProfilePLOAnalyticsMetadata
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.performance.PerformanceUtil
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Process-wide singleton. naeController is created on first access to this object, so
 * KrakenApplication.applicationContext must already be set by then.
 */
object NativeUtil {
    internal val TAG: String = NativeUtil::class.java.simpleName

    private var connectionStatusReceiver: ConnectionStatusReceiver? = null

    private val naeController: AttributionController =
        NAEUtilityController.createInstance(KrakenApplication.applicationContext)

    /**
     * show = true hides the status and navigation bars, and false shows them. This only happens on
     * API 30+ (R), where WindowInsetsController exists. Errors are logged, not rethrown.
     */
    fun makeActivityFullscreen(show: Boolean, activity: Activity?) {
        try {
            if (activity == null) return
            val attrs = activity.window ?.attributes
            if (attrs == null) return
            if (show) {
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                    // A finishing activity's window is left untouched.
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
            if (!activity.isFinishing) {
                activity.window ?.attributes = attrs
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Null arguments are stored as JSON null so every key is always present. url falls back to the
     * native lobby path, and timestamp is epoch millis as a string. Returns "" if building the
     * JSON fails.
     */
    fun newAnalyticsJson(id: String?, url: String?, event: String?, ajaxData: String?, ajaxResponse: String?, ajaxUrl: String?, formData: String?, metadata: String?, selectedItem: String?) : String {
        val finalUrl = url ?: "/player/nativelobby.html"
        try {
            val param = JSONObject()
            param.put("id", id ?: JSONObject.NULL)
            param.put("url", finalUrl)
            param.put("event", event ?: JSONObject.NULL)
            param.put("ajaxData", ajaxData ?: JSONObject.NULL)
            param.put("ajaxResponse", ajaxResponse ?: JSONObject.NULL)
            param.put("ajaxUrl", ajaxUrl ?: JSONObject.NULL)
            param.put("formData", formData ?: JSONObject.NULL)
            param.put("metadata", metadata ?: JSONObject.NULL)
            param.put("selectedItem", selectedItem ?: JSONObject.NULL)
            param.put("timestamp", Date().time.toString())
            Logger.i("newAnalytics", "Firing new Analytics $param")
            return param.toString()
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
        return ""
    }

    /**
     * A missing key gives null here, whereas JSONObject.optString would give "".
     */
    fun optString(jsonObj: JSONObject, key : String) : String? {
        return try {
            jsonObj.getString(key)
        }catch (e : Exception) {
            null
        }
    }

    @SuppressLint("WrongConstant", "UnspecifiedRegisterReceiverFlag")
    fun registerBroadcastReceiver(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?
    ) {
        Logger.e(TAG, "registerBroadcastReceiver :: Method called...")
        // From API 33 (TIRAMISU) the export flag can be passed to registerReceiver. Apps targeting
        // API 34 or higher must pass it for receivers registered at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            KrakenApplication.applicationContext
                .registerReceiver(receiver, filter)
        }
    }

    fun removeUpgradeDialog(activity: Activity) {
        KrakenApplication.updateRuntimeVar(
            "upgradeDialogState",
            RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal
        )

        // The runtime var is reset before the fragment lookup, so the stage reads NOT_OPEN even
        // when no dialog fragment exists.
        val transaction = activity.fragmentManager.beginTransaction()
        val prev = activity.fragmentManager.findFragmentByTag("UPGRADE_DIALOG")
        if (prev != null) {
            transaction.remove(prev)
        }
        // Allowing state loss avoids an exception after onSaveInstanceState. The removal may then
        // be lost if the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * The reason is logged as a non-fatal exception so that every relaunch shows up in
     * Crashlytics. If no launch intent resolves, nothing is started and the process keeps running.
     */
    fun relaunchApp(cause: String, direct: Boolean) {
        Logger.d(TAG, "relaunchApp")
        CrashlyticsUtility.logException(Exception("Relaunch App | Reason = $cause"))
        try {
            val context = KrakenApplication.applicationContext
            val pm = context.packageManager
            val intent = pm.getLaunchIntentForPackage(context.packageName)
            intent?.let {
                // Clears the current task and starts the launcher activity as its new root.
                val mainIntent = Intent.makeRestartActivityTask(it.component)
                // A direct relaunch sets ACTION_VIEW so the new activity handles it like a deep
                // link. Only the MEC and Ludo flavors get a data URI; other flavors get the action
                // without data.
                if (direct) {
                    mainIntent.action = Intent.ACTION_VIEW
                    if (FlavorManager.isAnyMECFlavor()) {
                        mainIntent.data = Uri.parse("https://www.fantasy-app.example/lobby/gotorummy/")
                    } else if (FlavorManager.isAnyLudoFlavor()) {
                        mainIntent.data = Uri.parse("https://www.ludo-app.example/rc/lobby")
                    }
                }
                context.startActivity(mainIntent)
                // The current process is killed after startActivity, so the started activity comes
                // up in a fresh process.
                Runtime.getRuntime().exit(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            // If building or starting the intent fails, the process exits without restarting.
            System.exit(0)
        }
    }

    fun registerConnectionReceiver() {
        Logger.d(TAG, "registerConnectionReceiver")
        try {
            // Registration happens at most once per process. Nothing here sets the field back to
            // null, so every later call returns at this point.
            if (connectionStatusReceiver != null) {
                return
            }
            Logger.d(TAG, "registerConnectionReceiver start")
            connectionStatusReceiver = ConnectionStatusReceiver
            // The shared ConnectionStatusReceiver object has its listeners cleared before it is
            // registered.
            connectionStatusReceiver?.clearAllListeners()
            val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            registerBroadcastReceiver(KrakenApplication.applicationContext, connectionStatusReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun removeUserSessionVar(key: String) {
        // Precondition: "userSessionVars" must hold a HashMap, otherwise the cast throws. The same
        // map is changed in place and put back.
        val userSessionVar = KrakenApplication.getRuntimeVars().get("userSessionVars") as HashMap<String,Any>
        userSessionVar.remove(key)
        KrakenApplication.getRuntimeVars().put("userSessionVars", userSessionVar)
    }

    fun sendMecStatusNaeEvent() {
        // Only builds with dynamic RN asset delivery send this event. Other builds log and return.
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
            // "available" is the string "true" or "false", depending on whether the asset pack is
            // installed.
            bundle.putString("available", AssetDeliveryManager.isPackInstalled("dynamicRNAssetPack").toString())
            naeController.sendEventWithBundle("secondary_app_status", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("EDS_MEC", "exception while sending nae " + e.cause)
            CrashlyticsUtility.logException(e)
        }
    }

    fun sendMessageToUnity(eventName: String, payload: String) {
        val event = EventInfo(eventName)
        val paramBundleJson = JSONObject()
        // Unity receives the payload wrapped as {"payload": <payload>}.
        paramBundleJson.put("payload", payload)
        DynamicFeatureCommunicator.sendMessageToUnity(RouterUtility.getSendMsgToUnityEvent(event, paramBundleJson.toString()))
    }

    @Throws(JSONException::class)
    fun processAppsflyerAttributionResults(appsFlyerJSon: JSONObject) {
        Logger.i(TAG, "processAppsflyerAttributionResults :: " + appsFlyerJSon)
        var naeUtilityController = NAEUtilityController
        naeUtilityController.createInstance(KrakenApplication.applicationContext)
            .onAppsflyerAttributionDataAvailable(appsFlyerJSon)

        val requestArray = JSONArray()
        requestArray.put(RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "boolean", "set", "KEY_APPSFLYER_ATTRIBUTION_RECEIVED", "true"))
        val spRequest = JSONObject()
        spRequest.put("requestArray", requestArray)

        val customEvent = EventInfo("spevent", "storage")
        val pgEvent = PGEvent(customEvent, spRequest.toString(), EventInfo("na", "na"))
        KrakenApplication.getEventBus().postEvent(pgEvent)
    }

    /**
     * Starts from the application context, so FLAG_ACTIVITY_NEW_TASK is required. Any failure is
     * logged and reported as false.
     */
    fun redirectUserToPlayStore(packageName: String): Boolean {
        return try {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            KrakenApplication.applicationContext.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            Logger.e(
                TAG,
                "redirectUserToPlaystore :: Error in redirecting user to the playstore.. :: Error :: ${e.message}"
            )
            false
        }
    }

    fun redirectUserToPlaystore(packageName: String) {
        try {
            val i =
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            KrakenApplication.currentActivity?.startActivity(i)
        } catch (anf: ActivityNotFoundException) {
            KrakenApplication.currentActivity?.let { currentActivity ->
                val i = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                currentActivity.startActivity(i)
            }
        }
        Logger.d("Deeplinking", "redirecting to playstore")
    }

    fun sendFireUpgradeAnalyticsEvent(config: UpdateConfigModel?) {
        // A null config sends no events.
        config ?: return
        trackEvents("view_displayed", "upgrade/dialog",
            "", getUpgradeMetaData(config.versionName, false, isForcedUpgrade(config)))

        // The download-button event is added only when a file download is not possible.
        if (!isFileDownloadPossible()) {
            trackEvents("view_displayed", "upgradeDialog/btnDownloadLatestApp",
                "", getUpgradeMetaData(config.versionName, false, isForcedUpgrade(config)))
        }
    }

    fun sendNAEEventForAppSwitch(extras: Bundle) {
        Logger.e(TAG, "sendNAEEventForAppSwitch ::")
        // Needs "startTime". appSwitchTime is now minus startTime in ms; for example, startTime
        // 1000 and now 3500 give 2500.
        if (!extras.containsKey("startTime")) return
        reInitPaymentModuleForRN()
        extras.putLong("appSwitchTime", System.currentTimeMillis() - extras.getLong("startTime"))
        // startTime is removed so it is not forwarded with the event.
        extras.remove("startTime")
        PerformanceUtil.stopPerformanceTracking("MEC_SWITCH")
        PerformanceUtil.stopPerformanceTracking("POKER_SWITCH")
        naeController.setPersistantParam("connection_type", JsonUtility.getNetworkType(KrakenApplication.applicationContext))
        // getInt returns 0 for a missing "to" key, so in that case nothing is sent.
        if(extras.getInt("to") == 2 || extras.getInt("to") == 6 || extras.getInt("to") == 6) {
            naeController.sendEventWithBundle("switchapp", extras)
            val params = HashMap<String, Any>()
            extras.keySet().forEach {
                if (it != null) {
                    Logger.e(TAG, "sendNAEEventForAppSwitch :: Value of bundle key is :: $it :: Value is ${extras.get(it)}")
                    // Null values are skipped because the map only holds non-null values.
                    extras.get(it)?.let { value -> params[it] = value }
                }
            }
            AppsFlyerUtilityController.sendEvent(
                "af_switchapp", params
            )
        }
    }

    suspend fun sendPLOProfileData() {
        val applicationContext = KrakenApplication.applicationContext
        // A stored metadata object is reused and changed in place; otherwise a new one is built.
        val profilePloAnalyticsMetadata: ProfilePLOAnalyticsMetadata =
            if (KrakenApplication.getRuntimeVars()
                    .containsKey("profilePLOAnalyticsMetadata")
            ) {
                KrakenApplication.getRuntimeVars().get("profilePLOAnalyticsMetadata") as ProfilePLOAnalyticsMetadata
            } else {
                ProfilePLOAnalyticsMetadata()
            }
        profilePloAnalyticsMetadata.setBatteryPercentage(getBatteryPct().toString())
        profilePloAnalyticsMetadata.setDeviceId(getDeviceId1(applicationContext))
        profilePloAnalyticsMetadata.setUsername(
            PreferenceManager.getInstance(applicationContext).userName
        )
        profilePloAnalyticsMetadata.setUserId(
            PreferenceManager.getInstance(applicationContext).userId.toString()
        )
        profilePloAnalyticsMetadata.setNetworkType(JsonUtility.getNetworkType(applicationContext))
        profilePloAnalyticsMetadata.setDeviceModel(Build.MODEL)
        profilePloAnalyticsMetadata.setDeviceVendor(Build.MANUFACTURER)
        profilePloAnalyticsMetadata.setChannelId(getChannelId())
        profilePloAnalyticsMetadata.setSessionId(
            RunTimeVarsUtility.getStringRunTimeVar(
                "ssid",
                ""
            )
        )
        profilePloAnalyticsMetadata.setTime(getCurrentTime())
        profilePloAnalyticsMetadata.setCampaignInfo(
            RunTimeVarsUtility.getStringRunTimeVar(
                "campaign_info",
                ""
            )
        )
        val eventName = "user_timing"
        val eventMode = "profile/PLO"
        coroutineScope {
            val properties = mutableMapOf<String, String?>()
            // Every metadata value is turned into a string through optString. The properties are
            // only logged.
            val metadataObject = JSONObject(profilePloAnalyticsMetadata.getAnalyticsData<String>())
            metadataObject.keys().forEach {
                properties[it] = metadataObject.optString(it)
            }
            Logger.d(TAG, "sendPLOProfileData :: $eventName :: $eventMode :: $properties")
        }
    }

    @Throws(JSONException::class)
    fun sendVpnStatusBiEvent(invocationPoint: String) {
        // Sent only when the "sendVpnStatusBiEvent" runtime flag is true.
        if (!RunTimeVarsUtility.getBooleanRunTimeVar("sendVpnStatusBiEvent"))
            return
        val metadataExtra = JSONObject()
        metadataExtra.put("user_id", PreferenceManager.getInstance().userId.toString())
        metadataExtra.put("session_id", PreferenceManager.getInstance().ssid)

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
        // metadata and metadata_extra carry the same JSON string.
        paramJson.put("metadata", metaDataString)
        paramJson.put("metadata_extra", metaDataString)
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(paramJson.toString())
        )
    }
}
