/*
 * Completes splash progress after a failed upgrade-data fetch, using the same arguments as the
 * success counterpart.
 */
package com.bralanor.onboarding.splash.ui

internal class CompleteProgressOnUpgradeDataFailure(
    private val model: SplashViewModel
) {
    suspend fun execute() {
        model.completeProgress(false, "", "registration")
    }
}
