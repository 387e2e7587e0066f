/*
 * Reports a failed invite-code check through invalidInviteCode, using the errorMessage field of a
 * JSON error body, else a retry prompt.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log
import org.json.JSONObject

internal suspend fun LoginViewModel.verifyInviteCodeFailure(error: String?) {
    Log.e(TAG, "verifyInviteCode :: doOnFailure :: Verify Invite Code Api is failing :: Error is $error")
    try {
        if (error == null) {
            invalidInviteCode(errorMessage = "Please try again...")
        } else {
            // A body that is not a JSON object throws here and lands in the catch below.
            val jsonObject = JSONObject(error)
            val errorMessage = jsonObject.optString("errorMessage")
            invalidInviteCode(errorMessage = errorMessage)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        invalidInviteCode("Please try again...")
    }
}
