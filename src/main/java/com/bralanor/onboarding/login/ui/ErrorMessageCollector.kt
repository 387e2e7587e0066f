/*
 * Forwards each emitted error type and optional message to the activity's showError, switching to
 * the main dispatcher first because showing a dialog is UI work.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlin.Pair
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for error messages - shows error dialog to user
 */
class ErrorMessageCollector(
    private val activity: LoginActivity
) : FlowCollector<Pair<RummyEnums.ErrorType, String?>> {
    override suspend fun emit(value: Pair<RummyEnums.ErrorType, String?>) {
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            // The message may be null; showError receives it unchanged.
            activity.showError(value.first, value.second)
        }
    }
}
