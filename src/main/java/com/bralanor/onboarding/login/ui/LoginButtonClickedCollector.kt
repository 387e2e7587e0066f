package com.bralanor.onboarding.login.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that records which login method is being used
 */
class LoginButtonClickedCollector(
    private val activity: LoginActivity
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // There is no dispatcher switch because this only stores a field and touches no views.
        activity.loggingInVia = value
    }
}
