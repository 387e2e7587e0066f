/*
 * Handles a failed contacts-permission result: a non-null failure marks the permission denied, a
 * null one is only logged, and both cases continue to the location check.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility

internal class CheckPermissionFailure(val viewModel: SplashViewModel): suspend (String?) -> Unit {
    override suspend fun invoke(onFailure: String?) {
        viewModel.splashRepository.resetContactPermissionResponseFlowReplayCache()
        if(null == onFailure) {
            CrashlyticsUtility.logException(Exception("contact permission request failed with empty response!"))
        } else {
            viewModel.setContactPermissionStatus(false)
        }
        viewModel.checkLocationPermission()
    }
}
