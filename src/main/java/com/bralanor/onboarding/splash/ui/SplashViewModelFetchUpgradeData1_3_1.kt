package com.bralanor.onboarding.splash.ui

internal class SplashViewModelFetchUpgradeData1_3_1(
    private val model: SplashViewModel
) {
    // Execute the lambda function
    suspend fun execute() {
        // The failure path ends progress the same way as success: registration, no login.
        model.completeProgress(false, "", "registration")
    }
}
