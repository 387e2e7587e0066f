/*
 * Handles a GPS-status success value; only the exact string "SUCCESS" marks the APIs as executed
 * and completes progress toward registration, while any other value is only logged.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

internal class CheckIsGpsEnabledSuccess(val viewModel: SplashViewModel): suspend (String) -> Unit {
    override suspend operator fun invoke(onSuccess: String) {
        Logger.d("SplashViewModel", "checkIsGpsEnabled:: $onSuccess")
            viewModel.splashRepository.resetGpsStatusResponseFlowReplayCache()
            // The comparison is case-sensitive, so "success" takes no action.
            if (onSuccess == "SUCCESS") {
                viewModel.isAPIsExecuted = true
                Logger.d("SplashViewModel", "isAPIsExecuted true 3")
                viewModel.completeProgress(false, "", "registration")
            }
    }
}
