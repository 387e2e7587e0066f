/*
 * Handles a successful second login step: stores the raw response, parses it with Gson into
 * LoginResponseEntity, and stops with an error when loggedIn is false. For a logged-in user it
 * saves KYC status, session and user details, fires analytics, then starts the EDS connection and
 * records its start time. When mandatory KYC is not pending, the view model registers itself as
 * the EDS callback and suspends for the configured threshold so a zone message can arrive. If none
 * arrived and lobby loading has not begun, it unregisters, reports the timeout and starts lobby
 * loading itself.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log
import com.bralanor.coregame.common.utility.contants.AppConstants
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.splash.data.model.LoginResponseEntity
import com.google.gson.Gson
import kotlinx.coroutines.delay

internal suspend fun TwoFactorViewModel.handleLoginStep2SuccessResponse(
    responseString: String,
    userName: String,
    password: String,
    loggedInMedium: Int,
    isAutoLogin: Boolean
) {

    Log.e(
        TAG,
        "handleLoginStep2Success :: GetLogin Fucntion is successfull"
    )

    mRepository.setUserIdInCrashlytics(userName)
    loginData = responseString

    mRepository.setCheckLoginData(loginData)
    val loginResponseEntity =
        Gson().fromJson(
            responseString,
            LoginResponseEntity::class.java
        )

    if (!loginResponseEntity.loggedIn) {
        // A loggedInMedium of -1 reports the auto_login_failed key, while any other medium gets
        // the generic user-facing message, both under stage STEP_VERIFY_OTP.
        when (loggedInMedium) {
            -1 -> {
                handleApiResponseError(
                    error = "auto_login_failed",
                    stage = "STEP_VERIFY_OTP"
                )
            }
            else -> {
                handleApiResponseError(
                    error = "We are facing some issue, Please try again later…",
                    stage = "STEP_VERIFY_OTP"
                )
            }
        }
        return
    }
    LoginUtils.setMandatoryKycStatus(loginResponseEntity.kycMandatory)
    setDataForReverie(
        loginResponseEntity.userID,
        loginResponseEntity.mobile,
        loginResponseEntity.isCashPlayer,
        loginResponseEntity.ssid
    )
    setUserDetails(userName, password, loggedInMedium, isAutoLogin)
    startFetchingMinWithdrawEvent(loginResponseEntity.userID)
    fireUtmEvents(loginResponseEntity.userID, loginResponseEntity.ssid, isAutoLogin)
    mRepository.setSSID(loginResponseEntity.ssid)
    saveAutoAssignedUserName(loginResponseEntity.pathCUnique, loginResponseEntity.loginId)
    mRepository.initializeEdsConnection()
    System.currentTimeMillis()
        .let {
            // Record when the EDS connection was started
            AppConstants.edsConnectionStartTime = it
        }
    // With mandatory KYC pending, the wait is skipped, so the fallback check below runs at once
    // without any callback having been registered.
    if (!LoginUtils.isMandatoryKycPending) {
        // Set self to respond to the upcoming EDS messages
        EdsMessageHandler.setEdsMessageCallback(this@handleLoginStep2SuccessResponse)
        val edsNtgThreshold = mRepository.edsNtgThreshold
        delay(edsNtgThreshold)
    }
    if (!hasRecievedZoneMessage && startedLobbyLoad.not()) {
        // Mark as handled so that this block runs only once
        hasRecievedZoneMessage = true
        startedLobbyLoad = true
        // Remove self from receiving EDS messages
        EdsMessageHandler.setEdsMessageCallback(null)
        val edsNtgThreshold = mRepository.edsNtgThreshold
        val startTime = AppConstants.edsConnectionStartTime
        // Time elapsed since the EDS connection was started
        val finalNtgThreshold = if (startTime > 0) {
            System.currentTimeMillis() - startTime
        } else {
            edsNtgThreshold
        }
        trackEvents(
            action = "action_failed",
            componentInfo = "splash/login-register/tutorialShown",
            stateOfScreen = "splash/login-register/lobby",
            metaData = mRepository.getAnalyticsMetadata(
                "",
                "tutorial message not received within threshold: $finalNtgThreshold ms"
            )
        )
        startLobbyLoading(false, false, null, null, false)
    }
}
