/*
 * Launches the Google Play services phone-number hint picker for a caller activity, in one of two
 * ways: through the activity's startIntentSenderForResult with a request code, or through an
 * ActivityResultLauncher. Both overloads build the same HintRequest and differ only in how the
 * PendingIntent is started and which launch exception gets its own error code. The picked number
 * is not read here; it comes back as an activity result that the caller must route itself. On a
 * launch failure, each overload reports a failed response through LoginPickerUtils.emit under the
 * callbackID, then finishes the activity without a transition.
 */
package com.bralanor.pggoogleapi.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.IntentSender
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest

object OldPhonePickerUtils {

    const val TAG = "OldPhonePickerUtils"

    internal fun showOldPhonePicker(activityContext: Activity, resId: Int, callbackID: String) {

        // Asks the picker to offer phone numbers; the second overload builds the identical
        // request.
        val hintRequest = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
        val intentPendingIntent = Credentials.getClient(activityContext).getHintPickerIntent(hintRequest)
        try {
            // The picker's answer reaches the activity's onActivityResult under resId; the null
            // fill-in intent and zero flag arguments start the sender as it is.
            activityContext.startIntentSenderForResult(intentPendingIntent.intentSender, resId, null, 0, 0, 0)
            activityContext.overridePendingTransition(0, 0)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            LoginPickerUtils.emit(false, null, "GAPI_SENDINTENT_ERROR", e.message, callbackID)
            // The activity is finished only after the error has been emitted, so the listener for
            // callbackID learns of the failure before the screen closes.
            activityContext.finish()
            activityContext.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            LoginPickerUtils.emit(false, null, "UNKNOWN_ERROR", e.message, callbackID)
            activityContext.finish()
            activityContext.overridePendingTransition(0, 0)
        }
    }

    internal fun showOldPhonePicker(
        activityContext: Activity,
        resultLauncher: ActivityResultLauncher<IntentSenderRequest>,
        callbackID: String
    ) {
        val hintRequest = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
        val intentPendingIntent = Credentials.getClient(activityContext).getHintPickerIntent(hintRequest)
        try {
            // The builder wraps the sender from the same PendingIntent the first overload uses.
            val intentSenderRequest = IntentSenderRequest.Builder(intentPendingIntent.intentSender)
                .setFlags(0x00010000, 0x00010000)
                .build()
            // The answer is delivered to the callback registered with resultLauncher, not to
            // onActivityResult.
            resultLauncher.launch(intentSenderRequest)
            activityContext.overridePendingTransition(0, 0)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            LoginPickerUtils.emit(false, null, "GAPI_ACTIVITYNOTFOUND_ERROR", e.message, callbackID)
            activityContext.finish()
            activityContext.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            LoginPickerUtils.emit(false, null, "UNKNOWN_ERROR", e.message, callbackID)
            activityContext.finish()
            activityContext.overridePendingTransition(0, 0)
        }
    }


}
