package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger
import kotlinx.coroutines.flow.FlowCollector

//Region : Block to collect the UI-EnableGpsRequestEvent from repository
internal class SendEnableGpsRequestCollector(
    private val model: SplashViewModel
) :
    FlowCollector<String> {

    /**
     * Progress completes whichever way the user answered; the value only chooses which log line is
     * written.
     */
    override suspend fun emit(value: String) {
        Logger.d("SplashViewModel", "sendEnableGpsRequest:: " + value)
        //Reset the replay cache of the response flow
        model.splashRepository.resetEnableGpsRequestResponseFlowReplayCache()

        model.isAPIsExecuted = true
        Logger.d("SplashViewModel", "isAPIsExecuted true 4")

        // Once the permission dialog is closed or the permission is accepted, The progress should be completed ...
        model.completeProgress(false, "", "registration")

        // Only the exact string "SUCCESS" counts as accepted; any other value is logged as
        // declined.
        if (value == "SUCCESS") {
            Logger.d("SplashViewModel", "sendEnableGpsRequest:: GPS Request Has Been Accepted By User")
        } else {
            Logger.d("SplashViewModel", "sendEnableGpsRequest:: GPS Request Declined By User")
        }
    }
}
