/*
 * Shared base for the payment view models. It holds the result LiveData, the ApiHelper and the
 * optional "openIntentWithApp" and "sdk_context" arguments. A subclass starts the call from
 * notifyCallStarted and reports the outcome through handleSuccess or handleFailure. Each of these
 * logs an analytics event and then posts PaymentUiState.Completed. Every event call is wrapped in
 * try/catch, so an event error is only logged and never stops the result from being posted.
 */
package raldario

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import apiclient.ApiHelper
import lorrelio.EventManager
import core.ObjectFactory
import lorrelio.UpiAppHelper
import logging.Logger
import model.SdkContextInfo
import outcome.PaymentResult
import outcome.PaymentUiState

abstract class BasePgViewModel(
	val objectFactory: ObjectFactory,
	args: Bundle?
) : ViewModel() {

	/**
	 * Written with postValue, so handleSuccess and handleFailure may run on a background thread.
	 */
	val result = MutableLiveData<PaymentUiState>()
	val apiHelper = objectFactory.get(ApiHelper::class.java)
	val openIntentApp = args?.getString("openIntentWithApp")
	val sdkContext = args?.getParcelable("sdk_context") as? SdkContextInfo

	/**
	 * Last raw success body. It is set before parsing, so it holds the reply even when
	 * parseResponse returns Failure.
	 */
	var responseJson : String? = null

	/**
	 * Maps a raw success body to the outcome shown to the UI. Subclasses read their own reply
	 * shape.
	 */
	abstract fun parseResponse(response: String?): PaymentResult

	open fun notifyCallStarted() {
		try {
			val eventManager = UpiAppHelper.getObjectFactory().
			get(EventManager::class.java)

			val event =
				eventManager.createEvent("B2B_PG_API_CALL_STARTED")
			eventManager.saveEvent(event)
		} catch (e: Exception) {
			Logger.e("EventDebug", "error in send event", e)
		}
	}

	/**
	 * Forwards to handleSuccess. Subclasses can override it to change how a reply is routed.
	 */
	open fun onResponse(response: String?) {
		handleSuccess(response)
	}

	open fun onFailure(responseCode: Int, response: String?) {
		handleFailure(responseCode, response)
	}

	fun handleSuccess(response: String?) {
		responseJson = response
		try {
			val eventManager =
				UpiAppHelper.getObjectFactory().get(EventManager::class.java)

			val event =
				eventManager.createEvent("B2B_PG_API_CALL_SUCCESS")
			eventManager.saveEvent(event)
		} catch (e: Exception) {
			Logger.e("EventDebug", "error in send event", e)
		}
		val parsedResponse = parseResponse(response)
		result.postValue(PaymentUiState.Completed(parsedResponse))
	}

	/**
	 * The message depends on connectivity at the time of failure. When connected, a code of 500
	 * with a null response gives "Something went wrong: 500". With no active network, the message
	 * is "Network unavailable." whatever the response.
	 */
	fun handleFailure(responseCode: Int, response: String?) {
		val connectivityManager = ObjectFactory.context
			.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		val activeNetwork = connectivityManager.activeNetworkInfo
		val isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting
		val error = if (isConnected) response ?: "Something went wrong: $responseCode"
		else "Network unavailable."
		val eventProperties = mapOf(
			"responseCode" to responseCode.toString(),
			"error" to error
		)
		try {
			val eventManager =
				UpiAppHelper.getObjectFactory().get(EventManager::class.java)

			val event =
				eventManager.createEvent("B2B_PG_API_CALL_FAILED")
			eventProperties.forEach { (key, value) -> event.putProperty(value, key) }
			eventManager.saveEvent(event)
		} catch (e: Exception) {
			Logger.e("EventDebug", "error in send event", e)
		}
		// A failure is still posted as Completed, carrying an ApiError with the message and code.
		result.postValue(PaymentUiState.Completed(PaymentResult.ApiError(error, responseCode)))
	}

	companion object {
		/**
		 * Static, so code without a view model instance can record a failed attempt to open the
		 * intent app. Null URL or package values are kept in the property map.
		 */
		@JvmStatic
		fun sendOpenAppFailedEvent(
			intentUrl: String?,
			targetPackageName: String?,
			failureReason: String
		) {
			val eventProperties = mapOf(
				"intentUri" to intentUrl,
				"targetPackageName" to targetPackageName,
				"failureReason" to failureReason
			)
			try {
				val eventManager =
					UpiAppHelper.getObjectFactory().get(EventManager::class.java)

				val event =
					eventManager.createEvent("B2B_PG_OPEN_APP_FOR_INTENT_FAILED")
				eventProperties.forEach { (key, value) -> event.putProperty(value, key) }
				eventManager.saveEvent(event)
			} catch (e: Exception) {
				Logger.e("EventDebug", "error in send event", e)
			}
		}
	}
}
