/*
 * Connects the client-side caller with the native modules for onboarding. Construction registers
 * the controller on the shared application event bus, builds the business layer and creates the
 * network, storage, location, download, Google API, contact and permission modules. The payment
 * and webview modules are created later through the two lazy init methods. Requests arrive in
 * requestNative as JSON headers and go either to the business layer or onto the bus. Replies come
 * back through the subscriber and are either routed again by the business layer or passed to the
 * bridge. Because init registers the controller, unregisterEventBus is what takes it off the bus.
 */
package com.bralanor.onboarding.communication

import android.app.Activity
import android.content.Context
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ModuleFactory
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.onboarding.communication.complex.OnBoardingComplexLayer
import com.bralanor.onboarding.communication.event.OnBoardingEvent
import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.bralanor.pgnetwork.utils.CommonConfig
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.ReplicateUrlData
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.juspay.JuspayConfig
import com.bralanor.pgpayment.sdk.phonepe.PhonePeConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.greenrobot.eventbus.Subscribe

class NativeOnBoardingCommController(
    private val bridgeInterface: NativeCommunicationInterface.Bridge,
    private val mContext: Context
) : NativeCommunicationInterface.Controller,
    PGModuleInterface {
    /**
     * Assigned in initNativeModules during init; calling setNetworkConfig before that assignment
     * would throw UninitializedPropertyAccessException, and its catch would swallow it, so the
     * header would quietly not be set.
     */
    private lateinit var networkCommunicationManager: NetworkCommunicationManager
    val pgEventBus: PGEventBus
    val mBusinessLayer: OnBoardingComplexLayer

    /**
     * pgEventBus must be assigned before initNativeModules runs, because every module is created
     * with it; the business layer receives this controller before any module exists.
     */
    init {
        pgEventBus = KrakenApplication.eventBus
        pgEventBus.register(this)
        mBusinessLayer = OnBoardingComplexLayer(this)
        initNativeModules()
    }

    /**
     * Builds the cookie setup for the network module: a main URL, a replicated URL, and one
     * replication entry holding a source domain, a target domain, a URL and parallel arrays of
     * further domains and URLs.
     */
    private fun getNetworkCookiePayload(): CookieConfig {
        val cookieConfig = CookieConfig()
        cookieConfig.mainUrl = UrlUtility.getMrcUrl()
        cookieConfig.replicatedCookieUrl = UrlUtility.getMy11circleUrl()
        cookieConfig.replicateUrlDataList = listOf<ReplicateUrlData>(
            ReplicateUrlData(
                ".rummycircle.com",
                ".my11circle.com",
                UrlUtility.getMy11circleUrl(),
                arrayOf<String>(".my11circle.com", ".pokercircle.co.in"),
                arrayOf<String>(
                    UrlUtility.getMy11circleUrl(),
                    UrlUtility.getPokerBaseurl()
                )
            )
        )
        return cookieConfig
    }

    private fun initNativeModules() {
        // The last CommonConfig argument is this module's type from getType, which reads only a
        // constant and so is safe to call during init.
        networkCommunicationManager = ModuleFactory.createNetworkModule(
            mContext, UrlUtility.getMrcUrl(), pgEventBus,
            "retrofit", getNetworkCookiePayload(),
            CommonConfig(0, 0, 0, "DOWNTIME", getType())
        )
        // The headers go through the same path as later updates, so the analytics handler gets the
        // same map as the network module.
        setNetworkConfig("setcommonheader", RouterUtility.getCommonHeaderHashMap())
        ModuleFactory.createStorageModule(mContext, pgEventBus)
        // These three modules also receive this module's type and the analytics event name, which
        // the other modules are not given.
        ModuleFactory.createLocationModule(mContext, pgEventBus, OnBoardingComplexEvents.ONBOARDING_MODULE_TYPE, "ANALYTICS_COMPLEX_EVENT")
        ModuleFactory.createDownloadModule(mContext, "worker", pgEventBus, OnBoardingComplexEvents.ONBOARDING_MODULE_TYPE, "ANALYTICS_COMPLEX_EVENT")
        ModuleFactory.createGoogleApiModule(mContext, pgEventBus, OnBoardingComplexEvents.ONBOARDING_MODULE_TYPE, "ANALYTICS_COMPLEX_EVENT")
        ModuleFactory.createContactModule(mContext, pgEventBus)
        ModuleFactory.createPermissionModule(mContext, pgEventBus)
    }

    /**
     * Copies the generic event's contents into an OnBoardingEvent, the type that
     * onCallbackFromCoreModule subscribes to.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {
        val onBoardingEvent = OnBoardingEvent()
        onBoardingEvent.clone(pgEvent)
        return onBoardingEvent
    }

    override fun getType(): String {
        return OnBoardingComplexEvents.ONBOARDING_MODULE_TYPE
    }

    /**
     * With a null activity nothing happens and no payment module is created, so callers must retry
     * once an activity exists.
     */
    fun initLazyModules(userId: String, activity: Activity?) {
        Logger.d(TAG, "initLazyModules:: $userId")
        Logger.e(TAG, "initLazyModules :: If current activity is $activity")
        if (activity != null) {
            // These headers are built fresh on each call, so the stored geo state is read at the
            // moment the payment module is created.
            val headersData = hashMapOf(
                Pair(
                    "User-Agent",
                    NativeUtil.customNetworkUserAgent
                ), Pair("origin", UrlUtility.getMrcUrl()),
                Pair("geoLocState", PreferenceManager.getInstance().currentState.toString())
            )
            val paymentConfig = PaymentConfig(
                userId, "_RUMMY", headersData,
                UrlUtility.getMrcUrl(), JuspayConfig("rummycircle", "rummycircle_android", "prod"),
                "prod", PhonePeConfig("RUMMYCIRCLEPGONLINE", "release", false)
            )
            ModuleFactory.createPaymentModule(
                activity, paymentConfig, pgEventBus,
                OnBoardingComplexEvents.ONBOARDING_MODULE_TYPE, "ANALYTICS_COMPLEX_EVENT"
            )
        }
    }

    /**
     * The flag lives in the companion, so it is shared by every instance: the webview module is
     * created at most once per process, and nothing in this class resets it.
     */
    fun initLazyWebviewModule(){
        if (!isLazyInitialized) {
            isLazyInitialized = true
            ModuleFactory.createWebviewModule(mContext, "", pgEventBus)
        }
    }

    /**
     * onCallbackFromCoreModule :: receive and route the event to callback from core module
     */
    @Subscribe
    fun onCallbackFromCoreModule(unityCallbackEvent: OnBoardingEvent) {
        Log.e(
            TAG,
            "onCallbackFromCoreModule :: Received Event is :: " + unityCallbackEvent.eventData.name
        )
        onCallbackFromNative(unityCallbackEvent)
    }

    /**
     * Communication from Native to Unity
     */
    fun onCallbackFromNative(pgEvent: PGEvent) {
        Logger.e(
            TAG,
            "onCallbackFromNative :: Event Received at NativeOnBoardingCommunication Controller :: " + Gson().toJson(
                pgEvent
            )
        )
        // A name that needs more work is sent back to the business layer; any other name is a
        // final reply and goes to the bridge.
        val isWebviewReply =
            mBusinessLayer.checkIfRoutingRequired(pgEvent.eventData.name)
        if (isWebviewReply) {
            Logger.i(
                TAG,
                "onCallbackFromNative :: Further Routing the Events...."
            )
            mBusinessLayer.routeComplexAPICalls(pgEvent)
        } else {
            Logger.i(TAG, "onCallbackFromNative :: Replying to Client...")
            bridgeInterface.onCallbackFromNative(pgEvent)
        }
    }

    /**
     * Synchronous requests are not handled; the result is always null.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }

    /**
     * Communication from Unity to Native
     *
     * @param eventInfoString Event Header in the String format
     * @param payload Event Payload in the String Format
     * @param callbackInfoString Callback Header in the String Format
     */
    override fun requestNative(
        eventInfoString: String,
        payload: String,
        callbackInfoString: String
    ) {
        // Both headers are parsed from JSON into EventInfo while the payload stays a raw string;
        // any exception, such as malformed JSON, is printed and the request is dropped with no
        // reply.
        try {
            // Event Header
            val eventInfoType: Type =
                object : TypeToken<EventInfo?>() {}.type
            val eventInfoObject =
                Gson().fromJson<EventInfo>(eventInfoString, eventInfoType)

            // Callback Header
            val callBackInfoType: Type =
                object : TypeToken<EventInfo?>() {}.type
            val callbackInfoObject = Gson().fromJson<EventInfo>(
                callbackInfoString,
                callBackInfoType
            )
            val pgEvent = PGEvent(eventInfoObject, payload, callbackInfoObject)
            // Names the business layer claims as complex are handled inside this module; every
            // other event is posted to the common bus for whichever module handles it.
            if (mBusinessLayer.checkIfComplexCall(pgEvent.eventData.name)) {

                // If any complex case, related to this module
                mBusinessLayer.routeComplexAPICalls(pgEvent)
            } else {

                /**
                 * Post the Events on the Common Event Bus
                 */
                pgEventBus.postEvent(pgEvent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Always returns null after logging.
     */
    override fun requestNativeSync(
        eventInfoString: String, payload: String,
        callbackInfoString: String
    ): PGEvent? {
        Log.e(TAG, "requestNativeSync :: not Required as of Now....")
        return null
    }

    /**
     * The payload type must match the name: a CookieConfig for cookies, a map for headers, a
     * CommonConfig for config. For example, a String sent with "setcookieconfig" throws
     * ClassCastException, which is caught and printed, while a String sent with "setcommonheader"
     * is simply ignored; unknown names do nothing.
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
                    var commonHeaderhashMap: HashMap<String, String>? = null
                    commonHeaderhashMap = if (payload is HashMap<*, *>) {
                        payload as HashMap<String, String>?
                    } else {
                        null
                    }
                    if (commonHeaderhashMap != null) {
                        networkCommunicationManager.setCommonHeader(commonHeaderhashMap)
                        // Stores the same map on the analytics handler so that analytics requests
                        // carry the network headers.
                        PGAnalyticsEventHandler.commonHeaderMap = commonHeaderhashMap
                    }
                }
                "setcommonconfig" -> {
                    Logger.d(TAG, "SET_COMMON_CONFIG_EVENT")
                    networkCommunicationManager.setCommonConfig(payload as CommonConfig)
                }
                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun unregisterEventBus() {
        pgEventBus.unregister(this)
    }

    interface NativeCallback {
        fun onCallbackFromNative(pgEvent: PGEvent)
    }

    companion object {
        private const val TAG = "NativeOnBoardingComm"
        /**
         * Holds the same string as OnBoardingComplexEvents.ONBOARDING_MODULE_TYPE.
         */
        const val TYPE = "onboarding_native_callback"
        var isLazyInitialized = false
    }
}
