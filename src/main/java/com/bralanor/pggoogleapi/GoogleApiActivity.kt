/*
 * An activity with no layout that runs one account picker per launch. onCreate reads the picker
 * type, request code, old-picker flag and callback id from the intent, logs a shown event and
 * starts the email or phone picker; onActivityResult logs a click event, turns the result code
 * into a LoginPickerUtils.emit call and finishes with no transition. readResult pulls the picked
 * value out of the result intent according to the picker type.
 */
package com.bralanor.pggoogleapi

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.pggoogleapi.utils.GoogleApiErrorCode
import com.bralanor.pggoogleapi.utils.GoogleApiErrorMsg
import com.bralanor.pggoogleapi.utils.GoogleApiEventType
import com.bralanor.pggoogleapi.utils.LoginPickerUtils
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialsApi
import com.google.android.gms.auth.api.identity.Identity

/**
 * Headless screen that hosts one email or phone picker and posts its outcome as
 * InternalGoogleApiResponse (through LoginPickerUtils.emit) before finishing.
 */
class GoogleApiActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "GoogleApiActivity"
        const val EXTRA_PICKER_TYPE = "pickerType"
        const val EXTRA_REQUEST_CODE = "reqCode"
        const val EXTRA_OLD_PHONE_PICKER = "useOldPhonePicker"
        const val EXTRA_CALLBACK_ID = "callbackID"
    }

    private var pickerType: String = ""
    private var callbackID: String = ""
    private var useOldPicker = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero animations here and again after finish keep the hand-off to the picker free of a
        // visible transition.
        overridePendingTransition(0, 0)
        // A failure to set the status bar color, such as an unparsable color string, is only
        // logged and the picker still starts.
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor(LoginPickerUtils.COLOR_STATUSBAR)
        } catch (e: Exception) {
            Log.e(TAG, "error in setting status bar color:: ${e.message}")
        }
        // Extras are read even on recreation, so onActivityResult still has the picker type and
        // callback id.
        pickerType = intent.getStringExtra(EXTRA_PICKER_TYPE) ?: ""
        callbackID = intent.getStringExtra(EXTRA_CALLBACK_ID) ?: ""
        useOldPicker = intent.getBooleanExtra(EXTRA_OLD_PHONE_PICKER, false)
        val requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, GoogleApiManager.DEFAULT_REQUEST_CODE)
        // After recreation the picker is not started again; only a first creation logs the shown
        // event and launches it.
        if (savedInstanceState != null) return
        LoginPickerUtils.sendAnalyticsEvent(LoginPickerUtils.EVENT_NAME_SHOWN, pickerType, false, false)
        // Any type other than the email action, including a missing one read as "", opens the
        // phone picker.
        if (pickerType == GoogleApiEventType.ACTION_NAME_EMAIL) {
            LoginPickerUtils.showEmailPicker(this, requestCode, callbackID)
        } else {
            LoginPickerUtils.showPhonePicker(this, requestCode, callbackID, useOldPicker)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The two flags report whether the user chose another account and whether the result was
        // RESULT_OK.
        LoginPickerUtils.sendAnalyticsEvent(LoginPickerUtils.EVENT_NAME_CLICK, pickerType,
            resultCode == CredentialsApi.ACTIVITY_RESULT_OTHER_ACCOUNT, resultCode == Activity.RESULT_OK)
        // requestCode is not checked, so any result reaching this activity is handled; RESULT_OK
        // with null data matches none of the first three branches and is emitted as a cancel
        // error.
        when {
            resultCode == Activity.RESULT_OK && data != null -> readResult(data)
            resultCode == CredentialsApi.ACTIVITY_RESULT_OTHER_ACCOUNT -> LoginPickerUtils.emit(false, null,
                GoogleApiErrorCode.GAPI_OTHERACCOUNT_ERROR_CODE, GoogleApiErrorMsg.GAPI_NONEOFTHEABOVE_ERROR, callbackID)
            resultCode == CredentialsApi.ACTIVITY_RESULT_NO_HINTS_AVAILABLE -> LoginPickerUtils.emit(false, null,
                GoogleApiErrorCode.GAPI_NOHINTSAVAILABLE_ERROR_CODE, GoogleApiErrorMsg.GAPI_NOHINTS_AVAILABLE_ERROR, callbackID)
            else -> LoginPickerUtils.emit(false, null,
                GoogleApiErrorCode.GAPI_RESULTCANCELED_ERROR_CODE, GoogleApiErrorMsg.GAPI_RESULTCANCELED_ERROR, callbackID)
        }
        finish()
        overridePendingTransition(0, 0)
    }

    private fun readResult(data: Intent) {
        try {
            // A missing extra or credential gives null, which is still emitted as a success;
            // getPhoneNumberFromIntent throws on a failed result, and the catch below reports it.
            val value: String? = when {
                pickerType == GoogleApiEventType.ACTION_NAME_EMAIL -> data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                useOldPicker -> data.getParcelableExtra<Credential>(Credential.EXTRA_KEY)?.id
                else -> Identity.getSignInClient(this).getPhoneNumberFromIntent(data)
            }
            LoginPickerUtils.emit(true, value, callbackID = callbackID)
        } catch (e: Exception) {
            e.printStackTrace()
            // The error code follows the picker type, and the exception message becomes the error
            // message.
            val code = if (pickerType == GoogleApiEventType.ACTION_NAME_EMAIL) GoogleApiErrorCode.GAPI_EMAILHINTFAILED_ERROR_CODE
                else GoogleApiErrorCode.GAPI_PHONEHINTFAILED_ERROR_CODE
            LoginPickerUtils.emit(false, null, code, e.message, callbackID)
        }
    }
}
