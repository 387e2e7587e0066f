/*
 * Handles a failed location-permission result: it records the permission as denied, then either
 * logs a null response to Crashlytics or passes the response on to the notification-permission
 * check.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility

internal class CheckLocationPermissionFailure(val viewModel: SplashViewModel): suspend (String?) -> Unit {
    override suspend fun invoke(onFailure: String?) {
        viewModel.splashRepository.resetLocationPermissionResponseFlowReplayCache()
        viewModel.setLocationPermissionStatus(false)
        if(null == onFailure) {
            CrashlyticsUtility.logException(Exception("location permission request failed with empty response!"))
        } else {
            viewModel.checkIfNotificationPermissionRequired(onFailure)
        }
    }
}
