/*
 * Bridges an event bus and PGPaymentManager, so that each payment request arriving on the bus gets
 * its asynchronous result posted back as a response. convert turns a generic PGEvent into a typed
 * event according to its eventData name, and the @Subscribe handlers take those typed events. Each
 * handler mints a random request id, stores the event in the shared eventMap under that id and
 * then calls the manager. Replies come back through sendResponseEvent, the CommunicationInterface
 * this instance hands to the manager, which removes the stored event and uses its routing data to
 * address the response. The constructor registers with the bus, and unregisterModule undoes that.
 */
package com.bralanor.pgpayment.comm.external

import android.app.Activity
import android.util.Log
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgpayment.PGPaymentManager
import com.bralanor.pgpayment.comm.external.events.CancelPaymentEvent
import com.bralanor.pgpayment.comm.external.events.FetchUpiEvent
import com.bralanor.pgpayment.comm.external.events.GatewayCapabilityiEvent
import com.bralanor.pgpayment.comm.external.events.InitSdkEvent
import com.bralanor.pgpayment.comm.external.events.InitWalletEvent
import com.bralanor.pgpayment.comm.external.events.InitiatePaymentEvent
import com.bralanor.pgpayment.comm.external.events.ReturnUpiAppsEvent
import com.bralanor.pgpayment.comm.external.events.UpiResponseBundleEvent
import com.bralanor.pgpayment.enum_.RequestType
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException

