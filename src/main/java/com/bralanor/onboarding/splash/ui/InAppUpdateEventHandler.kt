/*
 * Logs the event, lets the model decide navigation, then resets the repository's in-app update
 * replay cache; value is unused.
 */
package com.bralanor.onboarding.splash.ui

import android.util.Log

// Collect the in-app update flow.
internal suspend fun SplashViewModel.handleInAppUpdateEvent(value: Boolean) {
    Log.e(
        "SplashViewModel",
        "startListeningToInAppUpdateEvents :: Got In App Update Event to the UI..."
    )
    decideUserNavigation()
    splashRepository.resetInAppUpdateFlowReplayCache()
}
