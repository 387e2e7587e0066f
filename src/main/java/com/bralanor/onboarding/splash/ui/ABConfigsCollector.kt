/*
 * Forwards each string collected from a flow to the view model's processABConfigData, one call per
 * emitted value.
 */
package com.bralanor.onboarding.splash.ui

import kotlinx.coroutines.flow.FlowCollector

internal class ABConfigsCollector(
    private val model: SplashViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        model.processABConfigData(value)
    }
}
