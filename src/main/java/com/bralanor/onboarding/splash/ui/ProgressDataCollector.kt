/*
 * Collects progress updates and hands each emitted ProgressData to the view model's
 * delayAndTransitionToLoginFlow, in emission order.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.onboarding.splash.data.model.ProgressData

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressDataCollector(val viewModel: SplashViewModel):FlowCollector<ProgressData> {
    override suspend fun emit(value: ProgressData) {
        viewModel.delayAndTransitionToLoginFlow(progressData = value)
    }
}
