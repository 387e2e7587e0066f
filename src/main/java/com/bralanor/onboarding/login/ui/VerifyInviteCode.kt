package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import kotlinx.coroutines.flow.collect

/**
 * [LoginViewModel] extension function to verify invite code
 */
internal suspend fun LoginViewModel.verifyInviteCodeInBackground(inviteCode: String) {
    // Any eight-character code is sent without the isValidInviteCode check; other lengths reach
    // the server only if that check passes.
    if ((inviteCode.length == 8) || isValidInviteCode(inviteCode)) {
        val response = mRepository.verifyInviteCodePostApiCall(inviteCode = inviteCode)
        response.doOnSuccess { result ->
            // This function handles the success response scenarios
            this@verifyInviteCodeInBackground.verifyInviteCodeSuccess(result)
        }.doOnFailure { error ->
            // This function handles failure response scenarios
            this@verifyInviteCodeInBackground.verifyInviteCodeFailure(error)
        }.collect()
    } else {
        invalidInviteCode("Invalid Code")
    }
}
