/*
 * Routes payment requests to per-gateway PaymentController instances held in a map keyed by
 * gateway name. Each public method both sends a result Single to CommunicationInterface tagged
 * with the caller's requestId and returns a Single directly. Five controllers are created at
 * construction, and initSdk and initWallet replace their gateway's entry with a fresh controller
 * built from the same paymentConfig. Cancel and UPI-app fetching fan out to every controller in
 * the map. A gateway name with no entry yields a null or empty fallback instead of an error.
 */
package com.bralanor.pgpayment

import android.app.Activity

import com.bralanor.pgpayment.comm.external.CommunicationInterface
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.UpiAppResponse
import com.bralanor.pgpayment.model.UpiResponseDataModel
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.PaymentController
import com.bralanor.pgpayment.factory.PaymentControllerFactory
import com.google.gson.JsonObject

import io.reactivex.Single

import org.json.JSONObject

class PGPaymentManager(
    val activity: Activity,
    controllerName: String = "",
    paymentConfig: PaymentConfig,
    private val communicationInterface: CommunicationInterface
) {
    /**
     * Maintains hashmap of gateway and payment controller for fast lookups
     */
    private val controllerMap = HashMap<String, PaymentController>()

    /**
     * Every gateway controller is created with this paymentConfig object
     */
    val paymentConfig = paymentConfig

    companion object{
        private val TAG ="com.bralanor.pgpayment.PGPaymentManager"
    }

    init {
        // Keys are exact, case-sensitive strings, so request gateway values must match them, for
        // example "Razorpay" and not "razorpay".
        controllerMap["Juspay"]        = PaymentControllerFactory.getController("Juspay", paymentConfig, activity)
        controllerMap["Phonepe"]        = PaymentControllerFactory.getController("Phonepe",paymentConfig, activity)
        controllerMap["Gocashfree"]     = PaymentControllerFactory.getController("Gocashfree",paymentConfig, activity)
        controllerMap["Razorpay"]        = PaymentControllerFactory.getController("Razorpay", paymentConfig, activity)
        controllerMap["PAYTMWALLETAD"]  = PaymentControllerFactory.getController("PAYTMWALLETAD", paymentConfig, activity)
    }

    fun getGatewayCapability(requestId: String):Single<String>{
        // The capability list is a fixed JSON literal that is independent of controllerMap's
        // contents.
        val capabilities = Single.just("""{"val":["Razorpay", "Gocashfree", "Phonepe", "PAYTMWALLETAD"]}""")
        // The value is widened to Single<Any>, the form every sendResponseEvent call in this class
        // receives.
        val data = capabilities.map { it as Any }
        communicationInterface.sendResponseEvent(requestId, data)
        return capabilities
    }

    fun initSdk(requestId: String, gateway: String): Single<Boolean> {
        // Each call discards any existing controller for this gateway and builds a new one. The
        // reply is true whatever initSdk does.
        controllerMap[gateway] = PaymentControllerFactory.getController(gateway, paymentConfig, activity)
        val response = Single.just(true)
        controllerMap[gateway]?.initSdk()
        val initSdkReturn = response.map { it as Any }
        communicationInterface.sendResponseEvent(requestId, initSdkReturn)
        return response
    }

    fun initiatePayment(requestId: String, initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject>? {
        // An unknown gateway gives null here. The listener then receives an empty JSONObject while
        // the caller receives null.
        val initiatePayment = controllerMap[initiatePaymentDataModel.gateway]?.initiatePayment(initiatePaymentDataModel)
        val result = initiatePayment?.map { it as Any }
        val response: Single<Any> = if(result == null) Single.just(JSONObject()) else result
        communicationInterface.sendResponseEvent(requestId, response)
        return initiatePayment
    }

    fun cancelPayment(requestId: String): Single<Boolean> {
        // Cancels on every controller, not only the one that started the payment.
        for(item in controllerMap.entries) {
            item.value.cancelPayment()
        }
        val response = Single.just(true)
        val result = response.map { it as Any }
        communicationInterface.sendResponseEvent(requestId, result)
        return response
    }

    fun fetchSupportedUpiApps(requestId: String): Single<Boolean> {
        val response = Single.just(true)
        for(item in controllerMap.entries) {
            item.value.fetchSupportedUpiApps()
        }
        val result = response.map { it as Any }
        communicationInterface.sendResponseEvent(requestId, result)
        return response
    }

    fun getSupportedUpiApps(requestId: String, gateway: String): Single<UpiAppResponse> {
        val supportedUpiApps = controllerMap[gateway]?.getSupportedUpiApps()
        // Wraps the app list in UpiAppResponse. An unknown gateway produces an empty list for the
        // listener, and the return value falls back the same way.
        val result: Single<Any> = supportedUpiApps?.map { UpiAppResponse(it) as Any } ?: Single.just(UpiAppResponse(emptyList()))
        communicationInterface.sendResponseEvent(requestId, result)
        val supportedAppResponseSingle: Single<UpiAppResponse>? = supportedUpiApps?.map { UpiAppResponse(it) }
        return supportedAppResponseSingle ?: Single.just(UpiAppResponse(emptyList()))
    }

    fun handleUpiResult(uuid: String, upiResponseDataModel: UpiResponseDataModel) {
        // The raw response string must be valid JSON, or the JSONObject constructor throws
        // JSONException before any controller is reached.
        val responseObj = JSONObject(upiResponseDataModel.response)
        controllerMap[upiResponseDataModel.gateway]?.handleUpiResponse(responseObj)
    }

    fun initWallet(requestId: String): Single<Boolean> {
        // The wallet controller is always rebuilt before initWalletSdk is called with null, and
        // the reply is true regardless.
        controllerMap["PAYTMWALLETAD"] = PaymentControllerFactory.getController("PAYTMWALLETAD", paymentConfig, activity)
        val isInitialized = Single.just(true)
        controllerMap["PAYTMWALLETAD"]?.initWalletSdk(null)
        val result = isInitialized.map { it as Any }
        communicationInterface.sendResponseEvent(requestId, result)
        return isInitialized
    }
}
