/*
 * On each false emission, switches to the main dispatcher, asks the view model to launch the
 * splash screen and finishes the login activity; true emissions change nothing.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that handles fallback to splash screen
 */
class SplashFallbackCollector(
    private val activity: LoginActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            if (!value) {
                activity.mViewModel.launchSplashScreen()
                activity.finish()
            }
        }
    }
}
