/*
 * Connects a Unity-side bridge to native feature modules that all share one PGEventBus.
 * Construction registers this controller on the bus, builds the complex layer and hands it to
 * EDSUtility, then creates the network module and the other modules. Async requests arrive as JSON
 * strings and are turned into a PGEvent. That event goes either to the complex layer or onto the
 * bus. Replies come back as UnityCallbackEvent through the bus subscriber. From there they are
 * re-posted, rerouted through the complex layer, or passed to the bridge. Sync requests are
 * dispatched by event name to routers or to synchronous bus posts, and any other name returns
 * null.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.CommonConfig
import com.bralanor.coregame.common.communication.nativecomm.ModuleFactory
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.coregame.common.communication.routers.runtimedata.RuntimeDataComplexEvent
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.UnityComplexLayer
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.config.NativeConfigComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.deviceinfo.DeviceInfoComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.geolocation.GeoLocationComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.rap.RapComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.model.UnityCallbackEvent
import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.ReplicateUrlData
import com.bralanor.pgnetwork.utils.CommonConfig as NetworkCommonConfig
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.juspay.JuspayConfig
import com.bralanor.pgpayment.sdk.phonepe.PhonePeConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellableContinuation
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class NativeUnityCommController(private val bridgeInterface: NativeCommunicationInterface.Bridge,
                                private val mContext: Context,
                                private val commonConfig: CommonConfig) : NativeCommunicationInterface.Controller, PGModuleInterface {

    /**
     * The same bus instance is handed to every module created below, so their replies can reach
     * this controller's subscriber method.
     */
    val pgEventBus: PGEventBus = KrakenApplication.getEventBus()
    /**
     * A single Gson instance is used both to parse EventInfo JSON and to serialise events for
     * logging.
     */
    private val gson = Gson()

    /**
     * Initialization Logic starts here
     */
    init {
        // Kotlin runs property initialisers and init blocks in declaration order, so registration
        // happens before rnBusinessLayer and the native modules exist.
        pgEventBus.register(this)
    }

    /**
     * Declared between the two init blocks, so it is constructed before the second block passes it
     * to EDSUtility.
     */
    val rnBusinessLayer: UnityComplexLayer = UnityComplexLayer(mContext, this)
    /**
     * Assigned only in initNativeModules. A setNetworkConfig call before that throws
     * UninitializedPropertyAccessException, which that method's catch block prints.
     */
    private lateinit var networkCommunicationManager: NetworkCommunicationManager

    /**
     * A single-method callback type; ContinuationAdapter implements it to hand an event to a
     * suspended coroutine.
     */
    interface NativeCallback {
        fun onCallbackFromNative(pgEvent: PGEvent)
    }

    init {
        // The complex layer is registered with EDSUtility before any module is created.
        EDSUtility.setupCommInterface(rnBusinessLayer)
        initNativeModules()
    }

    /**
     * Builds the cookie settings given to the network module when it is created. The main URL
     * comes from getMrcUrl, and the replication list holds exactly one ReplicateUrlData entry.
     * That entry pairs two cookie domains with two base URLs.
     */
    private fun getNetworkCookiePayload(): CookieConfig {
        val cookieDomains = arrayOf(".partner-site.example", ".tertiary-site.example")
        val baseUrls = arrayOf(UrlUtility.getMy11circleUrl(), UrlUtility.getPokerBaseurl())

        val replicateData = ReplicateUrlData(".primary-site.example",
                ".partner-site.example",
                UrlUtility.getMy11circleUrl(),
                cookieDomains,
                baseUrls)

        val cookieConfig = CookieConfig()
        cookieConfig.mainUrl = UrlUtility.getMrcUrl()
        cookieConfig.replicatedCookieUrl = UrlUtility.getMy11circleUrl()
        cookieConfig.replicateUrlDataList = listOf(replicateData)
        return cookieConfig
    }
    /**
     * Creates the payment module tied to an Activity. With a null activity the method only logs
     * and nothing is created, so a caller can safely retry later with a real activity.
     */
    fun initLazyModules(userId:String, activity:Activity?){
        Logger.d(TAG, "initLazyModules:: $userId")
        Logger.e(TAG, "initLazyModules :: If current activity is $activity")
        if(activity != null){
            // These headers are built per call from current values, so a later change to the user
            // agent or state is only seen by a module created afterwards.
            val headerMap: HashMap<String,String> = hashMapOf(Pair("User-Agent", NativeUtil.customNetworkUserAgent),
                    Pair("origin", UrlUtility.getMrcUrl()),
                    Pair("geoLocState", PreferenceManager.getInstance().currentState.toString())
            )

            val juspayConfig = JuspayConfig(
                    "JUSPAY_MERCHANT_ID",
                    "JUSPAY_CLIENT_ID",
                    "prod")
            val paymentModuleConfig = PaymentConfig(userId, "_RUMMY",headerMap,
                    UrlUtility.getMrcUrl(), juspayConfig,"prod",
                    PhonePeConfig("PHONEPE_MERCHANT_ID", "release", false))

            // Unlike the modules in initNativeModules, this module is given the callback type
            // string "rn_native_callback" rather than TYPE.
            ModuleFactory.createPaymentModule(activity,
                    paymentModuleConfig,
                    pgEventBus,
                    "rn_native_callback",
                    "ANALYTICS_COMPLEX_EVENT")
        }
    }

    fun initNativeModules() {
        // The network module has to be created first, because the setNetworkConfig call on the
        // next line dereferences networkCommunicationManager. NetworkCommonConfig names the
        // downtime event and tags replies with this controller's callback type.
        networkCommunicationManager = ModuleFactory.createNetworkModule(mContext, UrlUtility.getMrcUrl(), pgEventBus, "retrofit", getNetworkCookiePayload(),
                NetworkCommonConfig(downtimeEventName = "DOWNTIME", type = "unity_native_callback"))

        // Common headers go through the same path that runtime updates use, so they also reach
        // PGAnalyticsEventHandler.
        setNetworkConfig("setcommonheader", RouterUtility.getCommonHeaderHashMap())
        ModuleFactory.createStorageModule(mContext, pgEventBus)
        // Location, download and Google API modules also receive the callback type and the
        // analytics event name; the others receive only the context and the bus.
        ModuleFactory.createLocationModule(mContext, pgEventBus, "unity_native_callback", "ANALYTICS_COMPLEX_EVENT")
        ModuleFactory.createDownloadModule(mContext, "worker", pgEventBus, "unity_native_callback", "ANALYTICS_COMPLEX_EVENT")
        ModuleFactory.createGoogleApiModule(mContext, pgEventBus, "unity_native_callback", "ANALYTICS_COMPLEX_EVENT")
        ModuleFactory.createContactModule(mContext, pgEventBus)
        ModuleFactory.createPermissionModule(mContext, pgEventBus)
        ModuleFactory.createWebsocketModule(mContext, pgEventBus)
        // Initializing webview module
        Log.e(TAG, "initNativeModules :: Initalizing webview module")
        ModuleFactory.createWebviewModule(mContext, "", pgEventBus)
    }
    /**
     * Initialisation Logic Ends here
     */

    /**
     * Here we have implemented the methods for the NativeCommunicationInterface.Controller class
     */
    override fun convert(eventToConvert: PGEvent): PGEvent {
        // Wraps any event as a UnityCallbackEvent by cloning its contents. That type is the one
        // onCallbackFromCoreModule subscribes to, so the bus delivers it there.
        val convertedEvent = UnityCallbackEvent()
        convertedEvent.clone(eventToConvert)
        return convertedEvent
    }

    override fun getType(): String {
        return TYPE
    }

    override fun unregisterEventBus() {
        // Once this runs, onCallbackFromCoreModule stops receiving bus events.
        pgEventBus.unregister(this)
    }

    /**
     * Both info strings are parsed as EventInfo, and callbackInfo may come back null. Any
     * exception, including malformed JSON, is printed and dropped, so the caller gets no reply for
     * that request.
     */
    override fun requestNative(eventInfoString: String, payload: String, callbackInfoString: String) {
        try {
            val collectionType: java.lang.reflect.Type = object : TypeToken<EventInfo?>() {}.type
            val eventInfo: EventInfo = gson.fromJson(eventInfoString, collectionType)
            val callbackInfo: EventInfo? = gson.fromJson(callbackInfoString, collectionType)
            val unityPgEvent = PGEvent(eventInfo, payload, callbackInfo)
            // Names the complex layer recognises are handled there; every other event is posted on
            // the bus for whichever module subscribes.
            if (rnBusinessLayer.checkIfComplexCall(unityPgEvent.eventData.name)) rnBusinessLayer.routeComplexAPICalls(unityPgEvent) else pgEventBus.postEvent(unityPgEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses the strings the same way as requestNative but without a try block, so parse errors
     * propagate to the synchronous caller. The result is whatever processSyncRequest returns,
     * including null for names it does not handle.
     */
    override fun requestNativeSync(eventInfoString: String, payload: String, callbackInfoString: String): PGEvent? {
        val collectionType: java.lang.reflect.Type = object : TypeToken<EventInfo?>() {}.type
        val eventInfo: EventInfo = gson.fromJson(eventInfoString, collectionType)
        val callbackInfo: EventInfo? = gson.fromJson(callbackInfoString, collectionType)
        val unityPgEvent = PGEvent(eventInfo, payload, callbackInfo)
        return processSyncRequest(unityPgEvent)
    }
    /**
     * eventName picks the setter, and an unknown name does nothing. A payload of the wrong class
     * for the cookie or common-config cases throws ClassCastException, which is caught and
     * printed.
     */
    fun setNetworkConfig(eventName: String, payload: Any) {
        try {
            when (eventName) {
                "setcookieconfig" -> {
                    Logger.d(TAG, "SET_COOKIE_CONFIG_EVENT")
                    networkCommunicationManager.setCookieConfig(payload as CookieConfig)
                }
                "setcommonheader" -> {
                    Logger.d(TAG, "SET_COMMON_HEADER")
                    // The safe cast only checks for HashMap, not its element types. A payload of
                    // any other class gives null and is skipped silently.
                    val headerHashMap = payload as? HashMap<String, String>
                    if (headerHashMap != null) {
                        networkCommunicationManager.setCommonHeader(headerHashMap)

                        // The same map is shared with analytics, so its requests carry the same
                        // headers as network calls.
                        PGAnalyticsEventHandler.commonHeaderMap = headerHashMap
                    }
                }
                "setcommonconfig" -> {
                    Logger.d(TAG, "SET_COMMON_CONFIG_EVENT")
                    networkCommunicationManager.setCommonConfig(payload as NetworkCommonConfig)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Here we have implemented the methods which to receive response from others
     */
    /*
    * use this functin if want to call RN client or Module from native
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallbackFromCoreModule(unityCallbackEvent: UnityCallbackEvent) {
        Logger.d(TAG, "thread:: " + Thread.currentThread() + " | eventName:: "  + unityCallbackEvent.eventData.name)
        onCallbackFromNative(unityCallbackEvent)
    }

    /*
    * use this functin if want to call from module to calling client or module
     */
    fun onCallbackFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "onCallbackFromNative :: Event Received at NativeUnityCommunication Controller :: " + gson.toJson(pgEvent))
        if (pgEvent.eventData.name == "gpssettings_response") {
            val bundle = Bundle()
            bundle.putString("action", "ADDCASH_PERM_ACTIVITY_ACTION_GPS_RESPONSE")
            bundle.putString("payload", pgEvent.payloadInfo)
            NativeUtil.launchAddCashPermissionActivity(bundle)
        }
        val metaData = pgEvent.eventData.metaData
        if (metaData != null) {
            if (rnBusinessLayer.checkIfOnboardingEvent(metaData)) {
                pgEventBus.postEvent(pgEvent)
                return
            }
        }
        if (rnBusinessLayer.checkIfRoutingRequired(pgEvent.eventData.name)) {
            Logger.i(TAG, "onCallbackFromNative :: Routing the Events....")

            //This will be routing the response to appropriate Router
            rnBusinessLayer.routeComplexAPICalls(pgEvent)
        } else {
            Logger.i(TAG, "onCallbackFromNative :: Replying to Client...")

            //This will send back the response back to client.
            bridgeInterface.onCallbackFromNative(pgEvent)
        }
    }

    /**
     * Names are matched exactly and case-sensitively, and a new router is built for each call.
     * Bus-backed cases return whatever postEventSync returns. Unknown names give null, which
     * requestNativeSync passes straight back.
     */
    override fun processSyncRequest(event: PGEvent): PGEvent? {
        return when (event.eventData.name) {
            "getGameIdentifier" -> NativeConfigComplexEventRouter().getGameIdentifier(event)

            "getPIPApplicability" -> NativeConfigComplexEventRouter().getPIPApplicability(event)

            "getNativeConfig" -> NativeConfigComplexEventRouter().getNativeConfigValues(event)

            "GetLoginDetailsFrmNative" -> NativeConfigComplexEventRouter().getLoginDetails(event)

            "GetSessionID" -> NativeConfigComplexEventRouter().getSessionId(event)

            "getCheckinData" -> NativeConfigComplexEventRouter().getCheckLoginData(event)

            "getAddCashNewUrl" -> NativeConfigComplexEventRouter().getAddCashURL(event)

            "showNewWithdrawMenu" -> NativeUtil.showNewWithdrawMenu(event)

            "getDeviceInfo" -> DeviceInfoComplexEventRouter().getDeviceInfo(event)

            "isDebug" -> DeviceInfoComplexEventRouter().getIsDebugBuild(event)

            "isConnected" -> DeviceInfoComplexEventRouter().getIsDeviceConnected(event)

            "getNAEData" -> NativeUtil.getUnityNaeDataInJson(event)

            "hasGPSPermission" -> GeoLocationComplexEventRouter().checkLocationPermissionAndSendResponse(event)

            "hasGPSTechError" -> GeoLocationComplexEventRouter().getHasGpsTechError(this, event)

            "getGeoLocationInfo" -> GeoLocationComplexEventRouter().getGeoLocationInfo(event)

            "GEO_LOCATION_IS_LOCATION_BLOCKED" -> GeoLocationComplexEventRouter().getIsGeoLocationBlocked(event)

            "isLoggerAvailable" -> RapComplexEventRouter().getIfLoggerIsAvailable(event)

            "isAssetBundleDownloadedAtNative" -> {
                Logger.d(TAG, "requestNativeSync:: DFM_UNITY_ASSET_DOWNLOAD_STATUS")

                // Always answers isSuccess true with downloadedStatus true, without inspecting the
                // request. The reply uses a fixed callback info, and its own callback slot is the
                // "na" placeholder pair.
                val callBackInfo = EventInfo("isAssetBundleDownloadedAtNative", "unity_native_callback")
                val response = JSONObject()
                response.put("isSuccess", true)

                val result = JSONObject()
                result.put("downloadedStatus", true)
                response.put("result", result)

                PGEvent(callBackInfo, response.toString(), EventInfo("na", "na"))
            }

            "CANGOBACK" -> pgEventBus.postEventSync(event)

            "SyncRunTimeData" -> RuntimeDataComplexEvent().getRunTimeData(event)

            "isgpsenabled" -> pgEventBus.postEventSync(event)

            "IS_VALID_LOCATION" -> {
                android.util.Log.e(TAG, "IS_VALID_LOCATION :: 1")
                pgEventBus.postEventSync(event)
            }

            "IS_LAT_LONG_STATE_IN_PROGRESS" -> pgEventBus.postEventSync(event)

            "IS_PREVIOUS_LOCATION_AVAILABLE" -> pgEventBus.postEventSync(event)

            "IS_MOCK_LOCATION_ENABLED" -> {
                Log.e(TAG, "processSyncRequest :: LOC_IS_MOCK_LOCATION_ENABLED method called from sync function")
                // Before answering, this posts an asynchronous "lastloc" request to the location
                // module. It carries locationValidity from a runtime variable, defaulting to 2 *
                // 60 * 60 * 1000 = 7,200,000 ms, which is two hours. The sync reply then comes
                // from postEventSync and does not wait for that request.
                pgEventBus.postEvent(PGEvent(EventInfo("lastloc", "location"),
                        JSONObject().apply {
                            put("locationValidity",
                                    RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 2 * 60 * 60 * 1000L))
                        }.toString(),
                        EventInfo("na", "na")))
                pgEventBus.postEventSync(event)
            }

            "urlData" -> PGEvent(EventInfo("urlData", "unity_native_callback"),
                    JSONObject().apply {
                        put("result", JSONObject().apply {
                            put("metadataUrl", RunTimeVarsUtility.getStringRunTimeVar("metadataUrl", ""))
                            put("metadataVersion", RunTimeVarsUtility.getStringRunTimeVar("metadataVersion", ""))
                        }.toString())
                    }.toString())

            "GetLobbySocketURL" -> PGEvent(event.callbackData?:EventInfo("na", "na"),
                    JSONObject().apply {
                        put("isSuccess", true)
                        put("result", JSONObject().apply {
                            put("lobbySocketUrl", NativeUtil.lobbySocketUrl)
                        })
                    }.toString(),
                    event.eventData)

            "isSocketOpen" -> NativeConfigComplexEventRouter().checkIsSocketOpen(event)

            else -> null
        }
    }

    companion object {
        /**
         * Returned by getType, and passed to modules as the callback type so replies are addressed
         * to this controller.
         */
        const val TYPE = "unity_native_callback"
        val TAG = "UnityComCont"
        private var isLazyInitialized = false
    }

    /**
     * Posts a fixed GET request to the network module. The callback EventInfo carries getType(),
     * so the response is addressed back to this controller.
     */
    fun mockNetworkRequest(){
        val postEventData = EventInfo("api", "network")
        val callBackData = EventInfo("unity_callback", getType())
        val payloadjson = "{\n" +
                "  \"apiType\": \"GET\",\n" +
                "  \"contentType\": \"application/json\",\n" +
                "  \"url\": \"https://reqres.in/api/users\"\n" +"}"
        Logger.e(TAG, "sendEventsToNetworkModule ::  Calling EventBus Network Module")

        pgEventBus.postEvent(PGEvent(postEventData, payloadjson, callBackData))
    }
    /**
     * Resumes a suspended coroutine with the delivered event as its result. If the continuation
     * was already cancelled, the event is dropped and the onCancellation lambda is invoked
     * instead.
     */
    class ContinuationAdapter(val continuation: CancellableContinuation<PGEvent>) : NativeCallback{
        override fun onCallbackFromNative(pgEvent: PGEvent) {
            continuation.resume(pgEvent){
                throwable ->

            }
        }
    }
}
