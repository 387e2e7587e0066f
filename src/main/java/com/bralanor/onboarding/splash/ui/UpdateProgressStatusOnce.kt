/*
 * Runs a single progress check against the view model's current status.
 */
package com.bralanor.onboarding.splash.ui

internal suspend fun SplashViewModel.updateProgressStatusOnce() {
    checkProgress(status)
}
