/*
 * Hosts a payment web flow in a WebView and returns its outcome to the calling activity. onCreate
 * picks one of two view models from the "KEY_B2B_PG_FLOW" extra, seeds it with a PAY API response
 * taken from the intent or from saved state, and observes its result LiveData. That LiveData
 * either shows loading, passes a result to handleResult, or launches a UPI app deep link. The web
 * page's outcome arrives in handleWebViewResult and the external app's arrives in onActivityResult
 * under request code 725, and both feed a PgResultState.Result into that same LiveData.
 * finishWithResult records an analytics event, then sets the activity result and finishes.
 */
package com.valdano.intent.sdk.ui.b2bPg

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import com.valdano.intent.sdk.ui.b2bPg.models.enums.B2bPgFlow
import lorrelio.EventManager
import lorrelio.ObjectFactory
import lorrelio.UpiAppHelper
import sdklogging.Logger
import raldario.B2BPgViewModel
import raldario.B2BPgViewModel.B2BPgViewModelFactory
import raldario.BasePgViewModel
import raldario.PgV2ViewModel
import raldario.PgV2ViewModel.PgV2ViewModelFactory
import pgbase.BaseWebViewActivity
import pgbase.PgResultState
import sdkmodels.ActivityResultData
import sdkmodels.JsonModel
import sdkmodels.WebResponse
import webclients.B2bWebChromeClient

class B2bPgActivity : BaseWebViewActivity(){
    /**
     * Assigned only in onCreate, in the branch where the flow extra is present;
     * handleWebViewResult, onActivityResult and onSaveInstanceState all read it and rely on that
     * assignment having happened.
     */
    lateinit var b2BPgBaseViewModel: BasePgViewModel

    /**
     * Written to and read from the saved-state bundle under "deeplink_launched" so it survives
     * activity recreation.
     */
    var deeplinkLaunched = false

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun setupWebView() {
        // Keeps every page navigation inside this WebView; see B2bWebViewClient.
        webView.webViewClient = B2bWebViewClient()
        val objFact = intent.getParcelableExtra<Parcelable>("data_factory") as? ObjectFactory
        webView.webChromeClient = B2bWebChromeClient()
        super.setupWebView()
    }


    override fun onPgSuccess(orderId: String?, transactionId: String?, response: String?) { }

    override fun onPgFailure(errorCode: String?, errorMessage: String?, errorDetails: String?) { }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val flow = intent?.getStringExtra("KEY_B2B_PG_FLOW")

        if(flow!=null){
            Logger.d("PgActivity","${flow}init pg vm of flow ")
            // valueOf throws IllegalArgumentException if the extra is not exactly the name of a
            // B2bPgFlow constant, for example "v1" instead of "V1".
            val pgFlow = B2bPgFlow.valueOf(flow)
            val factoryExtras = intent.extras
            if (!::b2BPgBaseViewModel.isInitialized) {
                // Initialize the appropriate ViewModel and store it
                when(pgFlow) {
                    B2bPgFlow.V1 -> {
                        val factory = B2BPgViewModelFactory(objectFactory, factoryExtras)
                        // ViewModelProvider returns the existing instance for this activity after
                        // a configuration change, so the factory is only used the first time.
                        b2BPgBaseViewModel = ViewModelProvider(this, factory).get(B2BPgViewModel::class.java)
                    }
                    B2bPgFlow.V2 -> {
                        val factory = PgV2ViewModelFactory(objectFactory, factoryExtras)
                        b2BPgBaseViewModel = ViewModelProvider(this, factory).get(PgV2ViewModel::class.java)
                    }
                }
            }

        }else{
            Logger.e("PgActivity", "KEY_B2B_PG_FLOW key not found in intent extras")
            finishWithError("ERROR_SDK_INTERNAL_ERROR_NO_PG_VM", null)
            // Returning here keeps the code below from reading b2BPgBaseViewModel, which was never
            // assigned on this path.
            return
        }

        var responseJson = intent.getStringExtra("B2B_PG_Response")


        // Restore state if available
        savedInstanceState?.let { bundle ->
            deeplinkLaunched = bundle.getBoolean("deeplink_launched", false)
            // A saved value takes priority over the intent extra; if the bundle lacks the key, the
            // intent value is kept as the default.
            responseJson = bundle.getString("B2B_PG_Response", responseJson)
        }

        b2BPgBaseViewModel.responseJson = responseJson

        // Check if we already have PAY API response
        if (!responseJson.isNullOrBlank()) {
            Logger.d("PgBaseVm", "PAY API response detected, not making API call")
            b2BPgBaseViewModel.handleSuccess(responseJson)
        } else {
            Logger.d("PgBaseVm", "starting PG API call")
            b2BPgBaseViewModel.notifyCallStarted()
        }

