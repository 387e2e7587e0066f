/*
 * Runs the V2 payment call on a coroutine through PaymentRequester and maps its flat reply fields
 * to a PaymentResult. notifyCallStarted logs the start event in the base class, then launches the
 * request on the IO dispatcher. It reports through handleSuccess or handleFailure, which post to
 * the base LiveData. The coroutine scope is tied to a Job that onCleared cancels.
 */
package raldario

import android.os.Bundle
import core.ObjectFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import model.JsonModel
import outcome.PaymentResult
import app.evvoto.api.PaymentRequester
import pgv2.PgV2Response
import pgv2.SdkContext
import request.B2bPgV2RequestInternal
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PgV2ViewModel(
	objectFactory: ObjectFactory,
	args: Bundle?
) : BasePgViewModel(objectFactory, args) {
	/**
	 * The !! makes construction throw when the bundle has no B2bPgV2RequestInternal under
	 * "request".
	 */
	val request = (args?.getParcelable("request") as B2bPgV2RequestInternal?)!!

	val job = Job()
	/**
	 * The scope defaults to the main thread. The network call switches to IO when it is launched.
	 */
	val scope = CoroutineScope(Dispatchers.Main + job)

	/**
	 * Same order as the B2B parser, but it reads top-level fields and has no success flag:
	 * UPI_COLLECT, then a non-blank intentUrl, then a non-blank redirectUrl, and otherwise
	 * Failure. For example, {"paymentModeType":"UPI_COLLECT","intentUrl":"x"} gives UpiCollect.
	 */
	override fun parseResponse(response: String?): PaymentResult {
		val jsonModel = JsonModel.fromJsonString(
			response,
			objectFactory,
			PgV2Response::class.java
		)

		return if (jsonModel == null) {
			PaymentResult.Failure(response)
		} else {
			val paymentModeType = jsonModel.get("paymentModeType") as String?
			if ("UPI_COLLECT".equals(paymentModeType, ignoreCase = true)) {
				PaymentResult.UpiCollect
			} else {
				val intentUrl = jsonModel.get("intentUrl") as String?
				if (intentUrl.isNullOrBlank()) {
					val redirectUrl = jsonModel.get("redirectUrl") as String?
					if (redirectUrl.isNullOrBlank()) {
						PaymentResult.Failure(response)
					} else {
						PaymentResult.Redirect(redirectUrl)
					}
				} else {
					PaymentResult.OpenIntent(intentUrl, openIntentApp ?: "")
				}
			}
		}
	}

	override fun notifyCallStarted() {
		super.notifyCallStarted()
		// Runs off the main thread. The base handlers post with postValue, which is allowed from a
		// background thread.
		scope.launch(Dispatchers.IO) {
			Logger.d("APIHelperV2", "starting pg payment api call")
			val response = PaymentRequester.instance.requestPayment(
				objectFactory,
				request,
				SdkContext.instance
			)
			if (response.success) {
				Logger.d("PgV2Vm", "api call success")
				handleSuccess(response.response)
			} else {
				Logger.d("PgV2Vm", "api call failure")
				// The failure uses the code and body from the requester's response in place of an
				// HTTP callback.
				handleFailure(response.code, response.response)
			}
		}
	}

	public override fun onCleared() {
		super.onCleared()
		// Cancelling the job stops a call still in flight, so it won't post a result after the
		// view model is cleared.
		job.cancel()
	}

	/**
	 * Ignores modelClass and always builds a PgV2ViewModel from the stored factory and arguments.
	 */
	class PgV2ViewModelFactory(
		val objectFactory: ObjectFactory,
		val args: Bundle?
	) : ViewModelProvider.Factory {
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			return PgV2ViewModel(objectFactory, args) as T
		}
	}
}