class PGPaymentCommunicationManager(activity: Activity,
                                    gateway: String = "Juspay",
                                    paymentConfig: PaymentConfig,
                                    private val moduleType: String = EVENT_TYPE,
                                    private val pgEventBus: PGEventBus,
                                    directEventCallbackType: String = "unity_native_callback",
                                    directEventCallbackName: String = "ANALYTICS_COMPLEX_EVENT"

) : PGModuleInterface,
    CommunicationInterface {

    companion object {
        private val TAG = PGPaymentCommunicationManager::class.java.name
        /**
         * Shared by all instances. Entries are keyed by the request id minted per incoming event,
         * and sendResponseEvent removes them as it routes the reply, on the thread the result
         * arrives on.
         */
        internal val eventMap = ConcurrentHashMap<String, PGEvent>()
        private const val EVENT_TYPE = "payment"
        /**
         * These two values are shared by the whole process, and each constructed instance
         * overwrites them in init, so the most recent construction decides them for all.
         */
        var analyticsEventCallbackType: String = "unity_native_callback"
        var analyticsEventCallbackName: String = "ANALYTICS_COMPLEX_EVENT"

    }

    private val pgPaymentManager: PGPaymentManager

    init {
        Log.e("payment", "init called")
        pgEventBus.register(this)
        // this is passed as the reply channel, so the manager's results reach sendResponseEvent
        // below.
        pgPaymentManager = PGPaymentManager(activity, gateway, paymentConfig, this)
        analyticsEventCallbackType = directEventCallbackType
        analyticsEventCallbackName = directEventCallbackName
    }

    /**
     * A random UUID is used so that ids from separate instances, which all write into the same
     * companion eventMap, are not expected to collide.
     */
    fun uuid(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Returns null when the name is not a RequestType, when a payload parse returns null, or when
     * any exception is thrown. For example, the name "CANCEL_PAYMENT" yields an empty
     * CancelPaymentEvent, while an unknown name makes valueOf throw IllegalArgumentException,
     * which the catch turns into null. RequestType values not listed here also give null. Fetch,
     * cancel, capability and wallet events carry no parsed payload, and every typed result has
     * clone called on it with the source event.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {
        try {
            val requestType = RequestType.valueOf(pgEvent.eventData.name)
            return when (requestType) {
                RequestType.INIT_SDK -> InitSdkEvent.parse(pgEvent)?.apply { this.clone(pgEvent) }
                RequestType.START_FETCHING_UPI_APPS -> FetchUpiEvent().apply { this.clone(pgEvent) }
                RequestType.RETURN_UPI_APPS -> ReturnUpiAppsEvent.parse(pgEvent)?.apply {
                    this.clone(
                        pgEvent
                    )
                }
                RequestType.INITIATE_PAYMENT -> InitiatePaymentEvent.parse(pgEvent)?.apply {
                    this.clone(
                        pgEvent
                    )
                }
                RequestType.UPI_RESPONSE_BUNDLE -> UpiResponseBundleEvent.parse(pgEvent)?.apply {
                    this.clone(
                        pgEvent
                    )
                }
                RequestType.CANCEL_PAYMENT -> CancelPaymentEvent().apply { this.clone(pgEvent) }
                RequestType.GATEWAY_CAPABILITIES -> GatewayCapabilityiEvent().apply { this.clone(pgEvent) }
                RequestType.INITIALIZE_WALLETS -> InitWalletEvent().apply{this.clone(pgEvent)}
                else -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * All requests take the asynchronous path, so this always returns null.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }

    override fun getType(): String {
        return this.moduleType
    }

    @Subscribe
    fun onReceiveInitSdkEvent(event: InitSdkEvent) {
        val requestId = uuid()
        // Every handler stores the event before calling the manager. That order lets a reply that
        // arrives synchronously during the call still find its event in eventMap.
        eventMap[requestId] = event
        pgPaymentManager.initSdk(requestId, event.initSdkPayload.gateway)
    }

    @Subscribe
    fun onReceiveInitWalletEvent(event: InitWalletEvent) {
        val requestId = uuid()
        eventMap[requestId] = event
        pgPaymentManager.initWallet(requestId)
    }

    @Subscribe
    fun onReceiveReturnUpiAppsEvent(event: ReturnUpiAppsEvent) {
        val requestId = uuid()
        eventMap[requestId] = event
        pgPaymentManager.getSupportedUpiApps(requestId, event.returnUpiAppPayload.gateway)
    }

    @Subscribe
    @Throws(JSONException::class)
    fun onReceiveFetchUpiEvent(event: FetchUpiEvent) {
        val requestId = uuid()
        eventMap[requestId] = event
        pgPaymentManager.fetchSupportedUpiApps(requestId)
    }

    @Subscribe
    @Throws(JSONException::class)
    fun onReceiveInitiatePaymentEvent(event: InitiatePaymentEvent) {
        val requestId = uuid()
        eventMap[requestId] = event
        pgPaymentManager.initiatePayment(requestId, event.initiatePaymentModel)
    }

    @Subscribe
    @Throws(JSONException::class)
    fun onReceiveUpiResponseEvent(event: UpiResponseBundleEvent) {
        val requestId = uuid()
        eventMap[requestId] = event
        pgPaymentManager.handleUpiResult(requestId, event.upiResponseDataModel)
        // No reply is sent for this event, so its entry is removed here.
        eventMap.remove(requestId)
    }

    @Subscribe
    @Throws(JSONException::class)
    fun onReceiveCancelEvent(event: CancelPaymentEvent) {
        val requestId = uuid()
        eventMap[requestId] = event
        pgPaymentManager.cancelPayment(requestId)
    }

    @Subscribe
    fun onReceiveGatewayCapabilityEvent(event: GatewayCapabilityiEvent) {
        val requestId = uuid()
        eventMap[requestId] = event
        pgPaymentManager.getGatewayCapability(requestId)
    }

    /**
     * Subscribes to result and posts one response, on either success or error. errorCode is passed
     * through in both cases. errorMsg is sent as given on success but is replaced by the
     * exception's message on failure.
     */
    override fun sendResponseEvent(
        requestId: String,
        result: Single<Any>,
        errorCode: Int?,
        errorMsg: String?
    ) {
        result.subscribe(object : SingleObserver<Any> {
            override fun onSuccess(t: Any) {
                // If the id is unknown or was already removed, callbackData is null. The reply
                // then goes out with an empty EventInfo and no reverse route.
                val callbackData: PGEvent? = eventMap.remove(requestId)
                // With isSuccess true, any non-null errorCode or errorMsg from the caller is still
                // included in the JSON.
                val payload = Gson().toJson(
                    PaymentResponsePayload(
                        isSuccess = true,
                        result = t,
                        errorCode = errorCode,
                        errorMsg = errorMsg
                    )
                )

                val pgEventWithCallback = PGEvent(
                    eventInfo = callbackData?.eventData ?: EventInfo(),
                    pgEventData = payload,
                    reverseRouteEventInfo = callbackData?.callbackData
                )
                pgEventBus.postEvent(pgEventWithCallback.convertToResponse())
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(e: Throwable) {
                val callbackData: PGEvent? = eventMap.remove(requestId)
                val payload = Gson().toJson(
                    PaymentResponsePayload(
                        isSuccess = false,
                        result = null,
                        errorCode = errorCode,
                        errorMsg = e.message.toString()
                    )
                )
                val pgEventWithCallback = PGEvent(
                    eventInfo = callbackData?.eventData ?: EventInfo(),
                    pgEventData = payload,
                    reverseRouteEventInfo = callbackData?.callbackData
                )
                pgEventBus.postEvent(pgEventWithCallback.convertToResponse())
            }
        })
    }

    /**
     * Entries already in the shared eventMap are not removed by unregistering; only
     * sendResponseEvent removes them.
     */
    fun unregisterModule() {
        pgEventBus.unregister(this)
    }
}
