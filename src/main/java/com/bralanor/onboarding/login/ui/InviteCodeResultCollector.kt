/*
 * Receives each invite-code result and hands it to handleInviteCodeResult on the main dispatcher,
 * so the activity's handlers run there whatever dispatcher the flow emits on.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlin.Pair
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class InviteCodeResultCollector(
    private val activity: LoginActivity
) : FlowCollector<Pair<Boolean, String>> {

    override suspend fun emit(value: Pair<Boolean, String>) {
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            handleInviteCodeResult(value, activity)
        }
    }
}
