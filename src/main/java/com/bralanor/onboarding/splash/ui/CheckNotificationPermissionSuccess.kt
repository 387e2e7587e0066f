/*
 * Handles a notification-permission success by ignoring its value and handing the previously
 * captured location-permission response to the view model.
 */
package com.bralanor.onboarding.splash.ui

internal class CheckNotificationPermissionSuccess(val viewModel: SplashViewModel, val locationPermissionResponse: String?): suspend (String) -> Unit {
    override suspend fun invoke(notificationPermissionResponse: String) {
        viewModel.splashRepository.resetNotificationPermissionResponseFlowReplayCache()
        viewModel.onLocationPermissionResponseReceived(locationPermissionResponse)
    }
}
