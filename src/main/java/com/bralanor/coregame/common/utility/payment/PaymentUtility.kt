/*
 * Sends payment requests from native code through the router, wrapping each one in a PGEvent
 * addressed to "payment". Every method pairs the forward action with a reverse-route EventInfo.
 * That EventInfo names an ACR_ response action, the target "unity_native_callback" and the
 * caller's webview id, so the reply can be routed back to the webview that asked. All methods take
 * a nullable ComplexLayerCommInterface and do nothing when it is null. The object holds no state,
 * so the calls have no required order; three methods pass isSyncResponse = true and the other
 * three leave that argument out.
 */
package com.bralanor.coregame.common.utility.payment

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

object PaymentUtility {

    /**
     * Requests the UPI app list; the request data is an empty JSON object, sent as the text "{}".
     */
    fun startFetchingUpiApps(
        clci: ComplexLayerCommInterface?,
        webviewId: String
    ) {
        clci?.onRouterResponse(
            PGEvent(
                eventInfo = EventInfo(
                    action = "START_FETCHING_UPI_APPS",
                    to = "payment"
                ),
                pgEventData = JSONObject().toString(),
                reverseRouteEventInfo = EventInfo(
                    action = "ACR_START_FETCH_UPI_APP_RESPONSE",
                    to = "unity_native_callback",
                    webViewId = JSONObject().apply {
                        // The webview id travels inside a JSON string rather than as a bare value,
                        // so "w1" is sent as {"webViewId":"w1"}; every method here uses the same
                        // shape.
                        put("webViewId", webviewId)
                    }.toString()
                )
            ), isSyncResponse = true
        )
    }

    fun returnUpiApps(
        clci: ComplexLayerCommInterface?,
        gateway: String,
        webviewId: String
    ) {
        clci?.onRouterResponse(
            PGEvent(
                eventInfo = EventInfo(
                    action = "RETURN_UPI_APPS",
                    to = "payment"
                ),
                pgEventData = JSONObject().apply {
                    // The gateway string is passed through unchanged as the only field of the
                    // request data.
                    put("gateway", gateway)
                }.toString(),
                reverseRouteEventInfo = EventInfo(
                    action = "ACR_RETURN_UPI_APPS_RESPONSE",
                    to = "unity_native_callback",
                    webViewId = JSONObject().apply {
                        put("webViewId", webviewId)
                    }.toString()
                )
            ), isSyncResponse = true
        )
    }

    fun initiatePayment(
        clci: ComplexLayerCommInterface?,
        paymentDataJson: JSONObject,
        webviewId: String
    ) {
        clci?.onRouterResponse(
            PGEvent(
                eventInfo = EventInfo(
                    action = "INITIATE_PAYMENT",
                    to = "payment"
                ),
                pgEventData = JSONObject().apply {
                    // Only these three keys are copied from the caller's JSON, and any other keys
                    // are dropped. Missing keys do not throw: optString yields "" and optInt
                    // yields 0, so an empty input sends paymentData "", gateway "" and paymentType
                    // 0.
                    put("paymentData", paymentDataJson.optString("paymentData"))
                    put("gateway", paymentDataJson.optString("gateway"))
                    put("paymentType", paymentDataJson.optInt("paymentType"))
                }.toString(),
                reverseRouteEventInfo = EventInfo(
                    action = "ACR_INITIATE_PAYMENT_RESPONSE",
                    to = "unity_native_callback",
                    webViewId = JSONObject().apply {
                        put("webViewId", webviewId)
                    }.toString()
                )
            )
        )
    }

    /**
     * Sends the same INITIATE_PAYMENT action and the same data as initiatePayment. Only the
     * reverse action differs (ACR_INITIATE_JUSPAY_PAYMENT), so the reply comes back under a
     * different action name.
     */
    fun initiateJuspayPayment(
        clci: ComplexLayerCommInterface?,
        paymentDataJson: JSONObject,
        webviewId: String
    ) {
        clci?.onRouterResponse(
            PGEvent(
                eventInfo = EventInfo(
                    action = "INITIATE_PAYMENT",
                    to = "payment"
                ),
                pgEventData = JSONObject().apply {
                    put("paymentData", paymentDataJson.optString("paymentData"))
                    put("gateway", paymentDataJson.optString("gateway"))
                    put("paymentType", paymentDataJson.optInt("paymentType"))
                }.toString(),
                reverseRouteEventInfo = EventInfo(
                    action = "ACR_INITIATE_JUSPAY_PAYMENT",
                    to = "unity_native_callback",
                    webViewId = JSONObject().apply {
                        put("webViewId", webviewId)
                    }.toString()
                )
            )
        )
    }

    fun initPaymentSdk(clci: ComplexLayerCommInterface?, webviewId: String) {
        clci?.onRouterResponse(
            PGEvent(
                eventInfo = EventInfo(
                    action = "INIT_SDK",
                    to = "payment"
                ),
                pgEventData = JSONObject().apply {
                    // The gateway is fixed here rather than taken from the caller.
                    put("gateway", "juspay_agg")
                }.toString(),
                reverseRouteEventInfo = EventInfo(
                    action = "ACR_INIT_SDK_RESPONSE",
                    to = "unity_native_callback",
                    webViewId = JSONObject().apply { put("webViewId", webviewId) }.toString()
                )
            )
        )
    }

    /**
     * Like startFetchingUpiApps, the cancel request sends "{}" as its data and passes
     * isSyncResponse = true.
     */
    fun cancelPayment(clci: ComplexLayerCommInterface?, webviewId: String) {
        clci?.onRouterResponse(
            PGEvent(
                eventInfo = EventInfo(
                    action = "CANCEL_PAYMENT",
                    to = "payment"
                ),
                pgEventData = JSONObject().toString(),
                reverseRouteEventInfo = EventInfo(
                    action = "ACR_CANCEL_PAYMENT_RESPONSE",
                    to = "unity_native_callback",
                    webViewId = JSONObject().apply {
                        put("webViewId", webviewId)
                    }.toString()
                )
            ), isSyncResponse = true
        )
    }
}
