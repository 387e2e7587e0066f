/*
 * Passes each emitted invite code to the activity's autofillInviteCode on the main dispatcher, so
 * the code can be emitted from any thread.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for handling invite code auto-fill
 */
class InviteCodeAutofillCollector(
    private val activity: LoginActivity
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            activity.autofillInviteCode(value)
        }
    }
}
