/*
 * Handles a failed config sync by logging the error and reporting to Crashlytics only when no
 * error text arrived. It then clears the repository's config replay cache and retries with the
 * same dataString.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger

internal fun SplashViewModel.syncZKConfigError(error: String?, dataString: String?) {
    Logger.e("SplashViewModel", "syncZKConfigData :: onError :: Error is $error")
    if (error == null) CrashlyticsUtility.logException(
        Exception("config Data flow returned empty on error!")
    )
    splashRepository.resetConfigDataFlowReplayCache()
    retryConfigApiCall(dataString)
}
