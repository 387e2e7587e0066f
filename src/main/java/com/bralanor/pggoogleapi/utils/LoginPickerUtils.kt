/*
 * Launches the Google account (email) picker and the phone-number picker, and wraps each outcome
 * in an InternalGoogleApiResponse keyed by callbackID. A successful launch only returns an
 * ACTIVITYSTARTED response without posting it, because the picked value arrives later through the
 * activity result. A failed email launch is both posted on the default greenrobot EventBus through
 * emit and returned. Each picker has two entry points: one takes an ActivityResultLauncher, and
 * one calls startActivityForResult with a request code. Phone picking is handed to
 * OldPhonePickerUtils or NewPhonePickerUtils by the useOldPicker flag, and sendAnalyticsEvent
 * separately posts picker analytics through PGEventBus.
 */
package com.bralanor.pggoogleapi.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pggoogleapi.communication.GoogleApiCommunicationManager
import com.bralanor.pggoogleapi.communication.events.InternalGoogleApiResponse
import com.google.android.gms.common.AccountPicker
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object LoginPickerUtils {
    internal val TAG = LoginPickerUtils::class.java.simpleName

    const val EVENT_NAME_SHOWN = "shown"
    const val EVENT_NAME_CLICK = "click"

    var COLOR_STATUSBAR: String = "#c91b12"

    /**
     * Builds the response, posts it on EventBus.getDefault() for subscribers, logs it, and returns
     * the same instance so a caller can notify and return in one expression.
     */
    internal fun emit(
        success: Boolean,
        data: Any?,
        errorCode: String? = null,
        message: String? = null,
        callbackID: String
    ): InternalGoogleApiResponse {
        val event = InternalGoogleApiResponse(
            success,
            data,
            errorCode,
            message,
            callbackID
        )
        EventBus.getDefault().post(event)
        Log.d(TAG, event.toString())
        return event
    }

    /**
     * Unlike emit, this neither posts nor logs; requestID fills the same slot that emit calls
     * callbackID.
     */
    fun getResponseObject(
        success: Boolean,
        data: Any?,
        errorCode: String? = null,
        message: String? = null,
        requestID: String
    ): InternalGoogleApiResponse {
        return InternalGoogleApiResponse(
            success,
            data,
            errorCode,
            message,
            requestID
        )
    }

    /**
     * Sends one analytics record through a PGEventBus created on each call, addressed by the
     * callback name and type held in GoogleApiCommunicationManager.
     */
    fun sendAnalyticsEvent(
        event: String,
        id: String,
        choseNoneOfTheAbove: Boolean,
        choseSuggestedOptions: Boolean
    ) {
        val analytics = JSONObject().apply {
            put("os_name", "android")
            put("chose_none_of_the_above", choseNoneOfTheAbove)
            put("chose_suggested_options", choseSuggestedOptions)
        }
        val sdkEventData = JSONObject().apply {
            put("event", event)
            put("id", id)
            // Metadata is stored as a JSON string inside the outer JSON, so it is encoded twice,
            // e.g. "{\"os_name\":\"android\",\"chose_none_of_the_above\":false,...}".
            put("metadata", analytics.toString())
        }
        val commonData = EventInfo(
            GoogleApiCommunicationManager.analyticsEventCallbackName,
            GoogleApiCommunicationManager.analyticsEventCallbackType,
            "gapi"
        )
        val sdkEvents = PGEventBus()
        sdkEvents.postEvent(
            PGEvent(
                commonData, sdkEventData.toString(), EventInfo("na", "na")
            )
        )
    }

    /**
     * Opens the default account chooser through the given launcher; the chosen account reaches
     * that launcher's callback, not this return value.
     */
    internal fun showEmailPicker(
        resultLauncher: ActivityResultLauncher<Intent>,
        callbackID: String
    ): InternalGoogleApiResponse {
        return try {
            val extras = Bundle().apply {
                putString(
                    "callbackID", callbackID
                )
            }
            val accChooserOptions =
                AccountPicker.AccountChooserOptions.Builder().build()
            val intent = AccountPicker.newChooseAccountIntent(accChooserOptions)
            // callbackID rides on the chooser Intent under the key "callbackID".
            intent.putExtras(extras)
            resultLauncher.launch(intent)
            this.getResponseObject(true, GoogleApiResult.ACTIVITYSTARTED, requestID = callbackID)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            this.emit(
                false,
                null,
                GoogleApiErrorCode.GAPI_ACTIVITYNOTFOUND_ERROR_CODE,
                e.message,
                callbackID
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            this.emit(
                false,
                null,
                GoogleApiErrorCode.GAPI_UNKNOWN_ERROR_CODE,
                e.message,
                callbackID
            )
        }
    }

    /**
     * Returns the ACTIVITYSTARTED response whichever picker is chosen, because no return value or
     * exception from the delegate is checked here.
     */
    internal fun showPhonePicker(
        activity: Activity,
        requestCode: Int,
        callbackID: String,
        useOldPicker: Boolean = false
    ): InternalGoogleApiResponse {
        if (useOldPicker) {
            OldPhonePickerUtils.showOldPhonePicker(activity, requestCode, callbackID)
        } else {
            NewPhonePickerUtils.showNewPhonePicker(activity, requestCode, callbackID)
        }
        return this.getResponseObject(true, GoogleApiResult.ACTIVITYSTARTED, requestID = callbackID)
    }


    /**
     * Same choice as the request-code overload, but the delegates receive a launcher for
     * IntentSenderRequest and so start an IntentSender rather than an Intent.
     */
    internal fun showPhonePicker(
        activity: Activity,
        resultLauncher: ActivityResultLauncher<IntentSenderRequest>,
        callbackID: String,
        useOldPicker: Boolean = false
    ): InternalGoogleApiResponse {
        if (useOldPicker) {
            OldPhonePickerUtils.showOldPhonePicker(activity, resultLauncher, callbackID)
        } else {
            NewPhonePickerUtils.showNewPhonePicker(activity, resultLauncher, callbackID)
        }
        return this.getResponseObject(true, GoogleApiResult.ACTIVITYSTARTED, requestID = callbackID)
    }


    /**
     * Request-code form of the email picker: the result comes back to the activity's
     * onActivityResult under requestCode instead of through a launcher.
     */
    internal fun showEmailPicker(
        activity: Activity,
        requestCode: Int,
        callbackID: String
    ): InternalGoogleApiResponse {
        return try {
            val extras = Bundle().apply {
                putString(
                    "callbackID", callbackID
                )
            }

            val accChooserOptions =
                AccountPicker.AccountChooserOptions.Builder().build()
            val intent = AccountPicker.newChooseAccountIntent(accChooserOptions)
            intent.putExtras(extras)
            activity.startActivityForResult(intent, requestCode)
            this.getResponseObject(true, GoogleApiResult.ACTIVITYSTARTED, requestID = callbackID)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            // The host activity is finished before the failure is posted; the launcher overload
            // leaves its caller running.
            activity.finish()
            this.emit(
                false,
                null,
                GoogleApiErrorCode.GAPI_ACTIVITYNOTFOUND_ERROR_CODE,
                e.message,
                callbackID
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            activity.finish()
            this.emit(false, null, GoogleApiErrorCode.GAPI_UNKNOWN_ERROR_CODE, e.message, callbackID)
        }
    }

}
