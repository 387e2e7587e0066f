/*
 * Completes splash progress after a successful upgrade-data fetch, using the same arguments as the
 * failure counterpart.
 */
package com.bralanor.onboarding.splash.ui

internal class CompleteProgressOnUpgradeDataSuccess(
    private val model: SplashViewModel
) {
    suspend fun execute() {
        model.completeProgress(false, "", "registration")
    }
}
