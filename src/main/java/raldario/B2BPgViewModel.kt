/*
 * Sends a B2B payment request and turns the JSON reply into a PaymentResult. notifyCallStarted
 * first logs the start event in the base class. It then picks a base URL from three config flags,
 * builds the JSON payload, fills the headers and posts, with this view model as the
 * RequestCallback. parseResponse is called from the base class's handleSuccess, which posts its
 * result to the shared LiveData.
 */
package raldario

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import b2bpg.B2BPgPayload
import b2bpg.B2BPgResponse
import com.valdano.intent.sdk.api.B2BPGRequest
import core.ObjectFactory
import model.JsonModel
import app.network.ApiEndpoints
import app.network.DeviceHeaders
import app.network.RequestCallback
import org.json.JSONObject
import outcome.PaymentResult
import util.BooleanUtils

class B2BPgViewModel(
	objectFactory: ObjectFactory,
	args: Bundle?
) : BasePgViewModel(objectFactory, args),
	RequestCallback {
	/**
	 * Null when the bundle has no B2BPGRequest under "request". notifyCallStarted dereferences it
	 * with !!, so starting a call without it throws.
	 */
	val request = args?.getParcelable("request") as? B2BPGRequest

	/**
	 * Checks run in a fixed order, and the first match wins: an unparseable reply or an explicit
	 * failure gives Failure, a "UPI_COLLECT" type gives UpiCollect, a non-blank intentUrl gives
	 * OpenIntent, a non-blank redirectInfo.url gives Redirect, and anything else gives Failure.
	 * For example,
	 * {"success":true,"data":{"instrumentResponse":{"type":"PAY_PAGE","redirectInfo":{"url":"u"}}}}
	 * gives Redirect("u").
	 */
	override fun parseResponse(response: String?): PaymentResult {
		val jsonModel = JsonModel.fromJsonString(
			response,
			objectFactory,
			B2BPgResponse::class.java
		)
		return if (jsonModel == null) {
			PaymentResult.Failure(response)
		} else {
			// Only an explicit false fails here. A missing "success" falls through to the type and
			// URL checks.
			val isSuccess = jsonModel.get("success") as Boolean?
			if (isSuccess == false) {
				PaymentResult.Failure(response)
			} else {
				val instrumentResponse = JsonModel.getOrNull(
					jsonModel.get("data") as JSONObject?,
					"instrumentResponse"
				) as JSONObject?
				val payloadType = JsonModel.getOrNull(
					instrumentResponse, "type"
				) as String?

				if ("UPI_COLLECT".equals(payloadType, ignoreCase = true)) {
					PaymentResult.UpiCollect
				} else {
					// The intent URL is read again from data.instrumentResponse and checked before
					// the redirect URL, so a reply with both opens the intent.
					val intentUrl = JsonModel.getOrNull(
						JsonModel.getOrNull(
							jsonModel.get("data") as JSONObject?,
							"instrumentResponse"
						) as JSONObject?,
						"intentUrl"
					) as String?

					if (intentUrl.isNullOrBlank()) {
						val redirectUrl = JsonModel.getOrNull(
							JsonModel.getOrNull(
								JsonModel.getOrNull(
									jsonModel.get("data") as JSONObject?,
									"instrumentResponse"
								) as JSONObject?,
								"redirectInfo"
							) as JSONObject?,
							"url"
						) as String?

						if (redirectUrl.isNullOrBlank()) {
							PaymentResult.Failure(response)
						} else {
							PaymentResult.Redirect(redirectUrl)
						}
					} else {
						// Uses the app named by the "openIntentWithApp" argument, or an empty
						// string when that argument is absent.
						PaymentResult.OpenIntent(intentUrl, openIntentApp ?: "")
					}
				}
			}
		}
	}

	override fun notifyCallStarted() {
		super.notifyCallStarted()
		var apiUrl = request!!.apiUrl
		// A request without apiUrl posts to the default payment endpoint path.
		if (apiUrl == null) {
			apiUrl = "/pg/v1/pay"
		}

		val isSimulator = BooleanUtils.isTrue(
			ObjectFactory.getConfigValue("com.valdano.android.sdk.isSimulator") as Boolean?)
		val isSimulatorStage = BooleanUtils.isTrue(
			ObjectFactory.getConfigValue("com.valdano.android.sdk.isSimulatorStage") as Boolean?)
		val isUat =
			BooleanUtils.isTrue(ObjectFactory.getConfigValue("com.valdano.android.sdk.isUAT") as Boolean?)

		val apiPrefix = "/apis/pg-sandbox"
		// The stage/UAT choice only matters when isSimulator is true. isUat is only read on the
		// non-simulator branch.
		val simulatorPathPrefix =
			if (isSimulatorStage) ApiEndpoints.Environment.SIMULATOR_STAGE.url else ApiEndpoints.Environment.SIMULATOR_UAT.url
		val b2BPrefix = "/apis/hermes"
		val b2BPathPrefix =
			if (isUat) ApiEndpoints.Environment.API_UAT.url else ApiEndpoints.Environment.API_PRODUCTION.url

		// Environment base, then the API prefix, then the endpoint
		val updatedApiUrl = if (isSimulator) {
			// With simulator stage on and no apiUrl, the URL is SIMULATOR_STAGE.url +
			// "/apis/pg-sandbox/pg/v1/pay".
			val simulatorPath = simulatorPathPrefix + apiPrefix
			simulatorPath + apiUrl
		} else {
			// With the simulator off, isUat off and no apiUrl, the URL is API_PRODUCTION.url +
			// "/apis/hermes/pg/v1/pay".
			val b2bPath = b2BPathPrefix + b2BPrefix
			b2bPath + apiUrl
		}
		val payload = apiHelper.objectFactory.get(B2BPgPayload::class.java)
		// Only non-null values are put into the payload, so a missing request data or sdkContext
		// leaves out that key.
		request.data?.let { payload.put("request", it) }
		sdkContext?.let { payload.put("sdkContext", it.toJsonObject()) }
		// The payload is serialized here, so the header callback posts a fixed string.
		val finalPayload = payload.toJsonString()
		// Headers are filled before the call object is built. This view model is passed as the
		// RequestCallback that receives the result.
		DeviceHeaders.populateHeaders(
			apiHelper.objectFactory,
			request.headerMaps,
			DeviceHeaders.HeadersCallback { headers ->
				apiHelper.post(updatedApiUrl, headers, finalPayload, this)
			}
		)
	}

	/**
	 * Returns a B2BPgViewModel whatever modelClass is asked for.
	 */
	class B2BPgViewModelFactory(
		val objectFactory: ObjectFactory,
		val args: Bundle?
	) : ViewModelProvider.Factory {
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			return B2BPgViewModel(objectFactory, args) as T
		}
	}
}
