/*
 * Handles a failed notification-permission result while holding the earlier location-permission
 * response. A null failure is only logged to Crashlytics.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility

internal class CheckNotificationPermissionFailure(val viewModel: SplashViewModel, val locationPermissionResponse: String?): suspend (String?) -> Unit {
    override suspend fun invoke(onFailure: String?) {
        viewModel.splashRepository.resetNotificationPermissionResponseFlowReplayCache()
        if(null == onFailure) {
            CrashlyticsUtility.logException(Exception("notificationPermission flow returned empty on error!"))
        } else {
            // A non-null failure value is not used; only the stored location response is handed
            // back to the view model.
            viewModel.onLocationPermissionResponseReceived(locationPermissionResponse)
        }
    }
}