        // Set up result observer
        b2BPgBaseViewModel.result.observe(this) { result ->
            when (result) {
                is PgResultState.Progress -> showLoading()
                is PgResultState.Result -> handleResult(result.data, result.isUserCancelled)
                is PgResultState.LaunchIntent -> {
                    launchDeepLinkActivity(result.intent, result.clientOrderId)
                }
                else -> { }
            }
        }
    }


    /**
     * Saves the state of deeplinkLaunched and responseJson to handle lifecycle changes
     * @param outState Bundle to save the state in
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("deeplink_launched", deeplinkLaunched)

        // Save the response JSON if we have it
        val responseToSave = b2BPgBaseViewModel.responseJson.takeIf { !it.isNullOrBlank() }
        responseToSave?.let { outState.putString("B2B_PG_Response", it) }
    }



    class B2bWebViewClient : WebViewClient() {
        /**
         * Returning true tells WebView that the app handles the URL, and loading it in the same
         * view stops links from opening in an external browser.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String) = true.also {
            view.loadUrl(url)
        }
    }

    override fun handleWebViewResult(response: String?) {
        val objectFactory = b2BPgBaseViewModel.objectFactory
        val parsedResponse = JsonModel.fromJsonString(
            response, objectFactory, WebResponse::class.java
        )
        val statusCode = parsedResponse?.get<String>("statusCode")

        val resultData = when {
            // Only an exact "USER_CANCEL" status is replaced with a newly built status response
            // marked as cancelled. Any other status, or a null one from an unparsable response,
            // passes the raw response through unchanged.
            statusCode == "USER_CANCEL" -> {
                val failedRes = objectFactory.createStatusResponse("USER_CANCEL")
                PgResultState.Result(failedRes?.toJsonString(), isUserCancelled = true)
            }
            else -> PgResultState.Result(response, isUserCancelled = false)
        }

        // postValue delivers the value to observers on the main thread, unlike the synchronous
        // assignment in onActivityResult.
        b2BPgBaseViewModel.result.postValue(resultData)

        // The result has already been posted, so a failure while logging this event is only
        // recorded and does not affect the payment outcome.
        try {
            val eventManager = UpiAppHelper.getObjectFactory().getInstance(EventManager::class.java)
            val mutableMap = mutableMapOf<String, Any?>()
            mutableMap["webViewResult"] = response
            val event = eventManager.createEvent("B2B_PG_WEB_VIEW_RESULT")
            mutableMap.forEach {
                event.putValue(value = it.value, key = it.key)
            }
            eventManager.saveEvent(event)
        } catch (error: Exception) {
            Logger.logException("EventDebug", "error in send event", error)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 725) {
            // Only RESULT_CANCELED counts as a user cancel; RESULT_OK or any custom code is
            // treated as a completed attempt.
            val isUserCancelled = resultCode == RESULT_CANCELED

            // Get response from result data if available
            val resultData = ActivityResultData.fromIntent(data)
            val fallbackResponse = b2BPgBaseViewModel.objectFactory.createStatusResponse("FAILED")?.toJsonString()

            // If no result data can be built from the returned intent, a "FAILED" status response
            // is sent in its place, still flagged as cancelled when resultCode was
            // RESULT_CANCELED.
            val response = resultData?.toString() ?: fallbackResponse

            try {
                val eventManager = UpiAppHelper.getObjectFactory().getInstance(EventManager::class.java)

                val mutableMap = mutableMapOf<String, Any?>()
                mutableMap["response"] = response
                mutableMap["isUserCancelled"] = isUserCancelled
                // Records which UPI app was opened, as stored on the view model.
                mutableMap["targetPackageName"] = b2BPgBaseViewModel.openIntentApp


                val event = eventManager.createEvent("B2B_PG_UPI_APP_RETURNED_RESULT")

                mutableMap.forEach {
                    event.putValue(value = it.value, key = it.key)
                }
                eventManager.saveEvent(event)
            } catch (error: Exception) {
                Logger.logException("EventDebug", "error in send event", error)
            }

            // Setting value directly on the main thread dispatches the result to the observer set
            // up in onCreate at once.
            b2BPgBaseViewModel.result.value = PgResultState.Result(data = response, isUserCancelled = isUserCancelled)
        }//in activity, on activity result will always be called, but we want to ignore it other than B2B_PG_CALL
    }


    /**
     * Sends the result back to the calling activity with the given resultCode and intent extras
     */
    fun finishWithResult(intent: Intent, resultCode: Int) {

        // The event is saved before setResult and finish, and an exception while logging never
        // stops the activity from finishing.
        try {
            val eventManager = UpiAppHelper.getObjectFactory().getInstance(EventManager::class.java)

            val mutableMap = mutableMapOf<String, Any?>()
            mutableMap["resultCode"] = resultCode.toString()
            mutableMap["intentExtras"] = intent.extras?.toString() ?: ""

            val event = eventManager.createEvent("B2B_PG_MERCHANT_RESULT_SENT")

            mutableMap.forEach {
                event.putValue(value = it.value, key = it.key)
            }
            eventManager.saveEvent(event)
        } catch (error: Exception) {
            Logger.logException("EventDebug", "error in send event", error)
        }

        setResult(resultCode, intent)
        finish()
    }

    /**
     * Sends the error result back to the calling activity with the error code and error result
     */
    fun finishWithError(errorCode: String, errorResult: String?) {
        val intent = Intent().apply {
            putExtra("key_error_code", errorCode)
            // The error result extra is added only when one is given, so callers must treat
            // "key_error_result" as optional.
            errorResult?.let { putExtra("key_error_result", it) }
        }
        // Every error is returned as RESULT_CANCELED, with the error code in the "key_error_code"
        // extra.
        finishWithResult(intent, RESULT_CANCELED)
    }


}
