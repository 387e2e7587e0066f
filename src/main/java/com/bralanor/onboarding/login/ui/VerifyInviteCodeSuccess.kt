package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.login.data.model.InviteCodeErrorResponseEntity
import com.bralanor.onboarding.login.data.model.VerifiedInviteCodeData
import com.google.gson.Gson

/**
 * A status of "success" emits true with an empty message.
 */
internal suspend fun LoginViewModel.verifyInviteCodeSuccess(result: String) {
    val responseEntity: VerifiedInviteCodeData = Gson().fromJson(result, VerifiedInviteCodeData::class.java)
    val status = responseEntity.responseData?.status
    if (status != null && status == "success") {
        // If Api returns proper Verification Response that needs to be handled here
        mInviteCodeResponseFlow.emit(true to "")
    } else {
        // Any other status re-reads the same body as the error shape; if its success field is not
        // "false", nothing is emitted.
        val errorResponseEntity: InviteCodeErrorResponseEntity = Gson().fromJson(result, InviteCodeErrorResponseEntity::class.java)
        // If Api returns wrong Code, these Fields will be available
        if ((errorResponseEntity.success != null) && (errorResponseEntity.success == "false")) {
            invalidInviteCode(errorResponseEntity.errorMessage)
        }
    }
}
