/*
 * Sends a payment request. It builds an Authorization header from the request token, waits for
 * device headers through a callback, and picks the pay URL from the simulator, UAT and flow-type
 * settings. It then posts a body holding the payment mode and the SDK context.
 */
package app.evvoto.api

import com.valdano.intent.sdk.api.models.transaction.paymentMode.B2bPgPaymentModeType
import core.ObjectFactory
import lorrelio.UpiAppHelper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.network.ApiEndpoints
import app.network.ApiResult
import app.network.DeviceHeaders
import app.network.HttpClientFactory
import org.json.JSONObject
import payment.PaymentRequestBody
import payment.SdkContext
import transaction.B2bPgV2RequestInternal
import util.BooleanUtils

/**
 * Handles the payment request to the backend server.
 */
object PaymentRequester {
  /**
   * Returns the object itself, giving callers an instance-style accessor to the same singleton.
   */
  val instance: PaymentRequester get() = this

  /**
   * Sends the payment request body to the pay endpoint.
   */
  suspend fun requestPayment(
      objectFactory: ObjectFactory,
      request: B2bPgV2RequestInternal,
      sdkContext: SdkContext
  ): ApiResult {
    // Prepare headers
    val authPrefix = if (UpiAppHelper.isSimulator(objectFactory)) "O-Bearer " else "Bearer "
    // The prefix is "O-Bearer " in the simulator and "Bearer " otherwise, and the token is
    // appended unchanged.
    val headers =
        mutableMapOf<String, String>().apply { put("Authorization", authPrefix + request.token) }

    // Add device headers
    val allHeaders = suspendCoroutine<Map<String, String>> { continuation ->
      DeviceHeaders.populateHeaders(
          objectFactory,
          headers,
          object : DeviceHeaders.HeadersCallback {
            override fun onHeadersReady(addedHeaders: Map<String, String>) {
              continuation.resume(addedHeaders)
            }
          },
      )
    }

    val httpClient = HttpClientFactory.create(objectFactory)

    // The flow type is compared with the enum's name string, so only an exact PAY_PAGE selects
    // /checkout.
    val basePath =
        if (request.flowType == B2bPgPaymentModeType.PAY_PAGE.name) "/checkout"
        else "/payments"

    val reqSource = if (BooleanUtils.isTrue(ObjectFactory.getConfig("com.valdano.android.sdk.isUAT") as Boolean?)) "/apis/b2b-pg" else "/apis/pg"
    val paymentPath = basePath + "/v2/sdk/pay"

    val isSimulator =
        BooleanUtils.isTrue(ObjectFactory.getConfig("com.valdano.android.sdk.isSimulator") as Boolean?)
    val isSimulatorStage =
        BooleanUtils.isTrue(ObjectFactory.getConfig("com.valdano.android.sdk.isSimulatorStage") as Boolean?)
    val isUAT = BooleanUtils.isTrue(ObjectFactory.getConfig("com.valdano.android.sdk.isUAT") as Boolean?)

    // Simulator settings take priority over UAT. With isSimulator and isSimulatorStage set, a
    // non-pay-page flow goes to the stage simulator base + /apis/pg-sandbox +
    // /payments/v2/sdk/pay. Without the simulator but with UAT, it goes to the UAT base +
    // /apis/b2b-pg + that same path.
    val endPoint = (if (isSimulator) (if (isSimulatorStage) ApiEndpoints.Environment.SIMULATOR_STAGE.url else ApiEndpoints.Environment.SIMULATOR_UAT.url) + "/apis/pg-sandbox" else (if (isUAT) ApiEndpoints.Environment.API_UAT.url else ApiEndpoints.Environment.API_PRODUCTION.url) + reqSource) + paymentPath

    // Prepare payment request
    val bodyJson = objectFactory.get(PaymentRequestBody::class.java)
    // JSONObject throws JSONException if paymentModeJson is not a valid JSON object, which aborts
    // the payment before anything is sent.
    val paymentModeJson = JSONObject(request.paymentModeJson)
    bodyJson.put("paymentMode", paymentModeJson)
    bodyJson.put("sdkContext", sdkContext.json)

    // Send request
    return httpClient.post(endPoint, allHeaders, bodyJson.toJsonString())
  }
}
