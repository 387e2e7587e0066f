/*
 * Records the location permission as granted and passes the response string, whatever its value,
 * to the notification-permission check.
 */
package com.bralanor.onboarding.splash.ui

internal class CheckLocationPermissionSuccess(val viewModel: SplashViewModel): suspend (String) -> Unit {
    override suspend operator fun invoke(onSuccess: String) {
        viewModel.splashRepository.resetLocationPermissionResponseFlowReplayCache()
        viewModel.setLocationPermissionStatus(true)
        viewModel.checkIfNotificationPermissionRequired(onSuccess)
    }
}
