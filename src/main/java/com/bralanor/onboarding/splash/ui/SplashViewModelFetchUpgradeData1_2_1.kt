package com.bralanor.onboarding.splash.ui

internal class SplashViewModelFetchUpgradeData1_2_1(
    private val model: SplashViewModel
) {
    // Execute the lambda function
    suspend fun execute() {
        // Ends splash progress in the registration state, with no user login and an empty room id.
        model.completeProgress(false, "", "registration")
    }
}
