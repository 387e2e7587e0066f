package com.bralanor.onboarding.splash.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that hands each emitted AB config string to the model for processing.
 */
internal class SplashViewModelGetABConfigs1_1(
    private val model: SplashViewModel
) : FlowCollector<String> {
    // Execute the lambda function
    override suspend fun emit(value: String) {
        model.processABConfigData(value)
    }
}
