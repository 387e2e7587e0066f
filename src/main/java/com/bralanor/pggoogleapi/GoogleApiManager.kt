/*
 * Launches GoogleApiActivity to pick an email or phone number and passes the picked result to the
 * host through the communication interface. processRequest answers at once with one of three
 * results: an error for any other picker type, ACTIVITYSTARTED once the activity starts, or an
 * error if starting throws. The picked value arrives later on the default EventBus and is handled
 * by onPickerResponse. This object subscribes in init, so it must exist before the picker posts
 * its answer.
 */
package com.bralanor.pggoogleapi

import android.content.Context
import android.content.Intent
import android.util.Log
import com.bralanor.pggoogleapi.communication.CommunicationInterface
import com.bralanor.pggoogleapi.communication.events.GoogleApiPayload
import com.bralanor.pggoogleapi.communication.events.InternalGoogleApiResponse
import com.bralanor.pggoogleapi.utils.GoogleApiErrorCode
import com.bralanor.pggoogleapi.utils.GoogleApiErrorMsg
import com.bralanor.pggoogleapi.utils.GoogleApiEventType
import com.bralanor.pggoogleapi.utils.GoogleApiResult
import com.bralanor.pggoogleapi.utils.LoginPickerUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Starts the picker screen for each request and relays the picker's answer, posted on the default
 * EventBus as InternalGoogleApiResponse, to the communication interface.
 */
class GoogleApiManager(private val context: Context, private val communicationInterface: CommunicationInterface) {

    companion object {
        private const val TAG = "GoogleApiManager"
        /**
         * Used when the payload has no reqCode.
         */
        const val DEFAULT_REQUEST_CODE = 2001
    }

    init {
        // Without this registration onPickerResponse is never called and picker answers never
        // reach the host.
        EventBus.getDefault().register(this)
    }

    fun processRequest(payload: GoogleApiPayload, requestID: String): InternalGoogleApiResponse {
        Log.d(TAG, "processRequest:: ${payload.pickerType}")
        // Only the email and phone types start the activity; any other type gets
        // GAPI_INVALIDACTION_ERROR back and nothing is launched.
        if (payload.pickerType != GoogleApiEventType.ACTION_NAME_EMAIL && payload.pickerType != GoogleApiEventType.ACTION_NAME_PHONE) {
            return LoginPickerUtils.emit(false, null, GoogleApiErrorCode.GAPI_INVALIDACTION_ERROR_CODE,
                GoogleApiErrorMsg.GAPI_INVALIDACTION_ERROR, requestID)
        }
        return try {
            context.startActivity(Intent(context, GoogleApiActivity::class.java).apply {
                putExtra(GoogleApiActivity.EXTRA_PICKER_TYPE, payload.pickerType)
                putExtra(GoogleApiActivity.EXTRA_REQUEST_CODE, payload.reqCode ?: DEFAULT_REQUEST_CODE)
                // A null useOldPhonePicker counts as false.
                putExtra(GoogleApiActivity.EXTRA_OLD_PHONE_PICKER, payload.useOldPhonePicker == true)
                putExtra(GoogleApiActivity.EXTRA_CALLBACK_ID, requestID)
                // Needed because context may not be an Activity, and starting an activity from
                // such a context without NEW_TASK throws; the catch below would report that as
                // GAPI_UNKNOWN_ERROR_CODE.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
            // Success here only means the activity started; the chosen value comes later through
            // onPickerResponse.
            LoginPickerUtils.getResponseObject(true, GoogleApiResult.ACTIVITYSTARTED, requestID = requestID)
        } catch (e: Exception) {
            e.printStackTrace()
            LoginPickerUtils.emit(false, null, GoogleApiErrorCode.GAPI_UNKNOWN_ERROR_CODE, e.message, requestID)
        }
    }

    /**
     * EventBus calls this for every InternalGoogleApiResponse posted on the default bus. The
     * requestID is passed on unchanged, so the host can match the answer to its processRequest
     * call.
     */
    @Subscribe
    fun onPickerResponse(response: InternalGoogleApiResponse) {
        Log.d(TAG, "onPickerResponse:: $response")
        communicationInterface.sendResponseEvent(response.isSuccess, response.res, response.errorCode, response.errorMsg, response.requestID)
    }
}
