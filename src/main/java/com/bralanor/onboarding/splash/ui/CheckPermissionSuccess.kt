/*
 * Handles a contacts-permission success value; only an exact "SUCCESS" marks the permission
 * granted, but any value leads on to the location-permission check.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

internal class CheckPermissionSuccess(val viewModel: SplashViewModel): suspend(String) -> Unit {
    override suspend operator fun invoke(onSuccess: String) {
                        Logger.d("SplashViewModel", "contactPermissionRes = $onSuccess")
                        viewModel.splashRepository.resetContactPermissionResponseFlowReplayCache()
                        if (onSuccess == "SUCCESS") {
                            viewModel.setContactPermissionStatus(true)
                        }
                        // Runs for every value, so a non-SUCCESS response still advances the
                        // sequence.
                        viewModel.checkLocationPermission()
    }
}
