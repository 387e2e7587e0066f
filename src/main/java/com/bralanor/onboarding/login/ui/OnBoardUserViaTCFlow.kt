/*
 * Sends a Truecaller profile to the backend to log in or register. The profile's payload,
 * signature and signature algorithm become the request body. The response flow is collected here,
 * so the function suspends until it finishes. A successful response is parsed with Gson and passed
 * to handleLoginStep2Success as either a login or a registration, depending on its isLogin flag.
 * An unsuccessful status, an exception while handling the response, or a failed call all lead to
 * handleOnBoardingError with code 3 and a failure analytics event.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.login.data.model.GetTrueCallerResponseEntity
import com.bralanor.onboarding.login.utils.LoginConstants
import com.google.gson.Gson
import com.truecaller.android.sdk.TrueProfile
import kotlinx.coroutines.flow.collect

internal suspend fun LoginViewModel.onBoardUserViaTCFlow(trueProfile: TrueProfile) {
    // These three signed values are what buildAPIPayloadForTrueCallerReg turns into the request
    // body.
    val authorisationToken = trueProfile.payload
    val payloadSignature = trueProfile.signature
    val payloadAlgorithm = trueProfile.signatureAlgorithm
    val trueCallerPayloadJson = buildAPIPayloadForTrueCallerReg(
        authorisationToken,
        payloadSignature,
        payloadAlgorithm
    )
    // The trailing collect() consumes this flow, so the success or failure handlers run inside
    // this suspend call.
    mRepository.loginViaTrueCallerPostApiCall(trueCallerPayloadJson)
        .doOnSuccess { result ->
            Log.e(TAG, "onBoardUserViaTC :: Do On Success :: Response is $result")
            try {
                // This is set before the response is parsed, so it is already true even when
                // parsing or the success status later fails.
                mRepository.setFirstLogin(true)
                // If the JSON is malformed, Gson throws, and the catch below turns that into the
                // same error path as a failed status.
                val responseObject = Gson().fromJson(
                    result,
                    GetTrueCallerResponseEntity::class.java
                )
                // Comparing with true means a null success is treated the same as false.
                val status = responseObject.success
                // Login  Api response  Success
                if (status == true) {
                    val challenge = responseObject.challenge.toString()
                    // Login Flow
                    if (responseObject.isLogin) {
                        // Both branches pass the same phone number, challenge and flags; only the
                        // constant and the last argument differ (true for login, false for
                        // registration).
                        handleLoginStep2Success(
                            trueProfile.phoneNumber,
                            challenge,
                            "",
                            LoginConstants.LOGGED_IN_VIA_RC,
                            false,
                            true,
                            true
                        )
                    } else {
                        handleLoginStep2Success(
                            trueProfile.phoneNumber,
                            challenge,
                            "",
                            LoginConstants.REGISTER_VIA_RC,
                            false,
                            true,
                            false
                        )
                    }
                    // API Response is Fail
                } else {
                    // The same message and code 3 are used on every failure path in this function.
                    handleOnBoardingError(
                        "We are facing some issues, please try different method",
                        3
                    )
                    // This isLogin is the view model's own property, not the isLogin field of the
                    // response.
                    sendTrueCallerFailureAnalytics(
                        isLogin,
                        "We are facing some issues, please try different method",
                        trueProfile.phoneNumber
                    )
                }
            } catch (exception: Exception) {
                // This catch also covers exceptions thrown from inside handleLoginStep2Success,
                // not only parse errors.
                Log.e(
                    TAG,
                    "onBoardUserViaTC :: Exception in Login Via Truecaller :: Exception is ${exception.message}"
                )
                handleOnBoardingError(
                    "We are facing some issues, please try different method",
                    3
                )
                sendTrueCallerFailureAnalytics(
                    isLogin,
                    exception.message,
                    trueProfile.phoneNumber
                )
            }
        }
        .doOnFailure { error ->
            Log.e(TAG, "onBoardUserViaTC :: doOnFailure :: Error is $error")
            // This is reached when the call itself fails, as opposed to when it succeeds with an
            // unsuccessful status.
            handleOnBoardingError(
                "We are facing some issues, please try different method",
                3
            )
            sendTrueCallerFailureAnalytics(
                isLogin,
                error,
                trueProfile.phoneNumber
            )
        }.collect()
}
