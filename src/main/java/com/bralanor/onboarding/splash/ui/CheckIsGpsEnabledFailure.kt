/*
 * Handles a failed GPS-status result by logging a null failure to Crashlytics or, for any non-null
 * value, asking the view model to request enabling GPS.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility

internal class CheckIsGpsEnabledFailure(val viewModel: SplashViewModel): suspend (String?) -> Unit {
    override suspend fun invoke(onFailure: String?) {
            viewModel.splashRepository.resetGpsStatusResponseFlowReplayCache()
            if(null == onFailure) {
                CrashlyticsUtility.logException(Exception("gpsStatusFlow returned empty response"))
            } else {
                viewModel.sendEnableGpsRequest()
            }
    }
}
