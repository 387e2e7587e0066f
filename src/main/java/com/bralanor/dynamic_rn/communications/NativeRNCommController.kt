/*
 * Connects a React Native bridge to native modules that talk over a shared PGEventBus.
 * Construction registers the controller on the bus and creates the network, storage, location,
 * download, Google API, contact, permission and webview modules; the payment module is created
 * later by initLazyModules, once a user id and an activity exist. Requests from the bridge arrive
 * as JSON in requestNative and are either posted on the bus or handed to RNComplexLayer. Results
 * come back as RNCallbackEvent through onCallbackFromCoreModule and are either routed through
 * RNComplexLayer again or passed to the bridge.
 */
package com.bralanor.dynamic_rn.communications

import android.content.Context

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.CommonConfig
import com.bralanor.coregame.common.communication.nativecomm.ModuleFactory
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.dynamic_rn.communications.complex.RNComplexLayer
import com.bralanor.dynamic_rn.rncore.comm.event.RNCallbackEvent
import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.ReplicateUrlData
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.juspay.JuspayConfig
import com.bralanor.pgpayment.sdk.phonepe.PhonePeConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.Subscribe

class NativeRNCommController(
    private var bridgeInterface: NativeCommunicationInterface.Bridge,
    private var mContext: Context,
    private var commonConfig: CommonConfig
) : NativeCommunicationInterface.Controller, PGModuleInterface {

    /**
     * Taken from the application when the instance is created, so every module made in
     * initNativeModules shares this bus with the controller.
     */
    val pgEventBus: PGEventBus = KrakenApplication.getEventBus()
    /**
     * Assigned only in initNativeModules, which the init block runs during construction;
     * setNetworkConfig depends on that ordering, and any access before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var networkCommunicationManager: NetworkCommunicationManager

    /**
     * Built during construction with a reference to this controller, before the init block runs,
     * so it exists before any module can post a callback.
     */
    val rnBusinessLayer:RNComplexLayer = RNComplexLayer(mContext, this)

    companion object {
        val TAG = "NativeRNCommController"
        private var instance: NativeRNCommController? = null
        private var isLazyInitialized = false
        // The first call constructs the controller, registering it on the bus and creating the
        // native modules. Later calls only swap in the new bridge, config and context through
        // setData, so the modules and rnBusinessLayer keep the context from the first call.
        fun getInstance(
            bridgeInterface: NativeCommunicationInterface.Bridge,
            mContext: Context,
            commonConfig: CommonConfig
        ): NativeRNCommController {
            if (instance != null) {
                instance!!.setData(bridgeInterface, commonConfig, mContext)
            } else {
                instance = NativeRNCommController(bridgeInterface, mContext, commonConfig)
            }
            return instance!!
        }

        // Passed to the network, location, download, Google API and payment modules, and returned
        // by getType.
        val TYPE = "rn_native_callback"
    }

    /**
     * The main URL and the replicated-cookie URL default to the values from getMy11circleUrl and
     * getMrcUrl. Each ReplicateUrlData pairs a source domain and a target domain, a URL, a list of
     * domains and a list of base URLs.
     */
    private fun getNetworkCookiePayload(): CookieConfig {
        val cookieConfig = CookieConfig()
        cookieConfig.mainUrl = UrlUtility.getMy11circleUrl()
        cookieConfig.replicatedCookieUrl = UrlUtility.getMrcUrl()
        // build flavour name
        if ("rc_playstore".contains("poker")) {
            cookieConfig.mainUrl = UrlUtility.getPokerBaseurl().replace("portal-one.example", "portal-three.example")
            cookieConfig.replicatedCookieUrl = UrlUtility.getPokerBaseurl()
            cookieConfig.replicateUrlDataList = listOf(ReplicateUrlData(".portal-three.example", ".portal-one.example",
                    cookieConfig.mainUrl,
                    arrayOf(".portal-one.example", ".portal-two.example", ".portal-four.example"),
                    arrayOf(UrlUtility.getMy11circleUrl(), UrlUtility.getMrcUrl(), UrlUtility.getLudoBaseurl())))
        } else if(FlavorManager.isAnyLudoFlavor()) {
            cookieConfig.mainUrl = UrlUtility.getLudoBaseurl().replace("portal-one.example","portal-four.example")
            cookieConfig.replicatedCookieUrl = UrlUtility.getPokerBaseurl()
            cookieConfig.replicateUrlDataList = listOf(ReplicateUrlData(".portal-four.example", ".portal-one.example",
                    cookieConfig.mainUrl,
                    arrayOf(".portal-one.example", ".portal-two.example", ".portal-three.example"),
                    arrayOf(UrlUtility.getMy11circleUrl(), UrlUtility.getMrcUrl(), UrlUtility.getPokerBaseurl())),
                    ReplicateUrlData(".portal-two.example", ".portal-one.example",
                            cookieConfig.mainUrl,
                            arrayOf(".portal-one.example", ".portal-four.example", ".portal-three.example"),
                            arrayOf(UrlUtility.getMy11circleUrl(), UrlUtility.getLudoBaseurl(), UrlUtility.getPokerBaseurl())
                    ))
        }
        else {
            // Leaves the main URL at its default and adds a single replication entry, using the
            // MRC URL.
            cookieConfig.replicateUrlDataList = listOf(ReplicateUrlData(".portal-one.example", ".portal-two.example",
                    UrlUtility.getMrcUrl(),
                    arrayOf(".portal-two.example", ".portal-three.example", ".portal-four.example"),
                    arrayOf(UrlUtility.getMrcUrl(), UrlUtility.getPokerBaseurl(), UrlUtility.getLudoBaseurl())))
        }
        return cookieConfig
    }

    private fun initNativeModules() {

        // Must run first, because the setNetworkConfig call just below goes through
        // networkCommunicationManager.
        networkCommunicationManager = ModuleFactory.createNetworkModule( mContext, UrlUtility.getMy11circleUrl(),  pgEventBus , "retrofit",  getNetworkCookiePayload(),
                com.bralanor.pgnetwork.utils.CommonConfig(downtimeEventName = "DOWNTIME", type = TYPE))
        // A failure while building or applying the common headers is printed and sent to
        // Crashlytics, and module setup carries on without those headers.
        try {
            setNetworkConfig("setcommonheader", RouterUtility.getCommonHeaderHashMap())
        } catch (e: Exception){
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        ModuleFactory.createStorageModule(mContext, pgEventBus)

        ModuleFactory.createLocationModule(mContext, pgEventBus, TYPE, "ANALYTICS_COMPLEX_EVENT")
        ModuleFactory.createDownloadModule(mContext, "worker", pgEventBus, TYPE, "ANALYTICS_COMPLEX_EVENT")
        ModuleFactory.createGoogleApiModule(mContext, pgEventBus, TYPE, "ANALYTICS_COMPLEX_EVENT")
        ModuleFactory.createContactModule(mContext, pgEventBus)
        ModuleFactory.createPermissionModule(mContext, pgEventBus)
        ModuleFactory.createWebviewModule(mContext, "", pgEventBus)
    }

    private fun setData(
        bridgeInterface: NativeCommunicationInterface.Bridge,
        commonConfig: CommonConfig,
        mContext: Context
    ) {
        this.bridgeInterface = bridgeInterface
        this.commonConfig = commonConfig
        this.mContext = mContext
    }


    /**
     * Copies any incoming PGEvent into an RNCallbackEvent, which is the type
     * onCallbackFromCoreModule subscribes to.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {
        var tempEvent = RNCallbackEvent()
        tempEvent.clone(pgEvent)
        return tempEvent
    }

    override fun getType(): String {
        return TYPE
    }

    /**
     * Runs after the property initializers above it, so pgEventBus and rnBusinessLayer are already
     * set when registration and module creation happen.
     */
    init {
        pgEventBus.register(this)
        initNativeModules()
    }

    /**
     * The base URL, the partner suffix and the Juspay config all check poker first, then Ludo,
     * then fall back to the default. For example, an active Ludo flavor gives the Ludo base URL,
     * "_LUDO" and the Ludo Juspay ids.
     */
    fun initLazyModules(userId: String){
        Logger.d(TAG, "initLazyModules:: "+ userId)
        var Baseurl: String

        if(FlavorManager.isActiveFlavorPoker())
            Baseurl = UrlUtility.getPokerBaseurl()
        else if (FlavorManager.isActiveFlavorLudo())
            Baseurl = UrlUtility.getLudoBaseurl()
        else
            Baseurl = UrlUtility.getMy11circleUrl()
        var activity = KrakenApplication.getCurrentActivity()
        // The payment module needs the current activity. When there is none, the method returns
        // without creating it, and nothing here tries again.
        if(activity!=null) {
            var partnerName = if (FlavorManager.isActiveFlavorPoker()) "_POKER" else if (FlavorManager.isActiveFlavorLudo()) "_LUDO" else "_FT"
            var customUserAgent = NativeUtil.getCustomNetworkUserAgent()
            var headers = HashMap<String, String>()
            headers["User-Agent"] = customUserAgent
            headers["origin"] = Baseurl
            // The state is stored as the string form of whatever currentState holds.
            headers["geoLocState"] = PreferenceManager.getInstance().currentState.toString();

            //Juspay config
            var data = if (FlavorManager.isActiveFlavorPoker()) JuspayConfig("JUSPAY_MERCHANT_ID_POKER", "JUSPAY_CLIENT_ID_POKER", "prod")
            else if(FlavorManager.isActiveFlavorLudo()) JuspayConfig("JUSPAY_MERCHANT_ID_LUDO", "JUSPAY_CLIENT_ID_LUDO", "prod")
            else JuspayConfig("JUSPAY_MERCHANT_ID_DEFAULT", "JUSPAY_CLIENT_ID_DEFAULT", "prod")

            //PhonePe config
            var phonePeData = PhonePeConfig("PHONEPE_MERCHANT_ID", "release", false)
            var paymentConfig = PaymentConfig(userId, partnerName, headers,  Baseurl, data, "prod", phonePeData)

            ModuleFactory.createPaymentModule(activity, paymentConfig, pgEventBus, TYPE, "ANALYTICS_COMPLEX_EVENT")
        }
    }

    /**
     * Receives callbacks that native modules post on the shared bus and sends them down the same
     * routing path as direct native callbacks.
     */
    @Subscribe
    fun onCallbackFromCoreModule(rnCallbackEvent: RNCallbackEvent) {
        onCallbackFromNative(rnCallbackEvent)
        Logger.e(TAG, "" + rnCallbackEvent.toString())
    }


    /**
     * Synchronized on the controller, so it never runs at the same time as requestNative on the
     * same instance. Events whose name RNComplexLayer marks for routing stay on the native side;
     * all other events go to the current bridge.
     */
    @Synchronized
    fun onCallbackFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "onCallbackFromNative :: RNController Response :: "+ Gson().toJson(pgEvent))
        if(rnBusinessLayer.checkIfRoutingRequired(pgEvent.eventData.name))
            rnBusinessLayer.routeComplexAPICalls(pgEvent)
        else
            bridgeInterface.onCallbackFromNative(pgEvent)
    }

    override fun processSyncRequest(pgEvent: PGEvent) : PGEvent? {
        return null
    }



    /**
     * The event-info JSON and the callback-info JSON are both parsed into EventInfo and combined
     * with the raw payload string. Any parse or dispatch exception is logged, and the request is
     * dropped without a callback to the bridge.
     */
    @Synchronized
    override fun requestNative(eventInfoString: String, payload: String, callbackInfoString: String){
                try {
                    val eventInfo = Gson().fromJson<EventInfo>(eventInfoString, object : TypeToken<EventInfo>() {}.type)
                    val callbackEventInfo = Gson().fromJson<EventInfo>(callbackInfoString, object : TypeToken<EventInfo>() {}.type)
                    val event = PGEvent(eventInfo, payload, callbackEventInfo)
                    // Complex calls go to RNComplexLayer instead of the bus. All other events are
                    // posted, and the module that handles each one is left to the bus.
                    if (rnBusinessLayer.checkIfComplexCall(event.eventData.name)) {
                        rnBusinessLayer.routeComplexAPICalls(event)
                    } else {
                        pgEventBus.postEvent(event)
                    }
                    Logger.e(TAG, "sendEventsToNativeModule  ::  " + Gson().toJson(event))
                }catch (e:Exception) {
                    Logger.e(TAG, "requestNative :: Caught Exception ::  " + e.message)
                }
    }

    override fun requestNativeSync(eventInfoString: String, payload: String, callbackInfoString: String): PGEvent? {
        return null
    }

    override fun unregisterEventBus() {
        Logger.d(TAG, "unregisterEventBus")
    }

    /**
     * Unknown event names fall through without effect. Exceptions are printed and not rethrown.
     */
    fun setNetworkConfig(eventName: String, payload: Any) {
        try {
            when (eventName) {
                "setcookieconfig" -> {
                    Logger.d(TAG, "SET_COOKIE_CONFIG_EVENT")
                    // This is a hard cast, so a payload of the wrong type throws
                    // ClassCastException, and the catch below absorbs it.
                    networkCommunicationManager.setCookieConfig(payload as CookieConfig)
                }

                "setcommonheader" -> {
                    Logger.d(TAG, "SET_COMMON_HEADER")
                    // This is a safe cast, so a payload that is not a HashMap is ignored silently.
                    // A valid map updates both the network headers and the analytics headers.
                    val headerMap = payload as? HashMap<String, String>
                    if (headerMap != null) {
                        networkCommunicationManager.setCommonHeader(headerMap)
                        PGAnalyticsEventHandler.commonHeaderMap = headerMap
                    }
                }

                "setcommonconfig" -> {
                    Logger.d(TAG, "SET_COMMON_CONFIG_EVENT")
                    networkCommunicationManager.setCommonConfig(payload as com.bralanor.pgnetwork.utils.CommonConfig)
                }

            }
        }catch (e:java.lang.Exception){
            e.printStackTrace()
    }
    }

    /**
     * Delegates to the bus and leaves the controller's own instance and registration untouched.
     */
    fun unregisterAllModules(){
        Logger.d(TAG,"unregisterAllModules")
        pgEventBus.unregisterAllModules()
    }
}
