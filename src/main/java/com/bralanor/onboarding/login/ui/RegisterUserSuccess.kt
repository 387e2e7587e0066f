/*
 * Logs a successful registration response and hands it, with the mobile number, to
 * processRegisterUser.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal suspend fun LoginViewModel.registerUserSuccess(mobile: String?, result: String) {
    Log.e(TAG, "registerUser :: doOnSuccess ::Result is :: $result")
    processRegisterUser(mobile, result)
}
