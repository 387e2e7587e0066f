/*
 * Opens the Google Identity phone number hint picker from an activity. One overload uses
 * startIntentSenderForResult with a request code, and the other uses an ActivityResultLauncher.
 * Both first ask the sign-in client for a pending intent, which arrives asynchronously; the
 * picker's answer then goes to the activity, not to this object. Any failure to get or launch the
 * intent goes through fail, which emits an error for callbackID and finishes the host activity.
 */
package com.bralanor.pggoogleapi.utils

import android.app.Activity
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity

object NewPhonePickerUtils {

    const val TAG = "NewPhonePickerUtils"

    /**
     * Asks Identity for the phone number hint intent and launches it for resId. A failure goes to
     * callbackID and closes the host activity, as no result will arrive.
     */
    internal fun showNewPhonePicker(activityContext: Activity, resId: Int, callbackID: String) {
        // A request with default settings; no options are set on the builder.
        val request = GetPhoneNumberHintIntentRequest.builder().build()
        Identity.getSignInClient(activityContext).getPhoneNumberHintIntent(request)
            .addOnSuccessListener { pendingIntent ->
                try {
                    // resId comes back as the requestCode in the activity's onActivityResult; the
                    // fill-in intent is null and the flags are zero.
                    activityContext.startIntentSenderForResult(pendingIntent.intentSender, resId, null, 0, 0, 0)
                    // Turning off the transition animation keeps the picker from visibly sliding
                    // over the host.
                    activityContext.overridePendingTransition(0, 0)
                } catch (e: Exception) {
                    // GAPI_SENDINTENT_ERROR_CODE marks a failed launch, as distinct from a failed
                    // hint request below.
                    fail(activityContext, GoogleApiErrorCode.GAPI_SENDINTENT_ERROR_CODE, e, callbackID)
                }
            }
            .addOnFailureListener { e -> fail(activityContext, GoogleApiErrorCode.GAPI_PHONEHINTFAILED_ERROR_CODE, e, callbackID) }
    }

    /**
     * This overload delivers the result to resultLauncher's callback instead of onActivityResult.
     */
    internal fun showNewPhonePicker(
        activityContext: Activity,
        resultLauncher: ActivityResultLauncher<IntentSenderRequest>,
        callbackID: String
    ) {
        val request = GetPhoneNumberHintIntentRequest.builder().build()
        Identity.getSignInClient(activityContext).getPhoneNumberHintIntent(request)
            .addOnSuccessListener { pendingIntent ->
                try {
                    resultLauncher.launch(IntentSenderRequest.Builder(pendingIntent.intentSender).build())
                    activityContext.overridePendingTransition(0, 0)
                } catch (e: Exception) {
                    // In this overload any exception during launch is reported as
                    // GAPI_ACTIVITYNOTFOUND_ERROR_CODE, not the other overload's
                    // GAPI_SENDINTENT_ERROR_CODE.
                    fail(activityContext, GoogleApiErrorCode.GAPI_ACTIVITYNOTFOUND_ERROR_CODE, e, callbackID)
                }
            }
            .addOnFailureListener { e -> fail(activityContext, GoogleApiErrorCode.GAPI_PHONEHINTFAILED_ERROR_CODE, e, callbackID) }
    }

    /**
     * The error is emitted before finish, so callbackID is answered even though the activity then
     * closes; e.message may be null.
     */
    private fun fail(activityContext: Activity, errorCode: String, e: Exception, callbackID: String) {
        e.printStackTrace()
        Log.e(TAG, "Launching the phone number hint failed")
        LoginPickerUtils.emit(false, null, errorCode, e.message, callbackID)
        activityContext.finish()
        activityContext.overridePendingTransition(0, 0)
    }
}
