package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log
import com.bralanor.coregame.common.utility.contants.AppConstants
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.splash.data.model.LoginResponseEntity
import com.google.gson.Gson
import kotlinx.coroutines.delay

/**
 * Handles a successful step-2 login response: stores the raw response, then either reports an
 * error or sets up the session and starts the lobby.
 */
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
    // The raw response is stored before parsing, so it is kept even if Gson throws on malformed
    // JSON here.
    val loginResponseEntity =
        Gson().fromJson(
            responseString,
            LoginResponseEntity::class.java
        )

    if (!loginResponseEntity.loggedIn) {
        // A loggedInMedium of -1 reports "auto_login_failed"; every other value shows the generic
        // retry message.
        when (loggedInMedium) {
            -1 -> {
                handleApiResponseError(
                    errorTxt = "auto_login_failed",
                    fromWhichStep = "STEP_VERIFY_OTP"
                )
            }
            else -> {
                handleApiResponseError(
                    errorTxt = "We are facing some issue, Please try again later…",
                    fromWhichStep = "STEP_VERIFY_OTP"
                )
            }
        }
        // A failed login stops here, so none of the session setup below runs.
        return
    }
    // Set ahead of the isMandatoryKycPending check further down.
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
            AppConstants.setEdsConnectionStartTime(it)
        }
    if (!LoginUtils.isMandatoryKycPending) {
        // Set self to respond to the upcoming EDS messages
        EdsMessageHandler.setEdsMessageCallback(this@handleLoginStep2SuccessResponse)
        val edsNtgThreshold = mRepository.getEdsNtgThreshold()
        delay(edsNtgThreshold)
    }
    // Fallback if neither flag was set during the wait; with KYC pending there is no wait, so this
    // is checked at once.
    if (!hasRecievedZoneMessage && startedLobbyLoad.not()) {
        // Mark as handled so that this block runs only once
        hasRecievedZoneMessage = true
        startedLobbyLoad = true
        // Remove self from receiving EDS messages
        EdsMessageHandler.setEdsMessageCallback(null)
        val edsNtgThreshold = mRepository.getEdsNtgThreshold()
        val startTime = System.currentTimeMillis()
        // Threshold plus the time elapsed since startTime
        val finalNtgThreshold = if (startTime > 0) {
            edsNtgThreshold + (System.currentTimeMillis() - startTime)
        } else {
            edsNtgThreshold
        }
        trackEvents(
            events = "action_failed",
            screenName = "splash/login-register/tutorialShown",
            nextScreenName = "splash/login-register/lobby",
            metadataJson = mRepository.getAnalyticsMetadata(
                "",
                "tutorial message not received within threshold: $finalNtgThreshold ms"
            )
        )
        startLobbyLoading(false, false, null, null, false)
    }
}
