/*
 * Logs a failed second login step, then emits a CHECK_LOGIN_ERROR paired with a retry message
 * through emitRummyError.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log
import com.bralanor.coregame.unitymodule.model.config.RummyEnums

internal suspend fun TwoFactorViewModel.handleLoginStep2FailureResponse(error: String) {
    Log.e(TAG, "handleLoginStep2Success :: doOnFailure :: Error is $error")
    emitRummyError(Pair(RummyEnums.ErrorType.CHECK_LOGIN_ERROR, "Please try again..."))
}
