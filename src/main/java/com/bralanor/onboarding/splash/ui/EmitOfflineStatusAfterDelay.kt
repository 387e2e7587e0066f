/*
 * Suspends the caller for one second, then reports the connection as down by emitting false on the
 * view model's connection-status flow.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility

internal class EmitOfflineStatusAfterDelay(
    private val model: SplashViewModel
) {
    suspend fun execute() {
        kotlinx.coroutines.delay(RETRY_DELAY)

        val isDownTimeEnable =
            RunTimeVarsUtility.getBooleanRunTimeVar("IS_DOWN_TIME_ENABLED", false)
        // When the IS_DOWN_TIME_ENABLED runtime variable is true, nothing is emitted.
        if (!isDownTimeEnable) {
            model._connectionStatusFlow.emit(false)
        }
    }

    companion object {
        private const val RETRY_DELAY = 1000L
    }
}
